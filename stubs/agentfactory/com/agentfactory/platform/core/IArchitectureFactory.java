// Stand-in for the agent platform's architectures, written for this project.
package com.agentfactory.platform.core;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.interpreter.Program;
import com.agentfactory.platform.impl.DefaultAgentPlatform;

/** Creates the agents whose program files end in its extension. */
public interface IArchitectureFactory {

	public String getExtension();

	public AbstractLanguageAgent createAgent(String name, Program program, DefaultAgentPlatform platform) throws AgentCreationException;
}
