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

	WorldModel worldModel;

	@Before
	public void threeHerdersReport() {
		worldModel = TestWorlds.world(20, 1, 1, 3, 3);
		TestWorlds.merge(worldModel, 0, 1, 10, 10, new Observation(12, 12, "cow", 1), new Observation(13, 12, "cow", 2));
		TestWorlds.merge(worldModel, 0, 2, 10, 16, new Observation(12, 15, "cow", 3), new Observation(2, 2, "cow", 4));
		TestWorlds.merge(worldModel, 0, 3, 8, 3, new Observation(18, 2, "cow", 5), new SwitchObservation(8, 5),
				new FenceObservation(8, 6, false), new FenceObservation(8, 7, false), new FenceObservation(8, 8, false));
		TestWorlds.merge(worldModel, 1, 1, 10, 10);
	}

	@Test
	public void cowsSeenByTwoHerdersJoinAndMergeIntoHerdsLeavingTheCorralOut() {
		List<Observation> herds = worldModel.getAllObjects(Observation.TYPE_HERD);
		assertEquals(2, herds.size());
		Herd joined = (Herd) worldModel.getObservationMap().getObservation(Observation.TYPE_HERD, 13, 13);
		assertEquals(3, joined.getNumberCows());
		Herd single = (Herd) worldModel.getObservationMap().getObservation(Observation.TYPE_HERD, 18, 2);
		assertEquals(1, single.getNumberCows());
		for (Observation herd : herds)
			for (Object cow : ((Herd) herd).getCows())
				assertTrue(((Observation) cow).getObjectID() != 4);
	}

	@Test
	public void aFenceLineNextToAnObservedSwitchGetsThatSwitch() {
		for (int y = 6; y <= 8; y++) {
			FenceObservation fence = (FenceObservation) worldModel.getObservationMap().getObservation(Observation.TYPE_FENCE, 8, y);
			assertEquals(8, fence.getSwitchX());
			assertEquals(5, fence.getSwitchY());
			assertTrue(fence.isVertical());
		}
		SwitchObservation s = (SwitchObservation) worldModel.getObservationMap().getObservation(Observation.TYPE_SWITCH, 8, 5);
		assertEquals(8, s.getYMaxFence());
	}

	@Test
	public void theMapViewerDrawsEachMapTypeWithTheCorral() {
		GridMapPanel panel = new GridMapPanel(worldModel);
		panel.setSize(200, 200);
		for (int type : new int[] { GridMapPanel.MAPTYPE_OCCUPANCY_NORMAL, GridMapPanel.MAPTYPE_OCCUPANCY_HIRES, GridMapPanel.MAPTYPE_FLOOD }) {
			panel.setMapType(type);
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			panel.paint(image.getGraphics());
			// the corral (1,1)-(3,3) spans pixels 15 to 35 at 10 pixels a cell
			assertEquals(Color.blue.getRGB(), image.getRGB(18, 18));
		}
	}
}
