/*
 * Stores a worker list and two evaluators that subclasses use to build a worker-to-task mapping in
 * getBestAssignment. Workers are added one at a time by addWorker, and both evaluators are set by
 * the constructor and can be replaced later through the setters.
 */
package zenvilix;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractSolver {

    protected List<IWorker> listWorkers;
    protected ICoalitionEvaluator coalitionEvaluator;
    protected ITaskEvaluator taskEvaluator;

    public AbstractSolver( ICoalitionEvaluator coalitionEvaluator, ITaskEvaluator taskEvaluator ) {

        // Each solver starts with an empty list, and addWorker appends without checking, so the
        // same worker can appear twice.
        this.listWorkers = new LinkedList<>();
        this.coalitionEvaluator = coalitionEvaluator;
        this.taskEvaluator = taskEvaluator;
    }

    public void addWorker(IWorker worker) {

        listWorkers.add( worker );
    }

    public ICoalitionEvaluator getCoalitionEvaluator() {
        return coalitionEvaluator;
    }

    public void setCoalitionEvaluator(ICoalitionEvaluator coalitionEvaluator) {
        this.coalitionEvaluator = coalitionEvaluator;
    }

    public ITaskEvaluator getTaskEvaluator() {
        return taskEvaluator;
    }

    public void setTaskEvaluator(ITaskEvaluator taskEvaluator) {
        this.taskEvaluator = taskEvaluator;
    }

    /**
     * Returns the field itself, so changes made by the caller change the solver's own workers.
     */
    public List<IWorker> getListWorkers() {
        return listWorkers;
    }

    /**
     * Assigns the workers to tasks.
     * @return the task assigned to each worker
     */
    public abstract Map<IWorker,AbstractTask> getBestAssignment();
}
