package velrenex.af.behaviours;

/** This behaviour makes the herder to follow the flood potential field. 
 *  Target location must be set on its primitive
 * 
 *
 */
public class BehaviourFollowFloodGradient extends BehaviourVFH {
	
	public BehaviourFollowFloodGradient() {
		super("FollowFloodGradient");
		
		// Only the gradient primitive is installed, so no obstacle, cow or agent avoidance
		// applies.
		installPrimitive(new BHPrimitiveFollowFloodGradient(1.0));
	}
	
	
	@Override
	public void start() {
		super.start();
	}

}
