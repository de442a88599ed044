// Stand-in for the agent platform's term types, written for this project.
package com.agentfactory.logic.update.lang;

/**
 * A compound term f(t1, ..., tn); a constant is a Function of size 0.
 */
public class Function implements ITerm {

	private final String functor;
	private final ITerm[] terms;

	public Function(String functor, ITerm... terms) {
		this.functor = functor;
		this.terms = terms;
	}

	public String functor() {
		return functor;
	}

	public int size() {
		return terms.length;
	}

	public ITerm termAt(int i) {
		return terms[i];
	}

	public String toString() {
		if (terms.length == 0)
			return functor;
		StringBuilder sb = new StringBuilder(functor).append('(');
		for (int i = 0; i < terms.length; i++)
			sb.append(i > 0 ? "," : "").append(terms[i]);
		return sb.append(')').toString();
	}

	public boolean equals(Object o) {
		return o instanceof Function && o.toString().equals(toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}
}
