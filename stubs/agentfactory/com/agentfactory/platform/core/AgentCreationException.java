// Stand-in for the agent platform's exceptions, written for this project.
package com.agentfactory.platform.core;

public class AgentCreationException extends Exception {
	public AgentCreationException(String message) {
		super(message);
	}
}
