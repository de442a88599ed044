/*
 * Prices each action by how well its direction matches the vector to a target cell, dividing by
 * the Manhattan distance. With offsets of at most 1 per axis, costs stay between -1 and 1.
 */
package velrenex.af.behaviours;

import velrenex.af.WorldModel;

public class BHPrimitiveTarget extends BehaviourPrimitive {

	int targetX, targetY;
	
	public BHPrimitiveTarget(double weigth, int targetX, int targetY) {
		super("Heading",weigth);
		this.targetX = targetX;
		this.targetY = targetY;
	}

	/**
	 * Without arguments the target is (0,0) until setTarget is called.
	 */
	public BHPrimitiveTarget(double weigth) {
		super("Heading",weigth);
		this.targetX = 0;
		this.targetY = 0;
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {		
		int distX = targetX - worldModel.getX(getAgentID());
		int distY = targetY - worldModel.getY(getAgentID());
		int maxProduct = Math.abs(distX)+Math.abs(distY);
		// On the target every action costs 0.
		if (maxProduct == 0) return 0.0;

		double product = distX * getActionOffsetX(action) + distY * getActionOffsetY(action);
		// For a target at offset (3,1), a (+1,0) move costs -3/4 = -0.75 and a (-1,0) move costs
		// 0.75.
		double cost = -product/(double)maxProduct;
		
		return cost;
	}

	public void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}	
}
