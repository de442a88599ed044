// Stand-in for the agent platform's term types, written for this project.
package com.agentfactory.logic.update.lang;

/**
 * A term used as a belief, an action or a module id.
 */
public class Predicate extends Function {

	public Predicate(String functor, ITerm... terms) {
		super(functor, terms);
	}
}
