package velrenex.af.behaviours;

import java.util.List;
import java.util.Random;

import velrenex.af.WorldModel;

/** this behaviour makes the agent to go to a random place, checking for forbidden paths. 
 * 
 *
 */

public class BehaviourRandomWalk2 extends Behaviour{
	

	public BehaviourRandomWalk2() {
		super("RandomWalk2");
	}
	
	@Override
	public String getAction(WorldModel worldModel) {
		List<Integer> possibleActions=getAvailableActions(worldModel, worldModel.getX(this.getAgentID()),worldModel.getY(this.getAgentID()));
		
		// An empty list makes nextInt throw IllegalArgumentException, for example when every
		// neighbour is forbidden.
		int action=new Random().nextInt(possibleActions.size());
		return getAction(possibleActions.get(action).intValue());
	}
	
}
