package afse;

import com.agentfactory.platform.impl.AbstractPlatformService;

import velrenex.af.Log;
import velrenex.af.WorldModel;
import velrenex.map.MapViewer;

/**
 * Platform service that holds the team's one WorldModel and shows it in the map viewer. Every
 * herder's BehaviourController shares it.
 */
public class MapService extends AbstractPlatformService {

	private WorldModel worldModel;
	private String lastEndedSimulation;

	public MapService() {
		MapViewer viewer = new MapViewer("team");
		viewer.setVisible(true);
		worldModel = new WorldModel(viewer);
	}

	public WorldModel getWorldModel() {
		return worldModel;
	}

	/** Called by every herder when a simulation ends; logs the end once per simulation. */
	public synchronized void processSimEnd() {
		String id = worldModel.getSimulationID();
		if (id != null && !id.equals(lastEndedSimulation)) {
			lastEndedSimulation = id;
			Log.info("Simulation " + id + " ended with score " + worldModel.getScore());
		}
	}
}
