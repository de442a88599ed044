/*
 * Vetoes any action whose destination cell lies inside the corral rectangle, unless the agent
 * already stands inside it. process must run before getCostForAction each step, because it sets
 * the skip flag that the cost method reads.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

public class BHPrimitiveExcludeArena extends BehaviourPrimitive {

	boolean skip = false;
	
	public BHPrimitiveExcludeArena() {
		super("ExcludeArena",1.0);
	}
	
	/**
	 * The bounds are inclusive: c[0] and c[2] bound x and c[1] and c[3] bound y, so a cell on the
	 * border counts as inside.
	 */
	protected boolean isArena(WorldModel worldModel, int x, int y) {
		int c[] = worldModel.getCorral();
		
		if (x<c[0] || x>c[2]) return false;
		if (y<c[1] || y>c[3]) return false;
		return true;					
	}
	
	public void process(WorldModel worldModel, StateDescriptor state) {
		int x = worldModel.getX(getAgentID());
		int y = worldModel.getY(getAgentID());
		skip = isArena(worldModel, x, y);
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {		
		if (skip) return 0.0;
		
		int expectedX = worldModel.getX(getAgentID())+getActionOffsetX(action);
		int expectedY = worldModel.getY(getAgentID())+getActionOffsetY(action);
		if (isArena(worldModel, expectedX, expectedY)) return BehaviourPrimitive.VETO;
		
		return 0.0;
	}
}
