// Stand-in for the agent platform's agent interface, written for this project.
package com.agentfactory.platform.core;

import com.agentfactory.platform.impl.AbstractPlatformService;

public interface IAgent {

	/** Adds a lasting belief. */
	public void initialise(String belief);

	public String getName();

	public AbstractPlatformService getPlatformService(String name);
}
