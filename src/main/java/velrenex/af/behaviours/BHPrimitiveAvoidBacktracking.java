package velrenex.af.behaviours;

import java.util.TreeSet;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

/**
 *
 * Causes cost for backtracking which is cells the agent has been in since
 * the last start.
 *
 */
public class BHPrimitiveAvoidBacktracking extends BehaviourPrimitive {

    /**
     * Positions encoded by getHashPosition since the last start.
     */
    private TreeSet setVisitedCells = new TreeSet();

    /**
     * Creates a new instance.
     *
     * @param weight weight of the behaviour primitive
     */
    public BHPrimitiveAvoidBacktracking(double weight) {
        super("AvoidBacktracking", weight);
    }

    /**
     * Clears the visited cells.
     */
    @Override
    public void start() {
        setVisitedCells.clear();
    }

    /**
     * Allows to store x,y coordinates of the agent within a TreeSet.
     *
     * @param x
     * @param y
     * @return a single number encoding both coordinates
     */
    public int getHashPosition(int x, int y) {

        // Unique only while 0 <= y < 1000. Example: (3, 42) gives 3042, and a larger y would
        // collide with the next x.
        return x * 1000 + y;
    }

    /**
     * Remembers the current position of the agent as visited.
     *
     * @param worldModel the worldmodel of the agent
     * @param state the current state descriptor
     */
    @Override
    public void process(WorldModel worldModel, StateDescriptor state) {

        int position = getHashPosition(worldModel.getX(getAgentID()), worldModel.getY(getAgentID()));
        // Once this has run, the current cell counts as visited, so skip (action 0) also costs
        // 0.8.
        setVisitedCells.add(new Integer(position));
    }

    /**
     * Sets a high cost for actions that lead to visited cells.
     *
     * @param worldModel
     * @param nAction
     * @return 0.8 for a visited cell, otherwise 0
     */
    @Override
    public double getCostForAction(WorldModel worldModel, int nAction) {

        int x = worldModel.getX(getAgentID()) + getActionOffsetX(nAction);
        int y = worldModel.getY(getAgentID()) + getActionOffsetY(nAction);
        Integer i = new Integer(getHashPosition(x, y));

        if (setVisitedCells.contains(i)) {
            // The cost is fixed and does not depend on how often the cell was visited.
            return 0.8;
        }

        return 0.0;
    }
}
