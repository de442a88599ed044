// Stand-in for the agent platform's module API, written for this project.
package com.agentfactory.logic.update.interpreter;

import com.agentfactory.logic.update.lang.Predicate;

/** A module action, run with the instantiated action term. */
public interface Action {
	public boolean execute(Predicate activity);
}
