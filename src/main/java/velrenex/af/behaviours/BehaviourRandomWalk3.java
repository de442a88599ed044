package velrenex.af.behaviours;

import java.util.List;
import java.util.Random;

import velrenex.af.WorldModel;

/** this behaviour makes the agent to go to a random place, checking for forbidden paths. 
 * 
 * Unlinke RandomWalk2, it follows the same direction until a forbidden path is found
 * 
 *
 */

public class BehaviourRandomWalk3 extends Behaviour{
	
	/**
	 * -1 never matches an available action, so the first call always picks a random direction.
	 */
	int currentAction = -1;
	public BehaviourRandomWalk3() {
		super("RandomWalk3");
	}
	
	@Override
	public String getAction(WorldModel worldModel) {
		List<Integer> possibleActions=getAvailableActions(worldModel, worldModel.getX(this.getAgentID()),worldModel.getY(this.getAgentID()));
		
		boolean canKeepDirection = false;
		for(int i=0 ; i < possibleActions.size() ; i++) {
			if(possibleActions.get(i).intValue() == currentAction) {
				canKeepDirection = true;
				break;
			}
		}
		// The direction changes only when the current one is unavailable. An empty list makes
		// nextInt throw IllegalArgumentException.
		if(!canKeepDirection) {
			currentAction =  possibleActions.get(new Random().nextInt(possibleActions.size())).intValue();
		}

		return getAction(currentAction);
	}
}
