/*
 * Walks the herder to a fence switch by extending the shortest-path behaviour. The x and y
 * parameters name either a switch or a fence; for a fence, the gradient target is moved to that
 * fence's switch cell. Each process call counts how many calls in a row the herder has stayed on
 * one cell, retunes the primitive weights from the distance to the switch, and then defers to the
 * parent. Once the herder is within one cell of the switch, getAction returns action 0 instead of
 * the blended choice.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FenceObservation;
import velrenex.map.Observation;

/** This behaviour makes the agent reach the switch of the fence at the target location.
 * 
 */
public class BehaviourOpenFence extends BehaviourMoveToViaShortestPath{

		/**
		 * Set when the herder is within distance 1 of the switch, cleared again when it is
		 * farther, and reset by start.
		 */
		boolean finished = false;
	
		/**
		 * Counts consecutive process calls spent on the same cell; it resets to 0 on any move and
		 * in start.
		 */
		int stuckCount;
		Cell lastCell; 
	
		public BehaviourOpenFence() {
			this("OpenFence");
		}
		
		@Override
		public void start() {
			super.start();

			// primitiveGradient is only created in the parent's start, so this line must come
			// after super.start.
			primitiveGradient.setUseSQRT(true);
			primitiveRandom.weigth = 100.0;
			finished = false;
			
			stuckCount = 0;
		}

		public BehaviourOpenFence(String name) {
			super(name);
			installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_FENCE, 0));
		}

		@Override
		public void process(WorldModel worldModel, StateDescriptor state) {

			int fenceX = Integer.parseInt( getParameterValue("x") );
			int fenceY = Integer.parseInt( getParameterValue("y") );

			if( show ) {
				System.out.println("\n\n====================================");
			}

			if( show ) {
				System.out.println("Target: (" + fenceX + "," + fenceY + ")");
			}

			if( show ) {
				System.out.println("Finished: " + finished);
			}

			//Count the steps the agent has stayed in the same cell
			Cell agentCell = worldModel.getFloodedMap().getCell(worldModel.getX(agentID), worldModel.getY(agentID));
			// Reverse is cleared on every call after the first and set again below only while
			// stuck, so each reversal lasts a single call.
			if( lastCell != null ) {
				primitiveGradient.setReverse(false);
				
				if( lastCell.x == agentCell.x && lastCell.y == agentCell.y ) {
					stuckCount++;
				}
				else {
					stuckCount = 0;
				}
			}
			lastCell = agentCell;

			// Before the world model is initialized, no observations are consulted and the parent
			// runs with the current weights.
			if( !worldModel.isInitialized() ) {
				super.process(worldModel, state);
				return;
			}

			Observation obs;

			obs = worldModel.getObservationMap().getObservation( Observation.TYPE_SWITCH, fenceX, fenceY);

			if( obs == null ) { //No switch at the target: look for a fence
				obs = worldModel.getObservationMap().getObservation( Observation.TYPE_FENCE, fenceX, fenceY);
				if( obs == null ) { //No fence, no switch
					super.process(worldModel, state);
					return;
				} 
				
				if (show){
					System.out.println("Is Fence: " + (obs!=null)); 
				}
				
				FenceObservation fence = ((FenceObservation)obs);
				
				// A negative switch x marks a fence with no switch; the parent then runs with the
				// gradient target unchanged.
				if( fence.getSwitchX() < 0 ) { //Disconnected switch
					super.process(worldModel, state);
					return;
				}
				
				if( show ) {
					System.out.println("Switch Location: (" + fence.getSwitchX() + "," + fence.getSwitchY() + ")" );
				}
				
				fenceX = fence.getSwitchX();
				fenceY = fence.getSwitchY();

				primitiveGradient.setTarget(fenceX, fenceY);
				
				// Re-reads the switch cell; if nothing is seen there, obs stays null and the
				// distance test below is skipped.
				obs = worldModel.getObservationMap().getObservation( Observation.TYPE_SWITCH, fenceX, fenceY);
			}

			int x = worldModel.getX(this.getAgentID());
			int y = worldModel.getY(this.getAgentID());
			double dist = 10000;
			if (obs!=null){
				if (show){
					System.out.println("Is Switch: " + (obs!=null)); 
				}
				// Euclidean distance: a herder at (5,5) with the switch at (6,6) is about 1.41
				// away, which is not yet reached, while (5,6) gives exactly 1.
				dist = Math.sqrt( Math.pow( (x-fenceX), 2) + Math.pow( (y-fenceY), 2) );
				if (show){
					System.out.println("At Switch: " + (dist<=1));
				}
				if(dist <= 1){ //Reached the switch
					finished = true;
					primitiveRandom.weigth = 0.0;
					primitiveAvoidAllies.minDistance = 0;
					primitiveAvoidCows.weigth = 0.0;
					primitiveGradient.weigth = 0.0;
				}
				else {
					// stuckCount reaches 2 only after the herder is seen on the same cell in three
					// consecutive calls.
					if( stuckCount > 1 ) {
						primitiveGradient.setReverse(true);
					}
					
					finished = false;
					primitiveAvoidCows.setWeigth(0.0);
					primitiveAvoidAllies.weigth = 0.0;
					primitiveAvoidAllies.minDistance = 0;
					primitiveGradient.weigth = 50.0;
				}
			}
			
			if( show ) {
				System.out.println("====================================\n\n");
			}
			
			super.process(worldModel, state);
		}

		@Override
		public String getAction(WorldModel worldModel) {
			if (finished){
				return getAction(0);
			}
			return super.getAction(worldModel);
		}

}
