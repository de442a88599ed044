/*
 * Drives one BehaviourController by hand with XML elements shaped like the server's messages. It
 * sends a simulation element first, then perceptions for steps 0 and 1, each with a fresh action
 * element as target. Once the ActivityReadWorldModel activity has run on those steps, the test
 * checks the state descriptor's facts, the world model's cow estimate and the action type the
 * controller wrote.
 */
package velrenex.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import velrenex.map.MapViewer;

/** An activity installed on a herder runs on each step of the simulation. */
public class ActivityTest {

	/**
	 * Parses the text into a DOM and returns only its root element.
	 */
	static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes("UTF-8")))
				.getDocumentElement();
	}

	@Test
	public void anAddedActivityRunsOnAStepAndItsFactsArePublished() throws Exception {
		TestWorlds.startConfigManager();
		BehaviourController herder = new BehaviourController(new WorldModel(new MapViewer("test")));
		herder.setID(1);
		// Installed by class name, the same way behaviours are.
		herder.installActivity("velrenex.af.behaviours.ActivityReadWorldModel");
		// A 10x10 grid of 50 steps with corral (0,0)-(2,2) and line of sight 1.
		herder.processSimulationStart(xml("<simulation id=\"s1\" opponent=\"o1\" steps=\"50\" gsizex=\"10\" gsizey=\"10\" corralx0=\"0\""
				+ " corraly0=\"0\" corralx1=\"2\" corraly1=\"2\" lineOfSight=\"1\"/>"), 0);
		Element target = null;
		for (int step = 0; step < 2; step++) {
			// The herder is at (5,5) with a cow at (1,0) and an obstacle at (0,1), as the cell
			// elements give them; each step's target is created on that perception's own document.
			Element perception = xml("<perception id=\"p" + step + "\" deadline=\"0\" step=\"" + step + "\" posx=\"5\" posy=\"5\" cowsInCorral=\"0\">\n"
					+ "  <cell x=\"1\" y=\"0\">\n    <cow ID=\"3\"/>\n  </cell>\n  <cell x=\"0\" y=\"1\">\n    <obstacle/>\n  </cell>\n</perception>");
			target = perception.getOwnerDocument().createElement("action");
			herder.processRequestAction(perception, target, 0, 0);
		}
		Vector<?> facts = herder.getStateDescriptor().getFacts();
		assertTrue(facts.contains("knownCows(1)"));
		assertTrue(facts.contains("knownHerds(1)"));
		assertTrue(facts.contains("location(5,5)"));
		assertTrue(facts.contains("simulation(s1)"));
		// After step 1 of a 50-step simulation the countdown fact reads 49.
		assertTrue(facts.contains("countdown(49)"));
		// a cow with ID 3 tells that there are at least three
		assertEquals(3, herder.getWorldModel().getEstimatedNumberOfCows());
		// No behaviour is active, and the controller wrote skip as the action's type.
		assertEquals("skip", target.getAttribute("type"));
	}
}
