// Stand-in for the agent platform's exceptions, written for this project.
package com.agentfactory.platform.core;

public class NoSuchServiceException extends Exception {
	public NoSuchServiceException(String message) {
		super(message);
	}
}
