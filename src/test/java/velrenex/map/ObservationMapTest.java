/*
 * Checks how the merged map answers queries: occupancy of cows, fences, walls and off-map cells,
 * flood routes that collect the fences they pass, the direction a flood cell points, which
 * observation a shared cell reports, and which cells and objects carry over from one step to the
 * next. Every test starts from the same two merged steps.
 */
package velrenex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import velrenex.af.TestWorlds;
import velrenex.af.WorldModel;

/**
 * The shared map as WorldModel.mergeObservations builds it: a 10x10 world with a wall at x=5
 * whose only gap, at (5,9), is a fence.
 */
public class ObservationMapTest {

	WorldModel worldModel;

	@Before
	public void mergeTwoSteps() {
		worldModel = TestWorlds.world(10, 7, 4, 9, 6);
		List<Observation> seen = new ArrayList<Observation>();
		// Obstacles fill x=5 from y=0 to 8, so the fence at (5,9) is the only way between the two
		// halves.
		for (int y = 0; y < 9; y++)
			seen.add(new Observation(5, y, "obstacle", 0));
		seen.add(new FenceObservation(5, 9, false));
		seen.add(new Observation(2, 5, "cow", 7));
		TestWorlds.merge(worldModel, 0, 1, 1, 1, seen.toArray(new Observation[0]));
		// Step 1 adds an empty cell at (3,3) and publishes step 0.
		TestWorlds.merge(worldModel, 1, 1, 1, 2, new Observation(3, 3, "empty", 0));
	}

	@Test
	public void aRouteFromACowCellCollectsTheFenceOnTheWay() {
		ObservationMap map = worldModel.getObservationMap();
		assertEquals(7, map.getObservation(Observation.TYPE_COW, 2, 5).getObjectID());
		// A cow cell and a fence cell are passable; a wall cell and a cell left of the map are
		// not.
		assertFalse(map.isOccupied(2, 5));
		assertFalse(map.isOccupied(5, 9));
		assertTrue(map.isOccupied(5, 4));
		assertTrue(map.isOccupied(-1, 4));

		// From (8,5) east of the wall to the cow at (2,5) west of it, the route has to pass (5,9),
		// so its fence list holds exactly that fence.
		Route route = worldModel.getFloodedMap(8, 5).getRoute(2, 5);
		assertNotNull(route);
		assertEquals(1, route.fences.size());
		FenceObservation fence = (FenceObservation) route.fences.get(0);
		assertEquals(5, fence.getX());
		assertEquals(9, fence.getY());
		// a flood that does not ignore fences stops at the fence
		assertNull(worldModel.getFloodedMap(8, 5, false, false).getRoute(2, 5));
	}

	@Test
	public void lowestNeighboursOnBothSidesOfNorthAverageToNorthwest() {
		// from (3,4) toward (2,2) only N (3,3) and NW (2,3) are one step away
		FloodedMap flood = worldModel.getFloodedMap(2, 2);
		assertEquals(7, flood.getAverageCellDirection(flood.getCell(3, 4)));
	}

	@Test
	public void theCellsHighestTypeIsReportedAndNothingOutsideTheMap() {
		ObservationMap map = worldModel.getObservationMap();
		// Both objects share (6,6); the lookup without a type returns the corral, the higher type.
		map.addObservation(new Observation(6, 6, "corral.ally", 0));
		map.addObservation(new Observation(6, 6, "cow", 3));
		assertEquals(Observation.TYPE_CORRAL_ALLY, map.getObservation(6, 6).getObjectType());
		// x=10 is one past the 10-cell map, whose valid coordinates run from 0 to 9.
		assertNull(map.getObservation(Observation.TYPE_FENCE, 10, 3));
		assertNull(map.getCell(Observation.TYPE_FENCE, -1, 3));
		assertFalse(worldModel.isValidLocation(10, 3));
		assertTrue(worldModel.isValidLocation(9, 9));
		// No enemy was reported, so the list is empty rather than null.
		assertTrue(map.getObservationsOfType(Observation.TYPE_ENEMY).isEmpty());
	}

	@Test
	public void exploredCellsAndStaticObjectsAreCarriedToTheNextStep() {
		// Step 2 publishes step 1 and carries the older state forward.
		TestWorlds.merge(worldModel, 2, 1, 1, 3);
		ObservationMap map = worldModel.getObservationMap();
		// step 0 saw (2,5) and the wall, step 1 saw (3,3); the cow itself is not carried
		assertTrue(map.isExplored(2, 5));
		assertTrue(map.isExplored(3, 3));
		// (8,8) was never reported, and (10,0) lies off the map.
		assertFalse(map.isExplored(8, 8));
		assertFalse(map.isExplored(10, 0));
		assertTrue(map.isOccupied(5, 4));
		assertNotNull(map.getObservation(Observation.TYPE_FENCE, 5, 9));
		// The cow seen at step 0 is gone two steps later, while the wall at (5,4) and the fence
		// remain.
		assertNull(map.getObservation(Observation.TYPE_COW, 2, 5));
	}
}
