package velrenex.af.behaviours;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FenceObservation;
import velrenex.map.Observation;
import velrenex.map.ObservationMap;
import velrenex.map.SwitchObservation;

/**
 * Associates fence cells with the switches next to them. Fences that start
 * next to a known switch or next to an unexplored cell are followed in all
 * four directions and each fence cell is annotated with the switch position.
 */
public class ActivityFindSwitches extends Activity {

    private static final String LOGNAME = ActivityFindSwitches.class.getName();

    static {
        Logger.getLogger(LOGNAME).setLevel(Level.SEVERE);
    }

    protected int step = -1;

    /**
     * Constructor.
     */
    public ActivityFindSwitches() {

        super("ActivityFindSwitches");
    }

    /**
     * Marks a fence cell with its corresponding switch position.
     *
     * @param worldModel
     * @param cell
     * @param switchX
     * @param switchY
     * @param switchFound true iff the switch is observed, not assumed
     * @param isVertical
     * @return false iff no fence was found at this location (compared to true)
     */
    protected boolean markFence(WorldModel worldModel, Cell<Observation> cell, int switchX, int switchY, boolean isVertical, boolean switchFound) {

        // Looked up before the fence check. A fence cell is added to a switch only when a switch
        // exists at the switch position.
        SwitchObservation s = (SwitchObservation) map.getObservation(Observation.TYPE_SWITCH, switchX, switchY);

        // check if a we have a fence at this location already
        if (cell == null || cell.value.getObjectType() != Observation.TYPE_FENCE) {
            return false;
        }

        if (show) System.out.println("Setting switch: " + s);
        FenceObservation fenceObservation = (FenceObservation) cell.value;
        
        // mark fence cell as part of a switch
        fenceObservation.setSwitchX(switchX);
        fenceObservation.setSwitchY(switchY);
        fenceObservation.setVertical(isVertical);

        // add the cell to the corresponding switch
        if (s != null) {
            s.addFenceCell(cell.x, cell.y);
        }

        return true;
    }

    /**
     * Marks all fence cells adjacent to a switch position with the position.
     *
     * @param worldModel
     * @param x x pos of switch
     * @param y y pos of switch
     * @param switchFound true iff the switch is observed, not assumed
     */
    protected void markFencesNearSwitch(WorldModel worldModel, int x, int y, boolean switchFound) {

        // FIND RIGHT
        // need at least two cells -> we don't know yet if it's the switch line
        if (map.getObservation(Observation.TYPE_FENCE, x + 1, y) != null && map.getObservation(Observation.TYPE_FENCE, x + 2, y) != null) {
            if (show) System.out.println("Found Fence RIGHT");

            // starting 1 to the right of the switch, mark fence cells until
            // the fence ends
            for (int xo = 1; x + xo < map.getSizeX(); xo++) {

                if (show) System.out.println("Checking: " + map.getCell(Observation.TYPE_FENCE, x + xo, y));
                // mark fence cells and continue if able to
                if (!markFence(worldModel, map.getCell(Observation.TYPE_FENCE, x + xo, y), x, y, false, switchFound)) {
                    break;
                }
            }
        }

        // FIND LEFT
        if (map.getObservation(Observation.TYPE_FENCE, x - 1, y) != null && map.getObservation(Observation.TYPE_FENCE, x - 2, y) != null) {
            if (show) System.out.println("Found Fence LEFT");

            // The walk runs to the map edge, like the rightward walk.
            for (int xo = -1; x + xo >= 0; xo--) {

                if (show) System.out.println("Checking: " + map.getCell(Observation.TYPE_FENCE, x + xo, y));
                if (!markFence(worldModel, map.getCell(Observation.TYPE_FENCE, x + xo, y), x, y, false, switchFound)) {
                    break;
                }
            }
        }

        // FIND UP
        if (map.getObservation(Observation.TYPE_FENCE, x, y + 1) != null && map.getObservation(Observation.TYPE_FENCE, x, y + 2) != null) {
            if (show) System.out.println("Found Fence UP");

            // Runs along y are marked with isVertical true.
            for (int yo = 1; y + yo < map.getSizeY(); yo++) {

                if (show) System.out.println("Checking: " + map.getCell(Observation.TYPE_FENCE, x, y + yo));
                if (!markFence(worldModel, map.getCell(Observation.TYPE_FENCE, x, y + yo), x, y, true, switchFound)) {
                    break;
                }
            }
        }

        // FIND DOWN
        if (map.getObservation(Observation.TYPE_FENCE, x, y - 1) != null && map.getObservation(Observation.TYPE_FENCE, x, y - 2) != null) {
            if (show) System.out.println("Found Fence DOWN");

            // The walk runs to the map edge, like the upward walk.
            for (int yo = -1; y + yo >= 0; yo--) {

                if (show) System.out.println("Checking: " + map.getCell(Observation.TYPE_FENCE, x, y + yo));
                if (!markFence(worldModel, map.getCell(Observation.TYPE_FENCE, x, y + yo), x, y, true, switchFound)) {
                    break;
                }
            }
        }
    }

    /**
     * Set at the start of each process call. markFence and markFencesNearSwitch read it, so they
     * must not run before process.
     */
    ObservationMap map;
    boolean show = false;

    /**
     * Marks the fences next to unexplored cells and next to known switches.
     *
     * @param worldModel
     * @param state
     */
    @Override
    public void process(WorldModel worldModel, StateDescriptor state) {

        if (!worldModel.isInitialized()) {
            return;
        }

        map = worldModel.getObservationMap();

        // unexplored cells are treated as possible switch positions
        for (int x = 1; x < map.getSizeX(); x++) {
            for (int y = 1; y < map.getSizeY(); y++) {

                if (!map.isExplored(x, y)) {

                    if (show && y < 24) {
                        System.out.println("Evaluating: " + x + "," + y);
                    }
                    markFencesNearSwitch(worldModel, x, y, false);
                }
            }
        }

        // Known switches are handled after unexplored cells, so their marks overwrite any set from
        // an assumed position.
        List<Observation> switches = worldModel.getAllObjects(Observation.TYPE_SWITCH);

        // Without known switches, only the marks from unexplored cells remain.
        if (switches == null) {
            if (show) System.out.println("NO KNOWN SWITCHES!");
            return;
        }

        for (Observation ob : switches) {

            if (show) System.out.println("Switch: " + ob);
            markFencesNearSwitch(worldModel, ob.x, ob.y, true);
        }
    }
}
