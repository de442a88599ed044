/*
 * Lets solvers match workers to tasks and list the worker groups of a given size for a task.
 */
package zenvilix;

import java.util.List;
import java.util.Map;

public interface ICoalitionEvaluator {

    Map<IWorker,List<AbstractTask>> getAssignmentCosts(AbstractTask task, List<IWorker> listWorkers);
    public List<List<IWorker>> getPossibleCoalitions( AbstractTask t, List<IWorker> listAvailableWorkers, int assignmentSize );
}
