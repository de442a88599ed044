/*
 * Vetoes moves onto the four cells diagonally adjacent to a target cell fixed at construction;
 * every other destination, including the target itself and its straight neighbours, costs 0.
 */
package velrenex.af.behaviours;

import velrenex.af.WorldModel;

public class BHPrimitiveExcludeDiagonals extends BehaviourPrimitive {

	boolean skip = false;
	private int tx, ty;
	
	public BHPrimitiveExcludeDiagonals(int tx, int ty) {
		super("ExcludeDiagonals",1.0);
		this. tx = tx;
		this. ty = ty;
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {
		
		// The destination is the agent position plus the action's offset; with target (5,5), an
		// agent at (5,6) using offset (+1,0) lands on (6,6) and is vetoed.
		int x = worldModel.getX(getAgentID())+getActionOffsetX(action);
		int y = worldModel.getY(getAgentID())+getActionOffsetY(action);
		
		// veto moves onto the four cells diagonal to the target
		if (x==tx+1 && y==ty+1) return BehaviourPrimitive.VETO;
		if (x==tx+1 && y==ty-1) return BehaviourPrimitive.VETO;
		if (x==tx-1 && y==ty+1) return BehaviourPrimitive.VETO;
		if (x==tx-1 && y==ty-1) return BehaviourPrimitive.VETO;
		
		return 0.0;
	}
}
