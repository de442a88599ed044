// Stand-in for the agent platform's term types, written for this project: only what its code and
// its two agent programs use.
package com.agentfactory.logic.update.lang;

/**
 * A term of the agent language. toString gives the term's syntax, strings with their quotes.
 */
public interface ITerm {

	/** A variable ?name of a program. */
	public static class Variable implements ITerm {
		public final String name;

		public Variable(String name) {
			this.name = name;
		}

		public String toString() {
			return "?" + name;
		}
	}

	/** An integer or a string. */
	public static class Value implements ITerm {
		public final Object value;

		public Value(Object value) {
			this.value = value;
		}

		public String toString() {
			return value instanceof String ? "\"" + value + "\"" : value.toString();
		}

		public boolean equals(Object o) {
			return o instanceof Value && ((Value) o).value.equals(value);
		}

		public int hashCode() {
			return value.hashCode();
		}
	}
}
