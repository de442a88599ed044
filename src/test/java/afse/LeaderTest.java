/*
 * Runs the AgentSpeak Leader program against a MapService registered as team1. It fills that
 * service's shared WorldModel with the fenced test world and reads the leader's beliefs after its
 * next cycle. assignments collects, as text, every belief whose functor is assignment. A second
 * assessment of the unchanged world must leave the leader announcing nothing new.
 */
package afse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.agentfactory.agentspeak.interpreter.AgentSpeakArchitectureFactory;
import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.platform.impl.AbstractPlatformServiceManager;
import com.agentfactory.platform.impl.DefaultAgentPlatform;
import com.agentfactory.service.ams.AgentManagementService;

import velrenex.af.TestWorlds;
import velrenex.af.WorldModel;

/** The Leader's allocator module turns the world model's assignments into beliefs. */
public class LeaderTest {

	static List<String> assignments(AbstractLanguageAgent leader) {
		List<String> found = new ArrayList<String>();
		for (Function belief : leader.getBeliefs())
			if (belief.functor().equals("assignment"))
				found.add(belief.toString());
		return found;
	}

	@Test
	public void anAssignmentIsAnnouncedAndNotAgainWhileItStays() throws Exception {
		TestWorlds.startConfigManager();
		DefaultAgentPlatform platform = new DefaultAgentPlatform();
		platform.getArchitectureService().registerArchitectureFactory(new AgentSpeakArchitectureFactory());
		AbstractPlatformServiceManager manager = platform.getPlatformServiceManager();
		// The name team1 is what the leader is given through initialise("mapService(team1)").
		manager.addService(MapService.class, "team1");
		AgentManagementService ams = (AgentManagementService) manager.getServiceByName("fipa.std.service.ams");
		AbstractLanguageAgent leader = (AbstractLanguageAgent) ams.createAgent("Leader", "afse/Leader.aspeak");
		leader.initialise("mapService(team1)");
		leader.cycle();

		WorldModel worldModel = ((MapService) manager.getServiceByName("team1")).getWorldModel();
		// fencedWorld reports step 0 and begins step 1, so the model has assessed and holds
		// assignments for the leader to read.
		TestWorlds.fencedWorld(worldModel);
		leader.cycle();
		List<String> announced = assignments(leader);
		// One assignment for each of the eight workers.
		assertEquals(8, announced.size());
		// a6 stands at (8,10), next to the switch at (9,10), and gets OpenFence with the switch's
		// cell.
		assertTrue(announced.contains("assignment(a6,OpenFence,params(9,10))"));
		// the herders on the task, then the worker's position among them
		assertTrue(announced.toString().matches(".*assignment\\(a2,Herd,params\\(7,4,5,[0-4]\\)\\).*"));
		assertTrue(announced.contains("assignment(a8,Herd,params(16,10,1,0))"));
		// a1 at (5,6) gets Stop with its own position.
		assertTrue(announced.contains("assignment(a1,Stop,params(5,6))"));

		worldModel.assess();
		leader.cycle();
		// Nothing changed, so after the next cycle the leader holds no assignment beliefs.
		assertEquals(0, assignments(leader).size());
	}
}
