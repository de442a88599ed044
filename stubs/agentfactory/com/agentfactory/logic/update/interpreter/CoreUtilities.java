// Stand-in for the agent platform's term utilities, written for this project.
package com.agentfactory.logic.update.interpreter;

import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.ITerm;

/** Reads terms from text and writes them back, strings without their quotes. */
public class CoreUtilities {

	public static final Presenter presenter = new Presenter();
	public static final Factory factory = new Factory();

	public static class Presenter {
		public String toString(ITerm term) {
			if (term instanceof ITerm.Value)
				return ((ITerm.Value) term).value.toString();
			if (!(term instanceof Function) || ((Function) term).size() == 0)
				return term.toString();
			Function f = (Function) term;
			StringBuilder sb = new StringBuilder(f.functor()).append('(');
			for (int i = 0; i < f.size(); i++)
				sb.append(i > 0 ? "," : "").append(toString(f.termAt(i)));
			return sb.append(')').toString();
		}
	}

	public static class Factory {
		/** A Predicate for a constant or compound term, else the integer, string or variable. */
		public ITerm createFormula(String text) {
			Program.Parser parser = new Program.Parser(text);
			ITerm term = parser.term();
			parser.expectEnd();
			return term instanceof Function ? Program.asPredicate((Function) term) : term;
		}
	}
}
