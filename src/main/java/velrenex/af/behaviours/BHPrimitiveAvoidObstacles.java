package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

/**
 * Determines action costs from the unoccupied cells within a radius around
 * the agent.
 *
 */
public class BHPrimitiveAvoidObstacles extends BehaviourPrimitive {

    int radius;

    /**
     * Creates a new instance.
     *
     * @param weigth weight of the behaviour primitive
     * @param radius radius around the agent to consider
     */
    public BHPrimitiveAvoidObstacles(double weigth, int radius) {

        super("AvoidObstacles", weigth);
        this.radius = radius;
    }

    /**
     * Determines the cost for all actions by summing up, for every unoccupied
     * cell in the vicinity, its offset projected onto the action direction.
     *
     * @param worldModel the worldmodel of the agent
     * @param state the state descriptor from which information is read
     */
    @Override
    public void process(WorldModel worldModel, StateDescriptor state) {

        int x = worldModel.getX(getAgentID());
        int y = worldModel.getY(getAgentID());

        for (int i = 0; i < NACTIONS; i++) {
            // The reset is needed because the loop below adds into cost.
            cost[i] = 0.0;
        }

        // Upper bounds are exclusive. Example: with x = 10 and radius 3, columns 7 to 12 are
        // scanned, not 13.
        for (int xt = Math.max(0, x - radius); xt < Math.min(worldModel.getSizeX(), x + radius); xt++) {
            for (int yt = Math.max(0, y - radius); yt < Math.min(worldModel.getSizeY(), y + radius); yt++) {
                if (!worldModel.getObservationMap().isOccupied(xt, yt)) {
                    int incx = xt - worldModel.getX(getAgentID());
                    int incy = yt - worldModel.getY(getAgentID());

                    for (int i = 0; i < NACTIONS; i++) {
                        // Dot product of the free cell's offset with the action direction, taken off
                        // the cost, so moves toward free space get cheaper and action 0 is left at 0.
                        // Example: a free cell at (+2,-1) takes 2 off east, 1 off north and 3 off
                        // northeast.
                        cost[i] -= incx * getActionOffsetX(i) + incy * getActionOffsetY(i);
                    }
                }
            }
        }

        scaleCosts();
    }
}
