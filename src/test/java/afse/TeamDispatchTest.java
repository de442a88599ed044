/*
 * Opens a ContestServer on the sample map for 40 steps of 150 ms each, plays it on a background
 * thread, and launches the whole team through Main with host and password. Every 100 ms the test
 * polls herders a1 to a20 until one holds an activeTask belief while running a behaviour other
 * than Stop. It checks that this behaviour is the one BEHAVIOUR_OF_TASK gives for the task type.
 * For Explore and OpenFence it also checks that the behaviour's x and y equal the task's first two
 * params. The match is joined at the end, so the test lasts the whole game within its 90 s
 * timeout.
 */
package afse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Map;

import org.junit.Test;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.interpreter.CoreUtilities;
import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.Predicate;
import com.agentfactory.service.ams.AgentManagementService;

import contestserver.ContestServer;
import velrenex.af.HerderPlayTest;
import velrenex.af.behaviours.Behaviour;

/**
 * The team started as Main starts it plays against the contest server stand-in: the Leader sends
 * the world model's assignments, and each herder runs the behaviour of its task.
 */
public class TeamDispatchTest {

	/**
	 * Task type to behaviour name; a type missing here maps to null and fails the assertEquals.
	 */
	static final Map<String, String> BEHAVIOUR_OF_TASK = Map.of("Herd", "SingleHerd", "Explore", "MoveToViaShortestPath",
			"OpenFence", "OpenFence", "AnnoyEnemy", "AnnoyEnemy", "DefendCorral", "DefendCorral");

	@Test(timeout = 90000)
	public void herdersRunTheBehaviourOfTheTaskTheLeaderSentThem() throws Exception {
		ContestServer server = new ContestServer("--map", "stubs/contestserver/sample.map", "--password", "secret", "--steps", "40",
				"--step-time", "150");
		server.open();
		Thread match = HerderPlayTest.playInBackground(server);
		Main.main(new String[] { "localhost", "secret" });
		AgentManagementService ams = (AgentManagementService) Main.manager.getServiceByName("fipa.std.service.ams");

		Behaviour running = null;
		Function task = null;
		// The poll has no bound of its own; the test's timeout ends it if no herder ever gets a
		// task.
		while (running == null) {
			Thread.sleep(100);
			for (int i = 1; i <= 20 && running == null; i++) {
				AbstractLanguageAgent herder = (AbstractLanguageAgent) ams.getAgentByName("a" + i);
				BehaviourControllerModule bcm = (BehaviourControllerModule) herder.getModule((Predicate) CoreUtilities.factory.createFormula("bcm"));
				Behaviour behaviour = bcm.getBehaviourController().getActiveBehaviour();
				for (Function belief : herder.getBeliefs())
					if (belief.functor().equals("activeTask") && behaviour != null && !behaviour.getName().equals("Stop")) {
						task = belief;
						running = behaviour;
					}
			}
		}
		// termAt(0) is the task type and termAt(1) its params term.
		String type = task.termAt(0).toString();
		assertEquals(BEHAVIOUR_OF_TASK.get(type), running.getName());
		if (type.equals("Explore") || type.equals("OpenFence")) {
			Function params = (Function) task.termAt(1);
			assertEquals(params.termAt(0).toString(), running.getParameterValue("x"));
			assertEquals(params.termAt(1).toString(), running.getParameterValue("y"));
		}
		assertNotNull(ams.getAgentByName("Leader"));
		match.join();
	}
}
