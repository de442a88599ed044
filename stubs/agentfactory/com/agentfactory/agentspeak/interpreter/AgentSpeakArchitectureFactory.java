// Stand-in for the agent platform's AgentSpeak architecture, written for this project.
package com.agentfactory.agentspeak.interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.interpreter.Program;
import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.ITerm;
import com.agentfactory.platform.core.AgentCreationException;
import com.agentfactory.platform.core.IArchitectureFactory;
import com.agentfactory.platform.impl.DefaultAgentPlatform;

/**
 * Agents of .aspeak programs. Each cycle every belief that was not there in the last cycle is an
 * event +belief, and every goal posted in the last cycle an event +!goal; for each event the
 * first plan whose trigger matches and whose condition holds runs its steps.
 */
public class AgentSpeakArchitectureFactory implements IArchitectureFactory {

	public String getExtension() {
		return ".aspeak";
	}

	public AbstractLanguageAgent createAgent(String name, Program program, DefaultAgentPlatform platform) throws AgentCreationException {
		return new AbstractLanguageAgent(name, program, platform) {
			private Set<Function> previous = new HashSet<Function>();
			private List<Function> goals = new ArrayList<Function>();

			protected void act(List<Function> beliefs) {
				List<Function> posted = goals;
				goals = new ArrayList<Function>();
				Set<Function> current = new HashSet<Function>(beliefs);
				for (Function belief : current)
					if (!previous.contains(belief))
						handle(false, belief, beliefs);
				previous = current;
				for (Function goal : posted)
					handle(true, goal, beliefs);
			}

			private void handle(boolean goal, Function event, List<Function> beliefs) {
				for (Program.Plan plan : program.plans) {
					Map<String, ITerm> bindings = new HashMap<String, ITerm>();
					if (plan.goal != goal || !Program.match(plan.trigger, event, bindings))
						continue;
					bindings = Program.solve(plan.condition, 0, beliefs, bindings);
					if (bindings == null)
						continue;
					for (ITerm step : plan.steps) {
						ITerm action = Program.instantiate(step, bindings);
						if (((Function) action).functor().equals("!"))
							goals.add((Function) ((Function) action).termAt(0));
						else
							perform(action);
					}
					return;
				}
			}
		};
	}
}
