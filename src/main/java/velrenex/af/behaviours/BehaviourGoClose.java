package velrenex.af.behaviours;

/** This behaviour makes the herder to target an object and move close to it
*  Object must be set on its primitive.
* 
*
*/
public class BehaviourGoClose extends BehaviourVFH {

	
	public BehaviourGoClose() {
		super("GoClose");
		installPrimitive(new BHPrimitiveHeading(1.0));
		installPrimitive(new BHPrimitiveRandom(1.0));
		installPrimitive(new BHPrimitiveExcludeArena());

		addParameter("radius_avoid_obstacles", "radius_obstacles", "5");
		// object_type is parsed only in start, so a non-numeric value fails there, not here.
		addParameter("object_type", "object_type", "5");
	}

	@Override
	public void start() {
		installPrimitive(new BHPrimitiveAvoidObstacles(0.2, Integer.parseInt(getParameterValue("radius_avoid_obstacles"))));

		installPrimitive(new BHPrimitiveSeekVicinity(5.0, Integer.parseInt(getParameterValue("object_type"))));
		super.start();
	}
}
