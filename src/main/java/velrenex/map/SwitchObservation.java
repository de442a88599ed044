package velrenex.map;

/**
 * Tracks the bounding box of the fence cells seen for one switch.
 */
public class SwitchObservation extends Observation {

    // The min and max values of fence locations belonging to this switch
    protected int xMinFence;
    protected int xMaxFence;
    protected int yMinFence;
    protected int yMaxFence;
    // The size of the fence so far observed
    protected int lengthFence;

    public SwitchObservation(int x,int y) {
	super(x,y,TYPE_SWITCH);
	//FENCE CELLS
	xMinFence=-1;
	xMaxFence=-1;
	yMinFence=-1;
	yMaxFence=-1;
	// The switch's own cell counts as a fence cell, so the bounds start at the switch position.
	addFenceCell(x,y);
    }

    public int getXMinFence() { return xMinFence;}
    public int getYMinFence() { return yMinFence;}
    public int getXMaxFence() { return xMaxFence;}
    public int getYMaxFence() { return yMaxFence;}

    public void addFenceCell(int x, int y) {
	// -1 marks a minimum that has not been set yet
	if (xMinFence<0 || x<xMinFence)
	    xMinFence = x;
	// Since -1 is below any non-negative coordinate, the maxima need no separate unset check.
	if (x>xMaxFence)
	    xMaxFence = x;
	if (yMinFence<0 || y<yMinFence)
	    yMinFence = y;
	if (y>yMaxFence)
	    yMaxFence = y;
	
    }

    /**
     * True when every recorded cell shares one y. With only the switch recorded, both this and
     * isHorizontal are true.
     */
    public boolean isVertical() {
	if (yMinFence==yMaxFence)
	    return true;
	return false;
    }

    public boolean isHorizontal() {
	if (xMinFence==xMaxFence)
	    return true;
	return false;
    }
}
