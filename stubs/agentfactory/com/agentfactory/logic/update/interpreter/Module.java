// Stand-in for the agent platform's module API, written for this project.
package com.agentfactory.logic.update.interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.platform.core.IAgent;

/**
 * A Java module of an agent program: actions found by name and arity, and sensors that add
 * beliefs each cycle.
 */
public class Module {

	protected IAgent agent;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Sensor> sensors = new LinkedHashMap<String, Sensor>();
	private final List<Function> sensed = new ArrayList<Function>();

	public void addAction(String pattern, Action action) {
		Function f = (Function) CoreUtilities.factory.createFormula(pattern);
		actions.put(f.functor() + "/" + f.size(), action);
	}

	public void addSensor(String name, Sensor sensor) {
		sensors.put(name, sensor);
	}

	public void addBelief(String belief) {
		sensed.add((Function) CoreUtilities.factory.createFormula(belief));
	}

	/** Runs every sensor and returns the beliefs they added. */
	List<Function> sense() {
		sensed.clear();
		for (Sensor sensor : sensors.values())
			sensor.perceive();
		return new ArrayList<Function>(sensed);
	}

	/** null when this module has no action of that name and arity. */
	Boolean perform(Function action) {
		Action a = actions.get(action.functor() + "/" + action.size());
		if (a == null)
			return null;
		return a.execute(Program.asPredicate(action));
	}
}
