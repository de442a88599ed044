// Stand-in for the agent platform's exceptions, written for this project.
package com.agentfactory.platform.core;

public class NoSuchArchitectureException extends Exception {
	public NoSuchArchitectureException(String message) {
		super(message);
	}
}
