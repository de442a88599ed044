/*
 * Reads the world model and records counts, scores, the agent's position, the corral midpoint, the
 * world size and the agent's distance from the corral as facts on the state descriptor. Cow and
 * herd counts fall back to 0 when the model returns null for that type.
 */
package velrenex.af.behaviours;

import java.util.List;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FloodedMap;
import velrenex.map.Observation;

/**
 * Agent activity that provides important state information like the number of
 * known herds.
 *
 */
public class ActivityReadWorldModel extends Activity {

    /**
     * Constructor.
     */
    public ActivityReadWorldModel() {

        super("ActivityReadWorldModel");
    }

    @Override
    public void process(WorldModel worldModel, StateDescriptor state) {
        int nKnownCows = 0;
        List<Observation> observations = worldModel.getAllObjects(Observation.TYPE_COW);
        if (observations != null)
            nKnownCows = observations.size();
        int nKnownHerds = 0;
        // The cow list variable is reused for the herd lookup.
        if ((observations = worldModel.getAllObjects(Observation.TYPE_HERD)) != null) {
            nKnownHerds = observations.size();
        }
        state.addFact("knownCows(" + nKnownCows + ')');
        state.addFact("knownHerds(" + nKnownHerds + ')');
        state.addFact("countdown(" + worldModel.getCountdown() + ')');
        state.addFact("opponent(" + worldModel.getOpponentID() + ')');
        state.addFact("simulation(" + worldModel.getSimulationID() + ')');
        state.addFact("score(" + worldModel.getScore() + ')');
        state.addFact("location(" + worldModel.getX(getAgentID()) + "," + worldModel.getY(getAgentID()) + ')');
        int[] c = worldModel.getCorral();
        // Integer division rounds the midpoint down: corners 10 and 13 give 11.
        int midX = (c[0] + c[2]) / 2;
        int midY = (c[1] + c[3]) / 2;
        state.addFact("corral(" + midX + "," + midY + ')');
        state.addFact("worldSize(" + worldModel.getSizeX() + "," + worldModel.getSizeY() + ')');

        // add distance from corral to state
        FloodedMap map = worldModel.getFloodedMap();
        Cell<Float> centreCorral = worldModel.getCenterCorral();
        Cell<Float> location = map.getCell(worldModel.getX(getAgentID()), worldModel.getY(getAgentID()));

        // Stays -1 when either cell is null, which suppresses the distanceFromCorral fact below.
        int dist = -1;
        if (centreCorral != null && location != null) {
            // When the corral centre's cell holds 0, the agent cell's own value is rounded and
            // used as the distance; otherwise the map's distance between the two cells is rounded.
            if (centreCorral.value.floatValue() == 0f) {
                dist = Math.round(location.value.floatValue());
            } else {
                dist = Math.round(map.getDistance(centreCorral, location));
            }
        }

        if (dist >= 0) {
            state.addFact("distanceFromCorral(" + dist + ')');
        }
    }
}
