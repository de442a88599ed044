package velrenex.af.behaviours;

/**
 * This behaviour makes the herder move towards a specified object type
 * object type must be set in the BHPrimitiveMoveTowardClosestObject primitive.
 * 
 *
 */
public class BehaviourMoveTowardClosestObject extends BehaviourVFH{

	public BehaviourMoveTowardClosestObject() {
		super("MoveTowardClosestObject");
		
		addParameter("min_distance_from_cows", "minimum distance allowed from cows", "2");
		addParameter("min_distance_from_mates", "minimum distance allowed from team mates", "2");
		addParameter("min_distance_from_enemies", "minimum distance allowed from enemies", "2");
		addParameter("object_type", "object type", "5");
	}
	
	@Override
	public void start() {
		installPrimitive(new BHPrimitiveMoveTowardClosestObject(10.0, Integer.parseInt(getParameterValue("object_type"))));

		super.start();
	}
	
	
}
