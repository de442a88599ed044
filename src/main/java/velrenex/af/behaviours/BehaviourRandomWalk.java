package velrenex.af.behaviours;

import java.util.Random;

import velrenex.af.WorldModel;

/** This behaviour makes the agent go to a random place. 
 * 
 *
 */
public class BehaviourRandomWalk extends Behaviour{

	public BehaviourRandomWalk() {
		super("RandomWalk");
	}
	
	@Override
	public String getAction(WorldModel worldModel) {
		// Any action is chosen uniformly, including ones leading into obstacles.
		return getAction(new Random().nextInt(NACTIONS));
	}
	
}
