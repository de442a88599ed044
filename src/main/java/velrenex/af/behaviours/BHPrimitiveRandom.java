/*
 * Adds noise: each cost query draws a fresh value from 0, 0.25, 0.5 or 0.75, independent of world
 * state, while process only defers to the base class.
 */
package velrenex.af.behaviours;

import java.util.Random;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

public class BHPrimitiveRandom extends BehaviourPrimitive {
	
	int posX = 0;
	int posY = 0;
	double originalWeight = 0;
	
	public BHPrimitiveRandom(double weight) {
		super("Random",weight);
		this.originalWeight = weight;
	}
	
	public void process(WorldModel worldModel, StateDescriptor state) {
		super.process(worldModel, state);
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {
		return (new Random()).nextInt(4)/(float)4;
	}
}
