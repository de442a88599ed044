// Stand-in for the agent platform's exceptions, written for this project.
package com.agentfactory.platform.core;

public class DuplicateAgentNameException extends Exception {
	public DuplicateAgentNameException(String message) {
		super(message);
	}
}
