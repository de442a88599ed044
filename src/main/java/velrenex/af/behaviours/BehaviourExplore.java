/*
 * Builds an exploring behaviour from weighted primitives. A heading term, a random term of weight
 * 3 and arena exclusion are installed at construction. Every primitive that needs a tunable
 * distance is installed in start, so parameter changes made before start take effect. Parameter
 * values are strings parsed with Integer.parseInt, so a non-numeric value makes start throw
 * NumberFormatException.
 */
package velrenex.af.behaviours;

import velrenex.map.Observation;

/** This behaviour makes the agent move around randomly searching for new areas to explore
 * 
 * It also induces the agent to avoid cows, obstacles and remain distances from mates and enemies 
 *
 */
public class BehaviourExplore extends BehaviourVFH{
	
	
	public BehaviourExplore() {
		super("Explore");
		
		installPrimitive(new BHPrimitiveHeading(1.0));
		installPrimitive(new BHPrimitiveRandom(3.0));
		installPrimitive(new BHPrimitiveExcludeArena());
		
		addParameter("radius_avoid_obstacles", "radius_obstacles", "5");
		addParameter("min_distance_from_cows", "minimum distance allowed from cows", "10");
		addParameter("min_distance_from_mates", "minimum distance allowed from team mates", "4");
		addParameter("min_distance_from_enemies", "minimum distance allowed from enemies", "2");
		
		addParameter("radius_explore", "radius_explore", "20");
		
		
	}
	
	

	@Override
	public void start() {
		installPrimitive(new BHPrimitiveAvoidObstacles(0.2, Integer.parseInt(getParameterValue("radius_avoid_obstacles"))));
		// The herd distance is used twice: by this exclusion primitive and by the weight-10
		// avoidance primitive on the next line.
		installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_HERD, Integer.parseInt(getParameterValue("min_distance_from_cows"))));
		installPrimitive(new BHPrimitiveAvoidVicinity("AvoidHerd",10.0,Observation.TYPE_HERD, Integer.parseInt(getParameterValue("min_distance_from_cows"))));
		// Allies are excluded within the mates distance, and the ally avoidance installed below
		// widens that radius by 2, so the default of 4 gives 6.
		installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_ALLY, Integer.parseInt(getParameterValue("min_distance_from_mates"))));
		installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_ENEMY, Integer.parseInt(getParameterValue("min_distance_from_enemies"))));
		//new agent avoidance: avoid basis
		installPrimitive(new BHPrimitiveAvoidVicinity(5.0, Observation.TYPE_ALLY, Integer.parseInt(getParameterValue("min_distance_from_mates"))+2));
		installPrimitive(new BHPrimitiveAvoidVicinity(5.0, Observation.TYPE_COW, Integer.parseInt(getParameterValue("min_distance_from_cows"))));
		installPrimitive(new BHPrimitiveExplore(10.0, Integer.parseInt(getParameterValue("radius_explore"))));
		// Called last, so the primitives installed above are already in place when the parent
		// start runs.
		super.start();
	}
	

}
