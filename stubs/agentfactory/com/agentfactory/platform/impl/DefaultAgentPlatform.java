// Stand-in for the agent platform, written for this project: it hosts the services and runs the
// agents of the project's two agent programs.
package com.agentfactory.platform.impl;

import java.util.ArrayList;
import java.util.List;

import com.agentfactory.platform.core.IArchitectureFactory;
import com.agentfactory.service.ams.AgentManagementService;

public class DefaultAgentPlatform {

	private String name;
	private String domain;
	private MultiThreadScheduler scheduler = new MultiThreadScheduler();
	private final ArchitectureService architectureService = new ArchitectureService();
	private final AbstractPlatformServiceManager serviceManager = new AbstractPlatformServiceManager(this);

	public DefaultAgentPlatform() {
		serviceManager.register(new AgentManagementService(), AgentManagementService.NAME);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setScheduler(MultiThreadScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public MultiThreadScheduler getScheduler() {
		return scheduler;
	}

	public ArchitectureService getArchitectureService() {
		return architectureService;
	}

	public AbstractPlatformServiceManager getPlatformServiceManager() {
		return serviceManager;
	}

	public String toString() {
		return name + "." + domain;
	}

	/** The architectures that agent programs can be written for. */
	public static class ArchitectureService {
		private final List<IArchitectureFactory> factories = new ArrayList<IArchitectureFactory>();

		public void registerArchitectureFactory(IArchitectureFactory factory) {
			factories.add(factory);
		}

		public IArchitectureFactory getFactory(String programName) {
			for (IArchitectureFactory factory : factories)
				if (programName.endsWith(factory.getExtension()))
					return factory;
			return null;
		}
	}
}
