/*
 * Steers a herder by installing four weighted primitives in the constructor: random motion, cow
 * avoidance, ally avoidance and a flood-gradient follower. On the first process call only, the
 * gradient's target is set to the corral centre. Every call then sets the gradient's direction
 * from the route length at the herder's cell, and then hands off to the parent's processing.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FloodedMap;
import velrenex.map.Observation;
import velrenex.map.Route;

/** This behaviour makes the agent follow the corral edges by using FollowGradient .
 *
 */
public class BehaviourDefendCorral2 extends BehaviourVFH {


		protected BHPrimitiveRandom primitiveRandom=null;
		protected BHPrimitiveAvoidVicinity primitiveAvoidAllies=null;
		protected BHPrimitiveAvoidVicinity primitiveAvoidCows=null;
		protected BHPrimitiveFollowFloodGradient primitiveGradient=null;
		
		

		public BehaviourDefendCorral2() {
				super("DefendCorral");

				primitiveRandom=new BHPrimitiveRandom(10.0);
				installPrimitive(primitiveRandom);

				primitiveAvoidCows=new BHPrimitiveAvoidVicinity("AvoidVicinityCow", 10.0, Observation.TYPE_COW, 10);
				installPrimitive(primitiveAvoidCows);

				primitiveAvoidAllies=new BHPrimitiveAvoidVicinity("AvoidVicinityAllies", 50.0, Observation.TYPE_ALLY, 3);
				installPrimitive(primitiveAvoidAllies);

				primitiveGradient=new BHPrimitiveFollowFloodGradient(50.0);
				primitiveGradient.setReverse(true);
				installPrimitive(primitiveGradient);
				
		}
		
		/**
		 * Set once, on the first process call, and kept for as long as this behaviour object
		 * lives.
		 */
		Cell targetCell = null;
		
		@Override
		public void process(WorldModel worldModel, StateDescriptor state) {

			FloodedMap map = worldModel.getFloodedMap();
			Cell herderCell = map.getCell(worldModel.getX(this.agentID), worldModel.getY(this.agentID));
			
			if( targetCell == null) {
				targetCell = worldModel.getCenterCorral();
				primitiveGradient.setTarget(targetCell);
			}
			
			Route route = map.getRoute(herderCell.x, herderCell.y);
			// Route length is the sum of the explored and unexplored steps.
			int distance = route.explored + route.unexplored;
			
			// Example: 8 explored plus 6 unexplored gives 14, which is above 13, so reverse is
			// turned off; a length of 13 or less turns it back on.
			if( distance > 13 ) {
				primitiveGradient.setReverse(false);
			}
			else {
				primitiveGradient.setReverse(true);
			}
			
			super.process(worldModel, state);
		}
}
