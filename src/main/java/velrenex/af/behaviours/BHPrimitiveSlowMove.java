/*
 * Vetoes every action on even-numbered steps and allows all of them on odd ones, so actions pass
 * this primitive only on odd steps.
 */
package velrenex.af.behaviours;

import velrenex.af.WorldModel;

public class BHPrimitiveSlowMove extends BehaviourPrimitive {
	
	public BHPrimitiveSlowMove() {
		super("SlowMove",1.0);
	}
	
	
	public double getCostForAction(WorldModel worldModel, int action) {
		if ((worldModel.getCurrentStep()%2)==0) return BehaviourPrimitive.VETO;
		return 0.0;
	}
}
