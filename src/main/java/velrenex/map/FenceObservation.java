/*
 * Records a fence cell as an observation of type TYPE_FENCE, with an open flag, an orientation and
 * the coordinates of its switch.
 */
package velrenex.map;

public class FenceObservation extends Observation {

    /**
     * -1 means no switch position is known yet.
     */
    public int switchX = -1;
    public int switchY = -1;
    protected boolean vertical = false;
    protected boolean switchFound = false;
    protected boolean open;

    public boolean isVertical() {
        return vertical;
    }
    
    /**
     * A switch counts as found once setSwitchX has stored any value other than -1; switchY is not
     * checked.
     */
    public boolean isSwitchFound()
    {
        if (switchX!=-1) return true;
        else return false;
     }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public FenceObservation(int x, int y, boolean open) {
        // FloodedMap.getRoute collects observations of this type as fences.
        super(x, y, TYPE_FENCE, 0);
        this.open = open;
    }

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public int getSwitchY() {
        return switchY;
    }

    public void setSwitchY(int switchY) {
        this.switchY = switchY;
    }

    public boolean isOpen() {
        return open;
    }
}
