// Stand-in for the agent platform's services, written for this project.
package com.agentfactory.platform.impl;

/** A service that agents find by name on their platform. */
public abstract class AbstractPlatformService {

	protected DefaultAgentPlatform platform;
}
