/*
 * Vetoes action 0 and leaves every other action at cost 0, so action 0 can never be chosen through
 * this primitive.
 */
package velrenex.af.behaviours;

import velrenex.af.WorldModel;

public class BHPrimitiveExcludeStopping extends BehaviourPrimitive {
	public BHPrimitiveExcludeStopping() {
		super("ExcludeStopping",1.0);
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {
		if (action==0) return BehaviourPrimitive.VETO;
		return 0.0;
	}
}
