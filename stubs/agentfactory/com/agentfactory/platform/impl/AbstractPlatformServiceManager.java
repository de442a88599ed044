// Stand-in for the agent platform's service manager, written for this project.
package com.agentfactory.platform.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.agentfactory.platform.core.NoSuchServiceException;

/** The platform's services by name. */
public class AbstractPlatformServiceManager {

	private final DefaultAgentPlatform platform;
	private final Map<String, AbstractPlatformService> services = new ConcurrentHashMap<String, AbstractPlatformService>();

	AbstractPlatformServiceManager(DefaultAgentPlatform platform) {
		this.platform = platform;
	}

	/** Creates the service with its no-argument constructor and registers it under the name. */
	public void addService(Class<? extends AbstractPlatformService> serviceClass, String name) throws NoSuchServiceException {
		try {
			register(serviceClass.getDeclaredConstructor().newInstance(), name);
		} catch (Exception | LinkageError e) {
			throw new NoSuchServiceException("Cannot create service " + name + ": " + e);
		}
	}

	void register(AbstractPlatformService service, String name) {
		service.platform = platform;
		services.put(name, service);
	}

	public AbstractPlatformService getServiceByName(String name) {
		return services.get(name);
	}
}
