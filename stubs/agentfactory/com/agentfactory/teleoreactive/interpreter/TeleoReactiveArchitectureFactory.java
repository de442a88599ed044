// Stand-in for the agent platform's teleo-reactive architecture, written for this project.
package com.agentfactory.teleoreactive.interpreter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.interpreter.Program;
import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.ITerm;
import com.agentfactory.platform.core.AgentCreationException;
import com.agentfactory.platform.core.IArchitectureFactory;
import com.agentfactory.platform.impl.DefaultAgentPlatform;

/** Agents of .aftr programs: each cycle the first rule whose condition holds runs its action once. */
public class TeleoReactiveArchitectureFactory implements IArchitectureFactory {

	public String getExtension() {
		return ".aftr";
	}

	public AbstractLanguageAgent createAgent(String name, Program program, DefaultAgentPlatform platform) throws AgentCreationException {
		return new AbstractLanguageAgent(name, program, platform) {
			protected void act(List<Function> beliefs) {
				for (Program.Rule rule : program.rules) {
					Map<String, ITerm> bindings = Program.solve(rule.condition, 0, beliefs, new HashMap<String, ITerm>());
					if (bindings != null) {
						perform(Program.instantiate(rule.action, bindings));
						return;
					}
				}
			}
		};
	}
}
