// Stand-in for the agent platform's agents, written for this project: the agent cycle of the
// project's README.
package com.agentfactory.logic.update.interpreter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.ITerm;
import com.agentfactory.logic.update.lang.Predicate;
import com.agentfactory.platform.core.AgentCreationException;
import com.agentfactory.platform.core.IAgent;
import com.agentfactory.platform.impl.AbstractPlatformService;
import com.agentfactory.platform.impl.DefaultAgentPlatform;
import com.agentfactory.service.ams.AgentManagementService;

/**
 * An agent that runs a program with modules. Each cycle its beliefs are its lasting ones, those
 * its modules' sensors add, and one message(performative, sender, content) per message received
 * since the last cycle; then the program acts on them.
 */
public abstract class AbstractLanguageAgent implements IAgent {

	private final String name;
	private final DefaultAgentPlatform platform;
	protected final Program program;
	private final List<Function> lasting = Collections.synchronizedList(new ArrayList<Function>());
	private final Map<String, Module> modules = new LinkedHashMap<String, Module>();
	private final List<Function> inbox = new ArrayList<Function>();
	private volatile List<Function> lastBeliefs = new ArrayList<Function>();

	protected AbstractLanguageAgent(String name, Program program, DefaultAgentPlatform platform) throws AgentCreationException {
		this.name = name;
		this.program = program;
		this.platform = platform;
		for (Map.Entry<String, String> declaration : program.modules.entrySet()) {
			try {
				Module module = (Module) Class.forName(declaration.getValue()).getDeclaredConstructor().newInstance();
				module.agent = this;
				modules.put(declaration.getKey(), module);
			} catch (Exception | LinkageError e) {
				throw new AgentCreationException("Cannot create module " + declaration.getValue() + " of " + name + ": " + e);
			}
		}
	}

	public void initialise(String belief) {
		lasting.add((Function) CoreUtilities.factory.createFormula(belief));
	}

	public String getName() {
		return name;
	}

	public AbstractPlatformService getPlatformService(String name) {
		return platform.getPlatformServiceManager().getServiceByName(name);
	}

	public Module getModule(Predicate id) {
		return modules.get(id.functor());
	}

	public void receive(Function message) {
		synchronized (inbox) {
			inbox.add(message);
		}
	}

	/** The beliefs of the last cycle. */
	public List<Function> getBeliefs() {
		return lastBeliefs;
	}

	public void cycle() {
		List<Function> beliefs = new ArrayList<Function>(lasting);
		for (Module module : modules.values())
			beliefs.addAll(module.sense());
		synchronized (inbox) {
			beliefs.addAll(inbox);
			inbox.clear();
		}
		lastBeliefs = beliefs;
		act(beliefs);
	}

	protected abstract void act(List<Function> beliefs);

	/** Runs an instantiated action: .send, or the module action of the same name and arity. */
	protected void perform(ITerm term) {
		Function action = (Function) term;
		if (action.functor().equals(".send")) {
			String receiver = CoreUtilities.presenter.toString(((Function) action.termAt(1)).termAt(0));
			AgentManagementService ams = (AgentManagementService) getPlatformService(AgentManagementService.NAME);
			AbstractLanguageAgent agent = (AbstractLanguageAgent) ams.getAgentByName(receiver);
			if (agent != null)
				agent.receive(new Function("message", action.termAt(0), new Function(name), action.termAt(2)));
			return;
		}
		for (Module module : modules.values())
			if (module.perform(action) != null)
				return;
		System.err.println(name + ": no module action for " + action);
	}
}
