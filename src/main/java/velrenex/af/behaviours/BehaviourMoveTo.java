/*
 * Drives the herder toward the cell given by the x and y parameters by blending weighted
 * primitives. Heading, random motion, stop exclusion and a weight-15 backtracking penalty are
 * installed at construction. The obstacle, cow, ally and enemy primitives and the target primitive
 * are built in start from the parsed parameter values. The x and y parameters default to empty
 * strings, so start throws NumberFormatException unless both are first set to integers.
 */
package velrenex.af.behaviours;

import velrenex.map.Observation;

/** This behaviour makes the herder move to a specified location
 * 
 *
 */
public class BehaviourMoveTo extends BehaviourVFH{

	public BehaviourMoveTo() {
		super("MoveTo");
		
		installPrimitive(new BHPrimitiveHeading(1.0));
		installPrimitive(new BHPrimitiveRandom(1.0));
		installPrimitive(new BHPrimitiveExcludeStopping());
		installPrimitive(new BHPrimitiveAvoidBacktracking(15.0));
		
		addParameter("radius_avoid_obstacles", "radius_obstacles", "5");
		addParameter("min_distance_from_cows", "minimum distance allowed from cows", "2");
		addParameter("min_distance_from_mates", "minimum distance allowed from team mates", "2");
		addParameter("min_distance_from_enemies", "minimum distance allowed from enemies", "2");
		
		addParameter("x", "x", "");
		addParameter("y", "y", "");
	}
	
	@Override
	public void start() {
		installPrimitive(new BHPrimitiveAvoidObstacles(0.2, Integer.parseInt(getParameterValue("radius_avoid_obstacles"))));
		installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_COW, Integer.parseInt(getParameterValue("min_distance_from_cows"))));
		installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_ALLY, Integer.parseInt(getParameterValue("min_distance_from_mates"))));
		installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_ENEMY, Integer.parseInt(getParameterValue("min_distance_from_enemies"))));
		//new agent avoidance: avoid basis
		installPrimitive(new BHPrimitiveAvoidVicinity(2.0, Observation.TYPE_ALLY, Integer.parseInt(getParameterValue("min_distance_from_mates"))));
		// Cow avoidance uses the same radius as the cow exclusion above, with weight 5.
		installPrimitive(new BHPrimitiveAvoidVicinity(5.0, Observation.TYPE_COW, Integer.parseInt(getParameterValue("min_distance_from_cows"))));
				
		// The target pull has weight 10, twice the cow avoidance and five times the ally
		// avoidance.
		installPrimitive(new BHPrimitiveTarget(10.0, Integer.parseInt(getParameterValue("x")), Integer.parseInt(getParameterValue("y"))));
		super.start();
	}
	
	
}
