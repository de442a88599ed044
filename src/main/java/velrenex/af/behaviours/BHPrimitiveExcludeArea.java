package velrenex.af.behaviours;

import velrenex.af.WorldModel;

/**
 * Behaviour Primitive that allows to exclude cells up to a certain radius.
 *
 */
public class BHPrimitiveExcludeArea extends BehaviourPrimitive {

    /**
     * These stay zero until setArea is called. With radius 0, the strict test below never vetoes.
     */
    private int tx;
    private int ty;
    private int radius;

    /**
     * Creates a new instance with weight 1.
     */
    public BHPrimitiveExcludeArea() {

        super("ExcludeDiagonals", 1.0);
    }

    /**
     * Sets the area to exclude
     *
     * @param x x position
     * @param y y position
     * @param radius radius
     */
    public void setArea(int x, int y, int radius) {
        tx = x;
        ty = y;
        this.radius = radius;
    }

    /**
     * Vetoes actions that lead into the excluded area.
     *
     * @param worldModel
     * @param nAction
     * @return VETO inside the area, otherwise 0
     */
    @Override
    public double getCostForAction(WorldModel worldModel, int nAction) {

        int x = worldModel.getX(getAgentID()) + getActionOffsetX(nAction);
        int y = worldModel.getY(getAgentID()) + getActionOffsetY(nAction);

        int xd = x - tx;
        int yd = y - ty;
        double d = Math.sqrt(xd * xd + yd * yd);

        // The test is strict. Example: with radius 3, a target at offset (2,2) from the centre
        // (distance 2.83) is vetoed, while one at (3,0) is not.
        if (d < radius) {
            return VETO;
        }

        return 0.0;
    }
}
