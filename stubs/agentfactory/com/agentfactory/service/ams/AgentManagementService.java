// Stand-in for the agent platform's agent management service, written for this project.
package com.agentfactory.service.ams;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.interpreter.Program;
import com.agentfactory.platform.core.AgentCreationException;
import com.agentfactory.platform.core.DuplicateAgentNameException;
import com.agentfactory.platform.core.IAgent;
import com.agentfactory.platform.core.IArchitectureFactory;
import com.agentfactory.platform.core.NoSuchArchitectureException;
import com.agentfactory.platform.impl.AbstractPlatformService;

/** Creates the platform's agents from their programs, finds them by name and resumes them. */
public class AgentManagementService extends AbstractPlatformService {

	public static final String NAME = "fipa.std.service.ams";

	private final Map<String, AbstractLanguageAgent> agents = new ConcurrentSkipListMap<String, AbstractLanguageAgent>();

	/** programResource is a classpath resource; its extension picks the architecture. */
	public IAgent createAgent(String name, String programResource) throws NoSuchArchitectureException, DuplicateAgentNameException, AgentCreationException {
		IArchitectureFactory factory = platform.getArchitectureService().getFactory(programResource);
		if (factory == null)
			throw new NoSuchArchitectureException("No architecture for " + programResource);
		if (agents.containsKey(name))
			throw new DuplicateAgentNameException("Agent name in use: " + name);
		Program program;
		try (InputStream in = AgentManagementService.class.getClassLoader().getResourceAsStream(programResource)) {
			if (in == null)
				throw new AgentCreationException("Cannot read agent program " + programResource);
			program = new Program(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (AgentCreationException e) {
			throw e;
		} catch (Exception e) {
			throw new AgentCreationException("Cannot read agent program " + programResource + ": " + e);
		}
		AbstractLanguageAgent agent = factory.createAgent(name, program, platform);
		bind(agent);
		return agent;
	}

	/** Makes the agent known on the platform under its name. */
	public void bind(IAgent agent) {
		agents.put(agent.getName(), (AbstractLanguageAgent) agent);
	}

	/** Starts the agent's cycles. */
	public void resumeAgent(String name) {
		platform.getScheduler().resume(agents.get(name));
	}

	public IAgent getAgentByName(String name) {
		return agents.get(name);
	}

	public List<AbstractLanguageAgent> getAgents() {
		return new ArrayList<AbstractLanguageAgent>(agents.values());
	}
}
