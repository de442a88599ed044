/*
 * Drives a herder toward the enemy corral and keeps it near that corral. The constructor installs
 * four weighted primitives: random noise, keeping away from cows, keeping away from allies, and a
 * flood-gradient follower. On each step, process retargets the gradient at the enemy corral centre
 * and sets its direction by distance before handing over to base processing.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FloodedMap;
import velrenex.map.Observation;

public class BehaviourAnnoyEnemy extends BehaviourVFH {
	
	protected BHPrimitiveRandom primitiveRandom = null;
	protected BHPrimitiveAvoidVicinity primitiveAvoidAllies = null;
	protected BHPrimitiveAvoidVicinity primitiveAvoidCows = null;
	protected BHPrimitiveFollowFloodGradient primitiveGradient = null;
	
	public BehaviourAnnoyEnemy() {
		super("AnnoyEnemy");
						 
		// random:
		primitiveRandom = new BHPrimitiveRandom(10.0);
		installPrimitive(primitiveRandom);				
		
		// Avoid Vicinity (of cows):
		primitiveAvoidCows = new BHPrimitiveAvoidVicinity("AvoidVicinityCow", 10.0, Observation.TYPE_COW, 10);
		installPrimitive(primitiveAvoidCows);

		// Avoid Vicinity (of allies):
		primitiveAvoidAllies = new BHPrimitiveAvoidVicinity("AvoidVicinityAllies", 50.0, Observation.TYPE_ALLY, 3);
		installPrimitive(primitiveAvoidAllies);		
		
		// The gradient starts reversed with no target set, so until process retargets it, it
		// pushes away from the own corral centre, its default goal.
		primitiveGradient = new BHPrimitiveFollowFloodGradient(50.0);
		     // move away from the target
        primitiveGradient.setReverse(true);		
		installPrimitive(primitiveGradient);
		
	}
	
	public void process(WorldModel worldModel, StateDescriptor state) {		
        FloodedMap map = worldModel.getFloodedMap();       
        Cell herderCell = map.getCell(worldModel.getX(agentID), worldModel.getY(agentID));
        Cell targetCell = worldModel.getCenterEnemyCorral();
        // When no enemy corral centre is known, the gradient keeps its last target and direction.
        if (targetCell!=null) {
        	primitiveGradient.setTarget(targetCell);
        	// More than 3 away, the agent follows the gradient down toward the corral; at 3 or
        	// less it reverses and backs off, so it tends to stay near that radius.
        	if (map.getDistance(herderCell, targetCell)>3) {		// go towards the enemy corral
        		primitiveGradient.setReverse(false);
        	} else {
        		primitiveGradient.setReverse(true);     // move away from the target
        	}
        }
		
		super.process(worldModel, state);
	}
}
