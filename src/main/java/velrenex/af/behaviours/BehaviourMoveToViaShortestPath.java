package velrenex.af.behaviours;

import velrenex.map.Observation;

/**
 * This behaviour makes the herder move to a specified location using a BHPrimitiveFollowFloodGradient primitive, 
 * which leads to the targeted cell by means of the flood gradient map (shortest path algorithm).
 * 
 * Herder uses a flood potential field. To reach the targeted position with maximum energy efficiency, the herder should follow this 
 * potential field by moving to cell with the highest potential.
 * 
 * The problem is that the herder observes just a small portion of the map, therefore the field is observed patially. 
 * Some cell has unknown potential and the herder sometimes needs to "accept" the higher cost durinf navigation to finally reach the target.
 * 
 * The agent performs explorations using a BHPrimitiveRandom to inspect unknow regions
 * 
 * The agent also needs to avoid cows, allies and enemies. 
 *
 */
public class BehaviourMoveToViaShortestPath extends BehaviourVFH {

	protected BHPrimitiveFollowFloodGradient primitiveGradient=null;
	protected BHPrimitiveRandom primitiveRandom=null;
	protected BHPrimitiveAvoidVicinity primitiveAvoidAllies=null;
	protected BHPrimitiveAvoidVicinity primitiveAvoidEnemies=null;
	protected BHPrimitiveAvoidVicinity primitiveAvoidCows=null;
	
	/**
	 * Default weights for the avoidance and random primitives; start builds the avoidance
	 * primitives with them.
	 */
	protected double WAVOIDCOWS = 40.0;
	protected double WRANDOM = 0.0;
	protected double WAVOIDENEMIES = 50.0;
	protected double WAVOIDALLIES = 100.0;
	
	public BehaviourMoveToViaShortestPath() {
		this("MoveToViaShortestPath");

	}
	
	/**
	 * Subclasses pass their own name here. The random primitive exists from construction; the
	 * others are created only in start.
	 */
	public BehaviourMoveToViaShortestPath(String superName) {
		super(superName);
		
		primitiveRandom = new BHPrimitiveRandom(100.0);
		installPrimitive(primitiveRandom);
		
		addParameter("min_distance_from_cows", "minimum distance allowed from cows", "3");
		addParameter("min_distance_from_ally", "minimum distance allowed from ally", "0");
		addParameter("min_distance_from_enemy", "minimum distance allowed from enemy", "2");
		addParameter("x", "x", "0");
		addParameter("y", "y", "0");
		addParameter("tolerance","tolerance", "0");
		
		
	}
	
	
	/**
	 * Stubborn mode zeroes the random and avoidance weights; leaving it restores the defaults. The
	 * avoidance primitives exist only after start, so before it only the random weight changes.
	 */
	public void beStubborn(boolean stubborn) {
		double wAvoidCows = 0.0;
		double wExcludeCows = 0.0;
		double wRandom = 0.0;
		double wAvoidEnemies = 0.0;
		double wAvoidAllies = 0.0;
		
		if(!stubborn) {
			wAvoidCows = WAVOIDCOWS;
			wRandom = WRANDOM;
			wAvoidEnemies = WAVOIDENEMIES;
			wAvoidAllies = WAVOIDALLIES;
		}
		
		
		primitiveRandom.setWeigth(wRandom);
		if (primitiveAvoidAllies == null) return;
		primitiveAvoidCows.setWeigth(wAvoidCows);
		primitiveAvoidEnemies.setWeigth(wAvoidEnemies);
		primitiveAvoidAllies.setWeigth(wAvoidAllies);

		
	}
	

	@Override
	public void start() {
		
		// Parameters are parsed at start time; the defaults give cows 3, allies 0 and enemies 2.
		primitiveAvoidCows=new BHPrimitiveAvoidVicinity("AvoidVicinityCow", WAVOIDCOWS, Observation.TYPE_COW, Integer.parseInt(getParameterValue("min_distance_from_cows")));
		installPrimitive(primitiveAvoidCows);

		primitiveAvoidAllies=new BHPrimitiveAvoidVicinity("AvoidVicinityAlly", WAVOIDALLIES, Observation.TYPE_ALLY, Integer.parseInt(getParameterValue("min_distance_from_ally")));
		installPrimitive(primitiveAvoidAllies);

		primitiveAvoidEnemies=new BHPrimitiveAvoidVicinity("AvoidVicinityEnemy", WAVOIDENEMIES, Observation.TYPE_ENEMY, Integer.parseInt(getParameterValue("min_distance_from_enemy")));
		installPrimitive(primitiveAvoidEnemies);

		// With the default tolerance 0 the target is the exact cell (x, y), which defaults to (0,
		// 0).
		primitiveGradient=new BHPrimitiveFollowFloodGradient(50.0,
				Integer.parseInt(getParameterValue("x")), 
				Integer.parseInt(getParameterValue("y")),
				Integer.parseInt(getParameterValue("tolerance")));
		installPrimitive(primitiveGradient);
		
		super.start();
	}


	public void setTarget(int x, int y) {
		// The gradient primitive exists only after start, so before it this call is silently
		// ignored.
		if(this.primitiveGradient == null) {
			return;
		}

		primitiveGradient.setTarget(x,y);
	}


	public void setReverse(boolean reverse) {
		// Ignored before start, like setTarget.
		if(this.primitiveGradient == null) {
			return;
		}

		primitiveGradient.setReverse(reverse);
	}
	
	
}
