// Stand-in for the agent platform's module API, written for this project.
package com.agentfactory.logic.update.interpreter;

/** A module sensor: each cycle it adds beliefs through its module's addBelief. */
public interface Sensor {
	public void perceive();
}
