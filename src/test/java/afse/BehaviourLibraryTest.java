/*
 * Before each test it creates herder "a1" from the teleo-reactive program afse/Scripted.aftr on a
 * fresh platform. It reaches the herder's BehaviourController through the module bound to the
 * predicate bcm. run hands the herder an action term inside an inform message and runs one cycle,
 * so the script carries the action out. The tests then inspect the controller's installed and
 * active behaviours. The last test drives a VFH behaviour directly on a small test world, without
 * the agent.
 */
package afse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.interpreter.CoreUtilities;
import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.Predicate;
import com.agentfactory.platform.impl.DefaultAgentPlatform;
import com.agentfactory.service.ams.AgentManagementService;
import com.agentfactory.teleoreactive.interpreter.TeleoReactiveArchitectureFactory;

import velrenex.af.BehaviourController;
import velrenex.af.StateDescriptor;
import velrenex.af.TestWorlds;
import velrenex.af.WorldModel;
import velrenex.af.behaviours.BHPrimitiveExcludeVicinity;
import velrenex.af.behaviours.BHPrimitiveFollowFloodGradient;
import velrenex.af.behaviours.Behaviour;
import velrenex.af.behaviours.BehaviourVFH;
import velrenex.map.Observation;

/** Behaviours installed and activated through a herder's module, as its program runs them. */
public class BehaviourLibraryTest {

	/** Counts its starts. */
	public static class Counting extends Behaviour {
		/**
		 * Counting starts tells a restart apart from an activation that keeps the running
		 * behaviour.
		 */
		int starts = 0;

		public Counting() {
			super("Counting");
			// Declares parameter x, which activateBehaviour(Counting(x, N)) sets.
			addParameter("x", "x", "0");
		}

		public void start() {
			starts++;
		}

		public String getAction(WorldModel worldModel) {
			return "skip";
		}
	}

	AbstractLanguageAgent herder;
	BehaviourController controller;

	@Before
	public void createHerder() throws Exception {
		// A new platform and herder for each test, so behaviours installed by one test never reach
		// the next.
		DefaultAgentPlatform platform = new DefaultAgentPlatform();
		platform.getArchitectureService().registerArchitectureFactory(new TeleoReactiveArchitectureFactory());
		AgentManagementService ams = (AgentManagementService) platform.getPlatformServiceManager().getServiceByName("fipa.std.service.ams");
		herder = (AbstractLanguageAgent) ams.createAgent("a1", "afse/Scripted.aftr");
		BehaviourControllerModule bcm = (BehaviourControllerModule) herder.getModule((Predicate) CoreUtilities.factory.createFormula("bcm"));
		controller = bcm.getBehaviourController();
	}

	void run(String action) {
		// The action term is embedded as the content of an inform message from sender test.
		herder.receive((Function) CoreUtilities.factory.createFormula("message(inform, test, " + action + ")"));
		herder.cycle();
	}

	@Test
	public void addBehaviourInstallsByClassNameAndAnUnknownClassFails() throws Exception {
		run("addBehaviour(velrenex.af.behaviours.BehaviourStop)");
		assertTrue(controller.getBehaviours().containsKey("Stop"));
		// One more cycle lets the herder record the installed behaviour as the belief
		// behaviour(Stop), keyed by the behaviour's name rather than its class.
		herder.cycle();
		assertTrue(herder.getBeliefs().toString().contains("behaviour(Stop)"));
		// Called on the controller directly, an unknown class surfaces as ClassNotFoundException.
		assertThrows(ClassNotFoundException.class, () -> controller.installBehaviour("velrenex.af.behaviours.BehaviourNone"));
	}

	@Test
	public void activateBehaviourSetsItsParametersAndRestartsOnlyOnAChange() {
		Counting counting = new Counting();
		// Installed as an instance so the test keeps a reference to read starts.
		controller.installBehaviour(counting);
		run("activateBehaviour(Counting(x, 3))");
		assertSame(counting, controller.getActiveBehaviour());
		assertEquals("3", counting.getParameterValue("x"));
		assertEquals(1, counting.starts);
		// Same value 3 again: the parameters are unchanged, so starts stays 1.
		run("activateBehaviour(Counting(x, 3))");
		assertEquals(1, counting.starts);
		// Value 4 differs, so the behaviour restarts and starts becomes 2.
		run("activateBehaviour(Counting(x, 4))");
		assertEquals("4", counting.getParameterValue("x"));
		assertEquals(2, counting.starts);
	}

	@Test
	public void aVFHBehaviourNeverPicksAVetoedAction() {
		// A 10x10 world with corral (0,0)-(1,1); herder 1 then reports step 0 at (4,4) seeing a
		// cow at (6,4), and step 1 begins.
		WorldModel worldModel = TestWorlds.world(10, 0, 0, 1, 1);
		TestWorlds.merge(worldModel, 0, 1, 4, 4, new Observation(6, 4, "cow", 1));
		TestWorlds.merge(worldModel, 1, 1, 4, 4);
		BehaviourVFH vfh = new BehaviourVFH("VFH");
		vfh.setAgentID(1);
		// the gradient pulls east, where every move comes within 2 cells of the cow
		vfh.installPrimitive(new BHPrimitiveFollowFloodGradient(50.0, 9, 4, 0));
		vfh.installPrimitive(new BHPrimitiveExcludeVicinity(Observation.TYPE_COW, 2));
		vfh.start();
		// Each of ten rounds processes again, and every choice must still avoid the three eastward
		// moves.
		for (int i = 0; i < 10; i++) {
			vfh.process(worldModel, new StateDescriptor());
			assertFalse(Set.of("east", "northeast", "southeast").contains(vfh.getAction(worldModel)));
		}
	}
}
