/*
 * Sets up the vector field histogram behaviour for wandering. The heading, random, arena and
 * stopping primitives are installed at construction, and the distance parameters are declared with
 * their defaults so they can be changed before start.
 */
package velrenex.af.behaviours;

import velrenex.map.Observation;

public class BehaviourWander extends BehaviourVFH {

    public BehaviourWander() {
        super("Wander");
        installPrimitive(new BHPrimitiveHeading(1.0));
        installPrimitive(new BHPrimitiveRandom(1.0));
        installPrimitive(new BHPrimitiveExcludeArena());
        installPrimitive(new BHPrimitiveExcludeStopping());
        addParameter("radius_avoid_obstacles", "radius_obstacles", "5");
        addParameter("min_distance_from_cows", "minimum distance allowed from cows", "2");
        addParameter("min_distance_from_mates", "minimum distance allowed from team mates", "2");
        addParameter("min_distance_from_enemies", "minimum distance allowed from enemies", "2");
    }

    @Override
    public void start() {
        // The obstacle and vicinity primitives are built from the parameter values current at
        // start, and each value must parse as an int. They are installed before super.start so
        // that they are started along with the rest, and every start call installs new instances.
        installPrimitive(new BHPrimitiveAvoidObstacles(0.2, Integer.parseInt(this.getParameterValue("radius_avoid_obstacles"))));
        installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_COW, Integer.parseInt(this.getParameterValue("min_distance_from_cows"))));
        installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_ALLY, Integer.parseInt(this.getParameterValue("min_distance_from_mates"))));
        installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_ENEMY, Integer.parseInt(this.getParameterValue("min_distance_from_enemies"))));
        installPrimitive(new BHPrimitiveAvoidVicinity(2.0, Observation.TYPE_ALLY, Integer.parseInt(this.getParameterValue("min_distance_from_mates"))));
        installPrimitive(new BHPrimitiveAvoidVicinity(5.0, Observation.TYPE_COW, Integer.parseInt(this.getParameterValue("min_distance_from_cows"))));

        super.start();
    }
}
