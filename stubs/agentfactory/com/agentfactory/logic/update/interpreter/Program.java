// Stand-in for the agent platform's program reader and logic, written for this project: the
// language subset of the project's two agent programs (see the project's README).
package com.agentfactory.logic.update.interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.ITerm;
import com.agentfactory.logic.update.lang.Predicate;

/**
 * An agent program: its module declarations, teleo-reactive rules and AgentSpeak plans.
 */
public class Program {

	/** A belief pattern, or ~pattern when negated. */
	public static class Literal {
		boolean negated;
		ITerm pattern;
	}

	/** condition -> action; */
	public static class Rule {
		public List<Literal> condition;
		public ITerm action;
	}

	/** +trigger : condition <- steps; or +!goal : condition <- steps; */
	public static class Plan {
		public boolean goal;
		public ITerm trigger;
		public List<Literal> condition;
		public List<ITerm> steps = new ArrayList<ITerm>();
	}

	public final Map<String, String> modules = new LinkedHashMap<String, String>();
	public final List<Rule> rules = new ArrayList<Rule>();
	public final List<Plan> plans = new ArrayList<Plan>();

	public Program(String text) {
		Parser p = new Parser(text);
		while (!p.atEnd()) {
			if (p.peek(0).equals("module") && p.peek(2).equals("->")) {
				p.next();
				String id = p.next();
				p.expect("->");
				modules.put(id, p.next());
			} else if (p.peek(0).equals("+")) {
				p.next();
				Plan plan = new Plan();
				plan.goal = p.peek(0).equals("!");
				if (plan.goal)
					p.next();
				plan.trigger = p.term();
				p.expect(":");
				plan.condition = p.condition();
				p.expect("<-");
				do {
					plan.steps.add(p.peek(0).equals("!") ? new Function("!", p.skip().term()) : p.term());
				} while (p.accept(","));
				plans.add(plan);
			} else {
				Rule rule = new Rule();
				rule.condition = p.condition();
				p.expect("->");
				rule.action = p.term();
				rules.add(rule);
			}
			p.expect(";");
		}
	}

	static Predicate asPredicate(Function f) {
		ITerm[] args = new ITerm[f.size()];
		for (int i = 0; i < args.length; i++)
			args[i] = f.termAt(i);
		return new Predicate(f.functor(), args);
	}

	/** Matches a pattern against a ground term, adding to the bindings; false leaves them spoilt. */
	public static boolean match(ITerm pattern, ITerm ground, Map<String, ITerm> bindings) {
		if (pattern instanceof ITerm.Variable) {
			String name = ((ITerm.Variable) pattern).name;
			ITerm bound = bindings.get(name);
			if (bound == null) {
				bindings.put(name, ground);
				return true;
			}
			return bound.equals(ground);
		}
		if (pattern instanceof Function && ground instanceof Function) {
			Function p = (Function) pattern, g = (Function) ground;
			if (!p.functor().equals(g.functor()) || p.size() != g.size())
				return false;
			for (int i = 0; i < p.size(); i++)
				if (!match(p.termAt(i), g.termAt(i), bindings))
					return false;
			return true;
		}
		return pattern.equals(ground);
	}

	/** The term with its bound variables replaced. */
	public static ITerm instantiate(ITerm term, Map<String, ITerm> bindings) {
		if (term instanceof ITerm.Variable) {
			ITerm bound = bindings.get(((ITerm.Variable) term).name);
			return bound == null ? term : bound;
		}
		if (!(term instanceof Function))
			return term;
		Function f = (Function) term;
		ITerm[] args = new ITerm[f.size()];
		for (int i = 0; i < args.length; i++)
			args[i] = instantiate(f.termAt(i), bindings);
		return new Function(f.functor(), args);
	}

	/**
	 * The first bindings, from left to right, under which the condition holds over the beliefs, or
	 * null when it does not hold.
	 */
	public static Map<String, ITerm> solve(List<Literal> condition, int i, List<Function> beliefs, Map<String, ITerm> bindings) {
		if (i == condition.size())
			return bindings;
		Literal literal = condition.get(i);
		if (literal.pattern instanceof Function && literal.pattern.toString().equals("true"))
			return solve(condition, i + 1, beliefs, bindings);
		for (Function belief : beliefs) {
			Map<String, ITerm> next = new HashMap<String, ITerm>(bindings);
			if (match(literal.pattern, belief, next)) {
				if (literal.negated)
					return null;
				Map<String, ITerm> result = solve(condition, i + 1, beliefs, next);
				if (result != null)
					return result;
			}
		}
		return literal.negated ? solve(condition, i + 1, beliefs, bindings) : null;
	}

	/** Reads the tokens of program text and terms. */
	public static class Parser {
		private final List<String> tokens = new ArrayList<String>();
		private int pos = 0;

		public Parser(String text) {
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				int start = i;
				if (Character.isWhitespace(c)) {
					i++;
					continue;
				} else if (text.startsWith("//", i)) {
					while (i < text.length() && text.charAt(i) != '\n')
						i++;
					continue;
				} else if (c == '"') {
					i = text.indexOf('"', i + 1) + 1;
					if (i == 0)
						throw new IllegalArgumentException("unterminated string: " + text);
				} else if (text.startsWith("->", i) || text.startsWith("<-", i)) {
					i += 2;
				} else if (Character.isLetterOrDigit(c) || c == '?' || c == '.' || c == '-') {
					i++;
					while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '.'))
						i++;
				} else {
					i++;
				}
				tokens.add(text.substring(start, i));
			}
		}

		boolean atEnd() {
			return pos >= tokens.size();
		}

		String peek(int k) {
			return pos + k < tokens.size() ? tokens.get(pos + k) : "";
		}

		String next() {
			if (atEnd())
				throw new IllegalArgumentException("unexpected end of text");
			return tokens.get(pos++);
		}

		Parser skip() {
			pos++;
			return this;
		}

		boolean accept(String token) {
			if (!peek(0).equals(token))
				return false;
			pos++;
			return true;
		}

		void expect(String token) {
			if (!accept(token))
				throw new IllegalArgumentException("expected " + token + " but found '" + peek(0) + "' at token " + pos);
		}

		void expectEnd() {
			if (!atEnd())
				throw new IllegalArgumentException("unexpected '" + peek(0) + "'");
		}

		ITerm term() {
			String token = next();
			char c = token.charAt(0);
			if (c == '"')
				return new ITerm.Value(token.substring(1, token.length() - 1));
			if (c == '?')
				return new ITerm.Variable(token.substring(1));
			if (Character.isDigit(c) || c == '-')
				return new ITerm.Value(Integer.valueOf(token));
			if (!Character.isLetter(c) && c != '.')
				throw new IllegalArgumentException("unexpected '" + token + "'");
			List<ITerm> args = new ArrayList<ITerm>();
			if (accept("(")) {
				do {
					args.add(term());
				} while (accept(","));
				expect(")");
			}
			return new Function(token, args.toArray(new ITerm[0]));
		}

		List<Literal> condition() {
			List<Literal> literals = new ArrayList<Literal>();
			do {
				Literal literal = new Literal();
				literal.negated = accept("~");
				literal.pattern = term();
				literals.add(literal);
			} while (accept("&"));
			return literals;
		}
	}
}
