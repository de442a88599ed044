/*
 * Builds, for one task, a cost list per worker from routes on the world model's flooded map, for a
 * solver to compare. The world model arrives through process, so process must run before
 * getAssignmentCosts, which otherwise dereferences a null field. Each reachable worker's list
 * holds a priced copy of the task first, and a fence-opening task second when its route crosses a
 * fence.
 */
package velrenex.zenvilix;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.af.behaviours.Activity;
import velrenex.map.Cell;
import velrenex.map.FenceObservation;
import velrenex.map.FloodedMap;
import velrenex.map.Route;

import zenvilix.AbstractTask;
import zenvilix.ICoalitionEvaluator;
import zenvilix.IWorker;

public class CoalitionEvaluator extends Activity implements ICoalitionEvaluator {

	protected WorldModel worldModel = null;

    public CoalitionEvaluator(String fileName) {
        super("CoalitionEvaluator",fileName);
    }

	@Override
	public Map<IWorker, List<AbstractTask>> getAssignmentCosts(AbstractTask task, List<IWorker> workersToConsider) {
		Map<IWorker, List<AbstractTask>> costsMap = new HashMap<IWorker, List<AbstractTask>>();
		VelrenexTask mtask = (VelrenexTask)task;
		// An invalid task location yields an empty map, and workers without a route get no entry
		// at all.
		if(worldModel.isValidLocation(mtask.getX(),mtask.getY())){
			FloodedMap map = worldModel.getFloodedMap(mtask.getX(), mtask.getY());
			for (IWorker worker: workersToConsider) {
				Route rt = map.getRoute(((VelrenexWorker)worker).getX(),((VelrenexWorker)worker).getY());
				double cost = Double.POSITIVE_INFINITY;
				if (rt != null) {
					// Routes longer than the countdown keep infinite cost; otherwise unexplored
					// steps weigh 1.5, e.g. 4 explored and 2 unexplored give round(4+3)=7.
					if (rt.explored+rt.unexplored <= worldModel.getCountdown()) {
						cost = (int)Math.round(rt.explored+1.5*rt.unexplored);
					}
					
					//herding: penalize agents whose flooded-map value is below the herd's, favour the others
					if (mtask.getType() == VelrenexTask.TASK_HERD){
						Cell<Float> cellHerd = worldModel.getFloodedMap().getCell(mtask.getX(),mtask.getY());
						Cell<Float> cellAgent = worldModel.getFloodedMap().getCell(((VelrenexWorker)worker).getX(),((VelrenexWorker)worker).getY());
						double gap = cellHerd.value.floatValue() - cellAgent.value.floatValue();
						if (gap > 0){
							// Infinity stays infinite under these adjustments, so an out-of-time
							// worker remains unusable.
							cost = cost + 8;
						}else{
							cost = cost - 4;
						}
					}

					List<AbstractTask> workerList = costsMap.get(worker);
					if(workerList == null) { //first task for the worker
						workerList = new LinkedList<AbstractTask>();
						costsMap.put(worker, workerList);
					}
					// Each worker gets its own copy, so setting its cost leaves the shared task
					// unchanged.
					VelrenexTask taskCopy = mtask.getCopy();
					taskCopy.setCost(cost);
					workerList.add(taskCopy);
					if(rt.fences.size() > 0) {
						FenceObservation fence = (FenceObservation) rt.fences.get(0);
						int taskX = fence.getX();
						int taskY = fence.getY();
						// With the switch located, the fence task targets the switch rather than
						// the fence cell.
						if(fence.isSwitchFound()) {
							taskX = fence.getSwitchX();
							taskY = fence.getSwitchY();
						}
						VelrenexTask fenceTask = new VelrenexTask(VelrenexTask.TASK_OPENFENCE,taskX,taskY,1);
						workerList.add(fenceTask);
					} //fence on the way: only the first one gets a task
				}
			}
		}
        return costsMap;
	}

	@Override
	public List<List<IWorker>> getPossibleCoalitions(AbstractTask task, List<IWorker> workersToConsider,int maxNoCoalitions) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void process(WorldModel worldModel, StateDescriptor state) {
		this.worldModel = worldModel;
	}

}
