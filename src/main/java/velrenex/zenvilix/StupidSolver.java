package velrenex.zenvilix;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zenvilix.AbstractSolver;
import zenvilix.AbstractTask;
import zenvilix.ICoalitionEvaluator;
import zenvilix.ITaskEvaluator;
import zenvilix.IWorker;

public class StupidSolver extends AbstractSolver {
    private TaskGUI taskGui;

    /**
     * Orders by value minus cost, highest first, and tasks of equal net value, such as herd tasks
     * worth Double.MAX_VALUE, by cost alone, cheapest first. For example, value 10 cost 3 (net 7)
     * comes before value 8 cost 4 (net 4).
     */
    class ComparatorTasks implements Comparator<AbstractTask> {
        @Override
        public int compare (AbstractTask task1, AbstractTask task2) {
            double netValue1 = task1.getValue()-task1.getCost();
            double netValue2 = task2.getValue()-task2.getCost();
            if (netValue1 == netValue2) {
                netValue1 = -task1.getCost();
                netValue2 = -task2.getCost();
            }
            if(netValue1 > netValue2) {
                return -1;
            } else if (netValue2 > netValue1) {
                return 1;
            } else return 0;
        }
    }

    private Map<IWorker,AbstractTask> lastAssignmentMap = new HashMap<IWorker,AbstractTask>();

    List<AbstractTask> listTasksAssigned = new LinkedList<AbstractTask>();

    // number of workers assigned per task type
    int[] workersAssigned = new int[10];
    
    /**
     * Indexes the four-entry limit arrays below, so it must stay within 0 to 3.
     */
    int phaseGame = 0;

    int boostFactor = 100;
    int boostRange = 10;
    
    int similarityRange = 10;
    int similarityFactor = 100;

    int[] noMaxAgentsAllowedHerdingFar = {20, 20, 20, 20};
    int[] noMaxAgentsAllowedHerding = {20, 20, 20, 20};
    int[] noMaxAgentsAllowedExploring = {20, 20, 20, 20};

    double kMultiplierValueTasks = 0.2;

    public StupidSolver(ICoalitionEvaluator coalitionEvaluator, ITaskEvaluator taskEvaluator) {
        super(coalitionEvaluator, taskEvaluator);        
    }
    
    public void setPhaseGame(int phaseGame){
        this.phaseGame = phaseGame;
    }

    // returns true if it is a duplicate
    protected boolean isDuplicatedTask(VelrenexTask mtask){
        // Tasks match on type and position. A task with no match is recorded, so the next query
        // for it reports a duplicate.
        for (Iterator<AbstractTask> iterTasksAssigned = this.listTasksAssigned.iterator(); iterTasksAssigned.hasNext();){
            VelrenexTask atask = (VelrenexTask) iterTasksAssigned.next();
            if (atask.getType() == mtask.getType() && (atask.getX() == mtask.getX() && atask.getY() == mtask.getY())){
                return true;
            }
        }
        this.listTasksAssigned.add(mtask);
        return false;
    }

    public void setTaskGui(TaskGUI taskGui) {
        this.taskGui = taskGui;
    }

	protected boolean assignMostSuitedWorkers(VelrenexTask mtask, Map<IWorker,AbstractTask> assignmentMap, List<IWorker> listAvailableWorkers) {

        // A duplicate counts as success, which keeps recursion through shared sub-tasks or fences
        // from looping or failing.
        if (isDuplicatedTask(mtask)) return true;
        int noMinRequiredWorkers = mtask.getNoMinRequiredWorkers();
		int noMaxRequiredWorkers = mtask.getNoMaxRequiredWorkers();

		// Only the first sub-task is staffed, and it is staffed before the task itself, so it gets
		// first pick.
		if (mtask.getListSubTasks().size() > 0) {
			VelrenexTask mainSubTask = (VelrenexTask)mtask.getListSubTasks().get(0);
			if (!assignMostSuitedWorkers(mainSubTask,assignmentMap, listAvailableWorkers)) return false;
		}
		if (noMinRequiredWorkers > listAvailableWorkers.size()) return false; //it is impossible to do task
		//Element of costsMap ::= <worker,list of tasks with worker/task costs>
		Map<IWorker,List<AbstractTask>> costsMap = getCoalitionEvaluator().getAssignmentCosts(mtask,listAvailableWorkers);
		if (costsMap.isEmpty()) return false; //no possible assignments...
		//and then choose the best ones up until maxcapability of the task

		int nAssigned=0;
		List<IWorker> invalidList = new LinkedList<IWorker>();

		while (nAssigned < noMaxRequiredWorkers && listAvailableWorkers.size() > 0) {
			double minCost = Double.POSITIVE_INFINITY;
			IWorker bestWorker = null;
			for (IWorker worker: listAvailableWorkers) {
				List<AbstractTask> list = costsMap.get(worker);
				if (list == null) {
					return false;
				}
				// Position 0 holds this task's cost; position 1, if present, is the fence task
				// staffed below.
				AbstractTask t = list.get(0);
				double cost = t.getCost();
				// The strict comparison, starting from infinity, means unreachable workers are
				// never chosen.
				if (cost < minCost) {
					bestWorker = worker;
					minCost = cost;
				}
			}
			if (bestWorker != null) {
                // Removed before the secondary task is staffed, so that task cannot claim the same
                // worker.
                listAvailableWorkers.remove(bestWorker);
				System.out.println("\tAssigning: "+bestWorker);
				if(costsMap.get(bestWorker).size()>1) { //assign secondary task to it...watch out for loops
					VelrenexTask secondarySubTask = (VelrenexTask)costsMap.get(bestWorker).get(1);
					// A failed secondary task leaves the map, the pool, the recorded tasks and the
					// counts as they were before it, so its partial picks are undone.
					Map<IWorker,AbstractTask> copyAssignmentMap = new HashMap<IWorker,AbstractTask>(assignmentMap);
					List<IWorker> copyListAvailableWorkers = new LinkedList<IWorker>(listAvailableWorkers);
					List<AbstractTask> copyListTasksAssigned = new LinkedList<AbstractTask>(this.listTasksAssigned);
					int[] copyWorkersAssigned = workersAssigned.clone();
					if (!assignMostSuitedWorkers(secondarySubTask,assignmentMap, listAvailableWorkers)) {
						assignmentMap.clear();
						assignmentMap.putAll(copyAssignmentMap);
						listAvailableWorkers.clear();
						listAvailableWorkers.addAll(copyListAvailableWorkers);
						this.listTasksAssigned = copyListTasksAssigned;
						workersAssigned = copyWorkersAssigned;
						// Parked until this task succeeds, then returned to the pool, while the
						// loop tries the next best worker.
						invalidList.add(bestWorker);
						continue;
					}
				}
				assignmentMap.put(bestWorker, mtask);
				listAvailableWorkers.remove(bestWorker);
				nAssigned++;
			} else { //maybe there are no reachable tasks (i.e., minCost is infinite)
				if(nAssigned < noMinRequiredWorkers) {
					return false;
				} else break; //okay, at least minimum required numbers satisfied
			}
		}//just because the worker is good for this task, he may be too far away or too dumb for the other sub-tasks
		if (nAssigned < noMinRequiredWorkers) {
			return false;
		} else {
			System.out.println("\tAssigned: "+nAssigned);
			// Caps are checked only after staffing, so returning false here relies on the caller's
			// backup to undo the picks.
			if (mtask.getType() == VelrenexTask.TASK_EXPLORE && (workersAssigned[VelrenexTask.TASK_EXPLORE] + nAssigned) > noMaxAgentsAllowedExploring[phaseGame])
				return false;
            if (mtask.getType() == VelrenexTask.TASK_HERD && (workersAssigned[VelrenexTask.TASK_HERD] + nAssigned) > noMaxAgentsAllowedHerding[phaseGame])
				return false;
            if (mtask.getType() == VelrenexTask.TASK_HERDFAR && (workersAssigned[VelrenexTask.TASK_HERDFAR] + nAssigned) > noMaxAgentsAllowedHerdingFar[phaseGame])
				return false;
			workersAssigned[mtask.getType()] += nAssigned;
			listAvailableWorkers.addAll(invalidList);
			return true; //assigned at least the minimum of tasks
		}
    }

    @Override
	public Map<IWorker,AbstractTask> getBestAssignment() {
		
		workersAssigned[VelrenexTask.TASK_HERD] = 0;
		workersAssigned[VelrenexTask.TASK_EXPLORE] = 0;
		workersAssigned[VelrenexTask.TASK_HERDFAR] = 0;
		workersAssigned[VelrenexTask.TASK_OPENFENCE] = 0;
		
		Map<IWorker,AbstractTask> assignmentMap = new HashMap<IWorker,AbstractTask>();
        this.listTasksAssigned.clear();
		List<AbstractTask> listTasks = getTaskEvaluator().getTasks();
		// Sorts the evaluator's list in place, so the highest net-value tasks are staffed first.
		Collections.sort(listTasks,new ComparatorTasks());
		List<IWorker> listAvailableWorkers = new LinkedList<IWorker>();	
		listAvailableWorkers.addAll(getListWorkers());
		for (AbstractTask atask : listTasks) {
			System.out.println("Assigning For Task: "+atask);
			VelrenexTask mtask = (VelrenexTask)atask;
			//if insufficient assignments are made it messes the assignmentMap & listAvailableWorkers, so we make a backup:
			Map<IWorker,AbstractTask> copyAssignmentMap = new HashMap<IWorker,AbstractTask>();
			List<IWorker> copyListAvailableWorkers = new LinkedList<IWorker>();
            List<AbstractTask> copyListTasksAssigned = new LinkedList<AbstractTask>();
			copyAssignmentMap.putAll(assignmentMap);
			copyListAvailableWorkers.addAll(listAvailableWorkers);
            copyListTasksAssigned.addAll(this.listTasksAssigned);
            int[] copyWorkersAssigned = workersAssigned.clone();
			// On failure the map, the pool, the recorded tasks and the counts revert to their state
			// before this task.
			if (!assignMostSuitedWorkers(mtask,assignmentMap,listAvailableWorkers)) {
                System.out.println("FAILED TO ASSIGN WORKERS TO TASK");
				assignmentMap = copyAssignmentMap;
				listAvailableWorkers = copyListAvailableWorkers;
                this.listTasksAssigned = copyListTasksAssigned;
                workersAssigned = copyWorkersAssigned;
			}
		}
		// Workers left unassigned idle at their own position.
		for (IWorker worker: listAvailableWorkers) {
			VelrenexWorker mWorker = (VelrenexWorker)worker;
			assignmentMap.put(worker, new VelrenexTask(VelrenexTask.TASK_IDLE,mWorker.getX(),mWorker.getY(),1));
		}
		if (taskGui != null) {
			taskGui.setAssignment(assignmentMap, listTasks);
		}
		lastAssignmentMap = assignmentMap;
        return assignmentMap;
    }
    
    public List<AbstractTask> getAssignedTasks(){
        // Returns the live list, which a rollback replaces with a new one.
        return this.listTasksAssigned;
    }

}
