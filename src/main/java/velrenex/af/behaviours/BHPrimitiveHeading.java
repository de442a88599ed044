/*
 * Contributes nothing to action choice: every action costs 0 whatever the world state.
 */
package velrenex.af.behaviours;

import velrenex.af.WorldModel;

public class BHPrimitiveHeading extends BehaviourPrimitive {

	public BHPrimitiveHeading(double weigth) {
		super("Heading",weigth);
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {		
		return 0.0;
	}
}
