package zenvilix;

import java.util.List;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

// Defines the required methods of Task Evaluators
public interface ITaskEvaluator {
	
	/**
	 * Reads the world model and state descriptor for this evaluator.
	 */
	public void process( WorldModel model, StateDescriptor desc );
	public List<AbstractTask> getTasks();
}
