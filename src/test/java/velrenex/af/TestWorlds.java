package velrenex.af;

import java.util.ArrayList;
import java.util.List;

import velrenex.af.behaviours.ConfigManager;
import velrenex.map.FenceObservation;
import velrenex.map.MapViewer;
import velrenex.map.Observation;
import velrenex.map.SwitchObservation;

/**
 * Small worlds for the tests, built through WorldModel.mergeObservations as the herders build
 * theirs.
 */
public class TestWorlds {

	public static void startConfigManager() {
		if (ConfigManager.getInstance() == null)
			new ConfigManager("ConfigManager.cfg");
	}

	/** A world of size x size with its corral, as sim-start sets it up. */
	public static WorldModel world(int size, int x0, int y0, int x1, int y1) {
		startConfigManager();
		WorldModel worldModel = new WorldModel(new MapViewer("test"));
		setUp(worldModel, size, x0, y0, x1, y1);
		return worldModel;
	}

	public static void setUp(WorldModel worldModel, int size, int x0, int y0, int x1, int y1) {
		worldModel.initialize(size, size);
		worldModel.setCorral(x0, y0, x1, y1);
		worldModel.setTotalStepsInSimulation(100);
	}

	/** One herder's report of a step: its own position first. */
	public static void merge(WorldModel worldModel, int step, int agentID, int x, int y, Observation... seen) {
		SimStatus status = new SimStatus("sim", "none", worldModel.getSizeX(), worldModel.getSizeY());
		status.setStep(step);
		List<Observation> observations = new ArrayList<Observation>();
		observations.add(new Observation(x, y, "agent.ally", agentID));
		for (Observation o : seen)
			observations.add(o);
		worldModel.mergeObservations(status, observations);
	}

	/**
	 * 20x20, corral (2,2)-(4,4), everything explored. A wall at x=10 whose only gap is the fence
	 * (10,10)-(11,10), with its switch at (9,10). Three cows by the corral at (6,3), (7,3), (6,4),
	 * two behind the fence at (15,10), (16,10). Eight workers: five by the corral, one by the
	 * switch, two far off. Step 0 is reported and step 1 begins, so the world model assesses.
	 */
	public static List<BehaviourController> fencedWorld(WorldModel worldModel) {
		setUp(worldModel, 20, 2, 2, 4, 4);
		int[][] positions = { { 5, 6 }, { 6, 7 }, { 7, 7 }, { 8, 6 }, { 4, 7 }, { 8, 10 }, { 8, 15 }, { 2, 18 } };
		List<BehaviourController> workers = new ArrayList<BehaviourController>();
		for (int i = 0; i < positions.length; i++) {
			BehaviourController worker = new BehaviourController(worldModel);
			worker.setID(i + 1);
			worker.setX(positions[i][0]);
			worker.setY(positions[i][1]);
			worldModel.addWorker("a" + (i + 1), worker);
			workers.add(worker);
		}
		List<Observation> seen = new ArrayList<Observation>();
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				seen.add(new Observation(x, y, "empty", 0));
		for (int y = 0; y < 20; y++)
			if (y != 10)
				seen.add(new Observation(10, y, "obstacle", 0));
		seen.add(new FenceObservation(10, 10, false));
		seen.add(new FenceObservation(11, 10, false));
		seen.add(new SwitchObservation(9, 10));
		int[][] cows = { { 6, 3 }, { 7, 3 }, { 6, 4 }, { 15, 10 }, { 16, 10 } };
		for (int i = 0; i < cows.length; i++)
			seen.add(new Observation(cows[i][0], cows[i][1], "cow", i + 1));
		merge(worldModel, 0, 1, 5, 6, seen.toArray(new Observation[0]));
		for (int i = 1; i < positions.length; i++)
			merge(worldModel, 0, i + 1, positions[i][0], positions[i][1]);
		merge(worldModel, 1, 1, 5, 6);
		return workers;
	}
}
