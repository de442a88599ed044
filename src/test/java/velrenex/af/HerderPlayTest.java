/*
 * Plays real client connections against a ContestServer on the sample map. Each herder is a
 * BehaviourController with MoveToViaShortestPath toward (30,11), pointed at a shared MapService
 * and logged in on a given port. The first test plays eight steps on the test thread with two
 * herders, then checks the shared world model. The second gives one herder a wrong password and
 * waits for the refusal on the client logger. A second herder then plays the two-step match.
 */
package velrenex.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

import afse.MapService;
import contestserver.ContestServer;
import velrenex.agent.AbstractAgent;
import velrenex.map.Observation;

/**
 * Herders play through BehaviourController on the map service's WorldModel, against the contest
 * server stand-in on the sample map (start cells (3,11), (4,11), ...).
 */
public class HerderPlayTest {

	/**
	 * The same logger that AbstractAgent writes its connection messages to.
	 */
	static final Logger CLIENT_LOG = Logger.getLogger(AbstractAgent.class.getName());

	@BeforeClass
	public static void startConfigManager() {
		TestWorlds.startConfigManager();
	}

	static ContestServer server(int port, int agents, int steps) throws Exception {
		// Each test uses its own port, so the two servers never share one.
		ContestServer server = new ContestServer("--map", "stubs/contestserver/sample.map", "--password", "pw", "--port", "" + port,
				"--agents", "" + agents, "--steps", "" + steps, "--step-time", "200");
		server.open();
		return server;
	}

	/** Plays the match on a thread of its own, to be joined. */
	public static Thread playInBackground(ContestServer server) {
		Thread match = new Thread(() -> {
			try {
				server.play();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so a failure of play is rethrown
				// unchecked and ends only the match thread.
				throw new RuntimeException(e);
			}
		});
		match.start();
		return match;
	}

	static BehaviourController herder(MapService mapService, int id, String password, int port) throws Exception {
		BehaviourController herder = new BehaviourController();
		herder.installBehaviour("velrenex.af.behaviours.BehaviourMoveToViaShortestPath");
		herder.setID(id);
		herder.setSharedMap(mapService);
		// Activation parameters are given as name and value pairs in one space-separated string.
		herder.activateBehaviour("MoveToViaShortestPath", "x 30 y 11 ");
		herder.setHost("localhost");
		herder.setPort(port);
		herder.setUsername("h" + id);
		herder.setPassword(password);
		// start returns at once; the herder connects and plays on its own thread.
		herder.start();
		return herder;
	}

	@Test(timeout = 30000)
	public void herdersActionsMoveThemAndTheSharedWorldModelHoldsWhatTheySaw() throws Exception {
		ContestServer server = server(12311, 2, 8);
		MapService mapService = new MapService();
		List<BehaviourController> herders = new ArrayList<BehaviourController>();
		for (int id = 1; id <= 2; id++)
			herders.add(herder(mapService, id, "pw", 12311));
		// On the test thread, play blocks until the match is over.
		server.play();

		WorldModel worldModel = mapService.getWorldModel();
		assertEquals(40, worldModel.getSizeX());
		// Eight steps are numbered 0 to 7.
		assertEquals(7, worldModel.getCurrentStep());
		// the second herder starts at (4,11) with the way east free
		assertTrue(herders.get(1).getX() > 7);
		assertEquals(herders.get(1).getX(), worldModel.getX(2));
		assertTrue(worldModel.getObservationMap().isOccupied(0, 11));
		assertTrue(worldModel.getObservationMap().isExplored(3, 3));
		assertTrue(worldModel.isInCorral(3, 3));
		assertTrue(worldModel.getAllObjects(Observation.TYPE_CORRAL_ALLY).size() > 0);
	}

	@Test(timeout = 30000)
	public void aRefusedLoginIsLoggedAndEndsTheHerder() throws Exception {
		LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<String>();
		// Each log message goes into a queue, so the test can wait for the refusal without
		// sleeping.
		CLIENT_LOG.addHandler(new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		ContestServer server = server(12312, 1, 2);
		Thread match = playInBackground(server);
		MapService mapService = new MapService();
		BehaviourController refused = herder(mapService, 1, "wrong", 12312);
		// poll waits up to 10 s and returns null if nothing is logged, which fails the assertion.
		assertEquals("Login refused for h1", messages.poll(10, TimeUnit.SECONDS));

		// The server takes one agent, so the match is played by this herder with the right
		// password.
		herder(mapService, 2, "pw", 12312);
		match.join();
		// The refused herder never got a perception, so its x is still 0.
		assertEquals(0, refused.getX());
		// A two-step match ends on step 1.
		assertEquals(1, mapService.getWorldModel().getCurrentStep());
	}
}
