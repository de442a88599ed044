package velrenex.af.behaviours;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.WorldModel;
import velrenex.map.Observation;

/**
 * Moving close to objects of a given type adds cost to the agent.
 *
 */
public class BHPrimitiveAvoidVicinity extends BehaviourPrimitive {

    private static final String LOGNAME = ActivityFindHerds.class.getName();

    static {
        Logger.getLogger(LOGNAME).setLevel(Level.SEVERE);
    }

    int minDistance = -1;
    int objectType;
    
    /**
     * Creates a new instance.
     *
     * @param weigth weight of the behaviour primitive
     * @param objectType type of object the agent tries to avoid
     * @param minDistance the agent will be repelled by objects closer than this
     * value
     */
    public BHPrimitiveAvoidVicinity(double weigth, int objectType, int minDistance) {

        this("AvoidVicinity", weigth, objectType, minDistance);
    }

    /**
     * Sets the minimum distance below which the agent will be repelled by an
     * observation.
     *
     * @param minDistance the new minimum distance
     */
    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * Creates a new instance.
     *
     * @param name
     * @param weigth weight of the behaviour primitive
     * @param objectType type of object the agent tries to avoid
     * @param minDistance the agent will be repelled by objects closer than this
     */
    public BHPrimitiveAvoidVicinity(String name, double weigth, int objectType, int minDistance) {

        super(name, weigth);
        this.minDistance = minDistance;
        this.objectType = objectType;
    }

    /**
     * Determines the cost for an action from the distance between the
     * resulting position and the closest object of the avoided type.
     *
     * @param worldModel the worldmodel of the agent
     * @param action
     */
    @Override
    public double getCostForAction(WorldModel worldModel, int action) {

        // This must not return null here, or size() throws NullPointerException.
        List<Observation> objects = worldModel.getAllObjects(objectType);
        int expectedX = worldModel.getX(getAgentID()) + getActionOffsetX(action);
        int expectedY = worldModel.getY(getAgentID()) + getActionOffsetY(action);
        int minD = Integer.MAX_VALUE;

        for (int i = 0; i < objects.size(); i++) {
            Observation o = objects.get(i);
            // don't repell from yourself
            if (objectType == Observation.TYPE_ALLY && getAgentID() == o.getObjectID()) {
                continue;
            }

            // The cast truncates. Example: an offset of (2,2) gives sqrt(8) ≈ 2.83, which counts
            // as 2.
            int d = (int) Math.sqrt((expectedX - o.getX()) * (expectedX - o.getX()) + (expectedY - o.getY()) * (expectedY - o.getY()));
            if (d < minD) {
                minD = d;
            }
        }

        int diff = 0;

        // The cost grows linearly as the object gets closer. Example: minDistance 5 with the
        // nearest object at 2 costs 3. With no objects, minD stays Integer.MAX_VALUE and the cost
        // is 0.
        if (minD < minDistance) {
            diff = minDistance - minD;
        }

        return diff;
    }
}
