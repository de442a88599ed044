/*
 * Before each test it builds a new 10x10 world with corral (0,0)-(1,1). step reports the given
 * observations as herder 1 at (4,4) for step 0, then reports step 1 with nothing new. Each test
 * builds one primitive for agent 1 and compares getCostForAction across the action codes. The last
 * test checks how beStubborn zeroes and restores the weights of a move behaviour's avoid
 * primitives.
 */
package velrenex.af.behaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import velrenex.af.StateDescriptor;
import velrenex.af.TestWorlds;
import velrenex.af.WorldModel;
import velrenex.map.Observation;
import velrenex.map.SwitchObservation;

/**
 * The primitives a behaviour sums up, for herder 1 at (4,4) of a 10x10 world: lower cost is the
 * better action. Actions: 1 north, 3 east, 4 southeast, 5 south, 7 west.
 */
public class BehaviourPrimitivesTest {

	WorldModel worldModel;

	@Before
	public void herderOneAtFourFour() {
		worldModel = TestWorlds.world(10, 0, 0, 1, 1);
	}

	void step(Observation... seen) {
		TestWorlds.merge(worldModel, 0, 1, 4, 4, seen);
		// The second report begins step 1, after which the model has taken in step 0's
		// observations.
		TestWorlds.merge(worldModel, 1, 1, 4, 4);
	}

	@Test
	public void avoidObstaclesMakesMovesTowardFreeSpaceCheaper() {
		// everything west of the herder is wall
		Observation[] wall = new Observation[40];
		// i / 10 gives x 0 to 3 and i % 10 gives y 0 to 9, so columns 0 to 3 are wall; for
		// example, i = 23 becomes (2,3).
		for (int i = 0; i < wall.length; i++)
			wall[i] = new Observation(i / 10, i % 10, "obstacle", 0);
		step(wall);
		BHPrimitiveAvoidObstacles avoid = new BHPrimitiveAvoidObstacles(1.0, 3);
		avoid.setAgentID(1);
		avoid.process(worldModel, new StateDescriptor());
		// East, away from the wall, must cost less than west.
		assertTrue(avoid.getCostForAction(worldModel, 3) < avoid.getCostForAction(worldModel, 7));
	}

	@Test
	public void moveTowardClosestObjectHeadsForTheNearestCow() {
		// The cow at (4,2) is 2 cells north and the one at (4,9) is 5 cells south.
		step(new Observation(4, 2, "cow", 1), new Observation(4, 9, "cow", 2));
		BHPrimitiveMoveTowardClosestObject toward = new BHPrimitiveMoveTowardClosestObject(1.0, Observation.TYPE_COW);
		toward.setAgentID(1);
		toward.process(worldModel, new StateDescriptor());
		assertTrue(toward.getCostForAction(worldModel, 1) < toward.getCostForAction(worldModel, 5));
	}

	@Test
	public void aMoveDiagonalToASwitchIsVetoed() {
		step(new SwitchObservation(6, 6));
		BHPrimitiveExcludeSwitchDiagonals exclude = new BHPrimitiveExcludeSwitchDiagonals();
		exclude.setAgentID(1);
		// southeast lands on (5,5), diagonal to the switch; east lands on (5,4)
		assertEquals(BehaviourPrimitive.VETO, exclude.getCostForAction(worldModel, 4), 0.0);
		assertEquals(0.0, exclude.getCostForAction(worldModel, 3), 0.0);
	}

	@Test
	public void onTheTargetEveryActionCostsNothing() {
		step();
		// The target is the herder's own cell (4,4).
		BHPrimitiveTarget target = new BHPrimitiveTarget(1.0, 4, 4);
		target.setAgentID(1);
		// All nine action codes 0 to 8.
		for (int action = 0; action < 9; action++)
			assertEquals(0.0, target.getCostForAction(worldModel, action), 0.0);
	}

	@Test
	public void aStubbornMoveIgnoresCowsEnemiesAndAlliesUntilItIsNoLongerStubborn() {
		BehaviourMoveToViaShortestPath move = new BehaviourMoveToViaShortestPath();
		// start comes before beStubborn, and the weights are read afterwards.
		move.start();
		move.beStubborn(true);
		assertEquals(0.0, move.primitiveAvoidCows.getWeigth(), 0.0);
		assertEquals(0.0, move.primitiveAvoidEnemies.getWeigth(), 0.0);
		assertEquals(0.0, move.primitiveAvoidAllies.getWeigth(), 0.0);
		move.beStubborn(false);
		// Leaving stubborn mode restores each weight to the behaviour's constant.
		assertEquals(move.WAVOIDCOWS, move.primitiveAvoidCows.getWeigth(), 0.0);
		assertEquals(move.WAVOIDALLIES, move.primitiveAvoidAllies.getWeigth(), 0.0);
		assertEquals(move.WRANDOM, move.primitiveRandom.getWeigth(), 0.0);
	}
}
