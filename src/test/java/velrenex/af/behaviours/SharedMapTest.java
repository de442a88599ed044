/*
 * Checks the shared map that WorldModel builds from herder reports: cows seen by different herders
 * joined into herds, fences tied to a neighbouring switch, a herd's radius and density statistics,
 * and the map panel's drawing of each map type. Reports of one step are published by the next, so
 * the setup merges three reports at step 0 and then one empty report at step 1 before any test
 * reads the model. The left-and-up fence test replaces the shared world with a two-step world of
 * its own.
 */
package velrenex.af.behaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import velrenex.af.TestWorlds;
import velrenex.af.WorldModel;
import velrenex.map.FenceObservation;
import velrenex.map.GridMapPanel;
import velrenex.map.Herd;
import velrenex.map.Observation;
import velrenex.map.SwitchObservation;

/**
 * Three herders report step 0 to the shared world model; step 1 publishes it, which finds the
 * herds and ties the fences to their switch.
 */
public class SharedMapTest {

	/**
	 * Rebuilt before every test by threeHerdersReport; one test overwrites it with a world of its
	 * own.
	 */
	WorldModel worldModel;

	@Before
	public void threeHerdersReport() {
		worldModel = TestWorlds.world(20, 1, 1, 3, 3);
		// Herder 1 sees cows 1 and 2 side by side at (12,12) and (13,12); herder 2 sees cow 3 at
		// (12,15), so the herd test depends on these three joining across two reports.
		TestWorlds.merge(worldModel, 0, 1, 10, 10, new Observation(12, 12, "cow", 1), new Observation(13, 12, "cow", 2));
		// Cow 4 at (2,2) lies inside the corral (1,1)-(3,3) and must end up in no herd.
		TestWorlds.merge(worldModel, 0, 2, 10, 16, new Observation(12, 15, "cow", 3), new Observation(2, 2, "cow", 4));
		// Herder 3 reports the lone cow 5 and a switch at (8,5), with three fences directly below
		// it in column 8.
		TestWorlds.merge(worldModel, 0, 3, 8, 3, new Observation(18, 2, "cow", 5), new SwitchObservation(8, 5),
				new FenceObservation(8, 6, false), new FenceObservation(8, 7, false), new FenceObservation(8, 8, false));
		// Merged after all three step-0 reports, so publishing sees every herder's cows at once.
		TestWorlds.merge(worldModel, 1, 1, 10, 10);
	}

	@Test
	public void cowsSeenByTwoHerdersJoinAndMergeIntoHerdsLeavingTheCorralOut() {
		List<Observation> herds = worldModel.getAllObjects(Observation.TYPE_HERD);
		// Two herds: cows 1, 2 and 3 in one, cow 5 alone; cow 4 forms none.
		assertEquals(2, herds.size());
		// No cow was seen at (13,13), yet the herd is found there, so a herd is filed under a cell
		// that none of its cows occupies.
		Herd joined = (Herd) worldModel.getObservationMap().getObservation(Observation.TYPE_HERD, 13, 13);
		assertEquals(3, joined.getNumberCows());
		Herd single = (Herd) worldModel.getObservationMap().getObservation(Observation.TYPE_HERD, 18, 2);
		assertEquals(1, single.getNumberCows());
		// Cow 4 is in the corral, so no herd may contain it.
		for (Observation herd : herds)
			for (Object cow : ((Herd) herd).getCows())
				assertTrue(((Observation) cow).getObjectID() != 4);
	}

	@Test
	public void aFenceLineNextToAnObservedSwitchGetsThatSwitch() {
		// Rows 6 to 8 are the three fences below the switch at (8,5).
		for (int y = 6; y <= 8; y++) {
			FenceObservation fence = (FenceObservation) worldModel.getObservationMap().getObservation(Observation.TYPE_FENCE, 8, y);
			assertEquals(8, fence.getSwitchX());
			assertEquals(5, fence.getSwitchY());
			// A fence line running down a column counts as vertical.
			assertTrue(fence.isVertical());
		}
		SwitchObservation s = (SwitchObservation) worldModel.getObservationMap().getObservation(Observation.TYPE_SWITCH, 8, 5);
		// The switch records the last fence row of its line, 8.
		assertEquals(8, s.getYMaxFence());
	}

	@Test
	public void fenceLinesRunningLeftOrUpFromASwitchAreMarkedUpToTheInnerEdge() {
		// Own world: a switch at (4,12) with fences running left to x=1, and a switch at (14,4)
		// with fences running up to y=1.
		worldModel = TestWorlds.world(20, 16, 16, 18, 18);
		TestWorlds.merge(worldModel, 0, 1, 6, 6, new SwitchObservation(4, 12), new FenceObservation(3, 12, false),
				new FenceObservation(2, 12, false), new FenceObservation(1, 12, false), new SwitchObservation(14, 4),
				new FenceObservation(14, 3, false), new FenceObservation(14, 2, false), new FenceObservation(14, 1, false));
		// Step 1 publishes step 0, so the fence links exist before they are read.
		TestWorlds.merge(worldModel, 1, 1, 6, 6);
		FenceObservation left = (FenceObservation) worldModel.getObservationMap().getObservation(Observation.TYPE_FENCE, 1, 12);
		// Even the fence three cells from its switch gets that switch's x.
		assertEquals(4, left.getSwitchX());
		FenceObservation up = (FenceObservation) worldModel.getObservationMap().getObservation(Observation.TYPE_FENCE, 14, 1);
		assertEquals(4, up.getSwitchY());
		assertTrue(up.isVertical());
	}

	@Test
	public void aHerdDenserInItsMiddleRingThanItsOuterRingHasVariableDensity() {
		// radius 10 about (10,10): four cows 5 away, two 10 away
		Herd herd = new Herd(new Observation(10, 10, "cow", 1), 1);
		int[][] cows = { { 15, 10 }, { 5, 10 }, { 10, 15 }, { 10, 5 }, { 20, 10 }, { 0, 10 } };
		for (int i = 0; i < cows.length; i++)
			herd.addCow(new Observation(cows[i][0], cows[i][1], "cow", i + 2));
		// Statistics are computed after the last cow is added; the radius 10 is the distance of
		// the two farthest cows from (10,10).
		herd.updateStatistics();
		assertEquals(10, herd.getRadius());
		assertTrue(herd.hasVariableDensity());
	}

	@Test
	public void theMapViewerDrawsEachMapTypeWithTheCorral() {
		GridMapPanel panel = new GridMapPanel(worldModel);
		// The panel is never shown in a window, so setSize gives it the 200 by 200 area that paint
		// fills.
		panel.setSize(200, 200);
		// Every map type must draw the corral; only the normal occupancy map is also checked for
		// the fence and switch colours.
		for (int type : new int[] { GridMapPanel.MAPTYPE_OCCUPANCY_NORMAL, GridMapPanel.MAPTYPE_OCCUPANCY_HIRES, GridMapPanel.MAPTYPE_FLOOD }) {
			panel.setMapType(type);
			// A fresh image per type keeps one type's pixels from passing another type's check.
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			panel.paint(image.getGraphics());
			// the corral (1,1)-(3,3) spans pixels 15 to 35 at 10 pixels a cell
			assertEquals(Color.blue.getRGB(), image.getRGB(18, 18));
			if (type == GridMapPanel.MAPTYPE_OCCUPANCY_NORMAL) {
				// the fence (8,6) and its switch (8,5)
				assertEquals(Color.orange.brighter().getRGB(), image.getRGB(84, 64));
				assertEquals(Color.PINK.getRGB(), image.getRGB(84, 54));
			}
		}
	}
}
