/*
 * Keeps a herder roaming around its own corral at roughly a fixed distance. The constructor
 * installs random noise, cow and ally avoidance, and a flood-gradient follower. On every step,
 * process points the gradient at the corral centre, reverses it according to distance and then
 * runs base processing.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FloodedMap;
import velrenex.map.Observation;

public class BehaviourDefendCorral extends BehaviourVFH {
	
	protected BHPrimitiveRandom primitiveRandom = null;
	protected BHPrimitiveAvoidVicinity primitiveAvoidAllies = null;
	protected BHPrimitiveAvoidVicinity primitiveAvoidCows = null;
	protected BHPrimitiveFollowFloodGradient primitiveGradient = null;
	
	public BehaviourDefendCorral() {
		super("DefendCorral");
						 
		// random:
		primitiveRandom = new BHPrimitiveRandom(10.0);
		installPrimitive(primitiveRandom);				
		
		// Avoid Vicinity (of cows):
		primitiveAvoidCows = new BHPrimitiveAvoidVicinity("AvoidVicinityCow", 10.0, Observation.TYPE_COW, 10);
		installPrimitive(primitiveAvoidCows);

		// Avoid Vicinity (of allies):
		primitiveAvoidAllies = new BHPrimitiveAvoidVicinity("AvoidVicinityAllies", 50.0, Observation.TYPE_ALLY, 3);
		installPrimitive(primitiveAvoidAllies);		
				
		// The gradient starts reversed; with no target set, its default goal is also the corral
		// centre.
		primitiveGradient = new BHPrimitiveFollowFloodGradient(50.0);
     // move away from the target
        primitiveGradient.setReverse(true);		
		installPrimitive(primitiveGradient);
		
	}
	
	public void process(WorldModel worldModel, StateDescriptor state) {		
        FloodedMap map = worldModel.getFloodedMap();       
        Cell herderCell = map.getCell(worldModel.getX(agentID), worldModel.getY(agentID));
        Cell targetCell = worldModel.getCenterCorral();
		// The target is refreshed from the world model on every step before the distance test.
		primitiveGradient.setTarget(targetCell);
        
        // Beyond 13 the agent follows the gradient toward the corral, and within 13 it is pushed
        // away, so it patrols a ring of about that radius.
        if (map.getDistance(herderCell, targetCell)>13) {		// go towards corral
        	primitiveGradient.setReverse(false);
        } else {
        	primitiveGradient.setReverse(true);     // move away from the target
        }

		super.process(worldModel, state);
	}
}
