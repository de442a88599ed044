/*
 * Checks task allocation: a full world model shown through the task GUI's tables, the exploration
 * target chosen for each 50-step period, and StupidSolver run on hand-set costs. Costs supplies
 * each worker's cost list and solve wraps the given tasks in an evaluator, so the solver tests
 * need no map; workers makes bare BehaviourControllers numbered from 1.
 */
package velrenex.zenvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

import velrenex.af.BehaviourController;
import velrenex.af.StateDescriptor;
import velrenex.af.TestWorlds;
import velrenex.af.WorldModel;
import velrenex.map.MapViewer;
import velrenex.map.Observation;
import zenvilix.AbstractTask;
import zenvilix.ICoalitionEvaluator;
import zenvilix.ITaskEvaluator;
import zenvilix.IWorker;

public class TaskAllocationTest {

	@Test
	public void assessStaffsTheCloseHerdAndTheFenceOnTheWayAndLeavesTheRestIdle() {
		TestWorlds.startConfigManager();
		WorldModel worldModel = new WorldModel(new MapViewer("test"));
		TaskGUI taskGui = new TaskGUI("test");
		worldModel.setTaskGui(taskGui);
		List<BehaviourController> workers = TestWorlds.fencedWorld(worldModel);

		Map<String, VelrenexTask> assignments = worldModel.getAssignments();
		// One assignment per worker, idle ones included: 5 + 1 + 1 staffed plus 1 idle makes 8.
		assertEquals(8, assignments.size());
		Map<String, Integer> staffed = new HashMap<String, Integer>();
		for (VelrenexTask task : assignments.values())
			staffed.merge(task.getType() + "@" + task.getX() + "," + task.getY(), 1, Integer::sum);
		// the close herd gets its five, the herd behind the fence one, the fence its switch's worker
		assertEquals(5, (int) staffed.get(VelrenexTask.TASK_HERD + "@7,4"));
		assertEquals(1, (int) staffed.get(VelrenexTask.TASK_HERD + "@16,10"));
		assertEquals(1, (int) staffed.get(VelrenexTask.TASK_OPENFENCE + "@9,10"));
		assertEquals(VelrenexTask.TASK_OPENFENCE, assignments.get("a6").getType());
		// herders maps a task to its number of workers; a2 is on the close herd, which has five.
		assertEquals(5, (int) worldModel.herders.get(assignments.get("a2")));

		int idle = 0;
		for (int i = 0; i < workers.size(); i++) {
			VelrenexTask task = assignments.get("a" + (i + 1));
			if (task.getType() == VelrenexTask.TASK_IDLE) {
				idle++;
				// An idle worker's task is placed at that worker's own cell.
				assertEquals(workers.get(i).getX(), task.getX());
				assertEquals(workers.get(i).getY(), task.getY());
			}
		}
		assertEquals(1, idle);

		Map<String, JTable> tables = new HashMap<String, JTable>();
		findTables(taskGui.getContentPane(), tables);
		JTable taskTable = tables.get("Task");
		// One row for each staffed task: the close herd, the far herd and the fence.
		assertEquals(3, taskTable.getRowCount());
		JTable assignmentTable = tables.get("Agent");
		assertEquals(8, assignmentTable.getRowCount());
		// Row index 5 is the sixth worker, a6, and the row shows its fence task with its position.
		assertEquals("6", assignmentTable.getValueAt(5, 0));
		assertEquals("Open Fence [9,10]", assignmentTable.getValueAt(5, 1));
	}

	/**
	 * 20x20 in 4x4 exploration cells centred at 2, 7, 12 and 17, the corral off every centre, one
	 * worker. Each 50-step period explores the next cell, column by column.
	 */
	@Test
	public void eachPeriodExploresItsOwnCell() {
		WorldModel worldModel = TestWorlds.world(20, 0, 0, 1, 1);
		worldModel.setTotalStepsInSimulation(1000);
		BehaviourController worker = new BehaviourController(worldModel);
		worker.setID(1);
		worldModel.addWorker("a1", worker);
		// i/20 and i%20 give every x and y from 0 to 19, so all 400 cells are reported empty.
		Observation[] seen = new Observation[400];
		for (int i = 0; i < seen.length; i++)
			seen[i] = new Observation(i / 20, i % 20, "empty", 0);
		// Step 50 reports the whole map explored; step 51 publishes it.
		TestWorlds.merge(worldModel, 50, 1, 10, 10, seen);
		TestWorlds.merge(worldModel, 51, 1, 10, 10);
		// steps 51 and 402 are assessed: periods 1 and 8, the second cell of the first column and
		// the first cell of the third
		int[][] expected = { { 51, 2, 7 }, { 402, 12, 2 } };
		for (int[] e : expected) {
			// Each expected step is merged and then the step after it, which publishes it, before
			// the assignment is read.
			TestWorlds.merge(worldModel, e[0], 1, 10, 10);
			TestWorlds.merge(worldModel, e[0] + 1, 1, 10, 10);
			VelrenexTask task = worldModel.getAssignments().get("a1");
			assertEquals(VelrenexTask.TASK_EXPLORE, task.getType());
			assertEquals(e[1], task.getX());
			assertEquals(e[2], task.getY());
		}
	}

	/** Each worker's cost for a task, and the fence task its way needs; infinite where none is given. */
	static class Costs implements ICoalitionEvaluator {
		/**
		 * Task to worker to cost list: the first entry carries the cost, an optional second one
		 * the fence task on the way.
		 */
		Map<AbstractTask, Map<IWorker, List<AbstractTask>>> costs = new HashMap<AbstractTask, Map<IWorker, List<AbstractTask>>>();

		/**
		 * Returns this so calls chain; a repeat call for the same task and worker replaces the
		 * earlier list.
		 */
		Costs cost(AbstractTask task, IWorker worker, double cost, AbstractTask fence) {
			List<AbstractTask> list = new ArrayList<AbstractTask>();
			// The cost travels as the first constructor argument of the list's first AbstractTask.
			list.add(new AbstractTask(cost, 0, 1));
			if (fence != null)
				list.add(fence);
			costs.computeIfAbsent(task, t -> new HashMap<IWorker, List<AbstractTask>>()).put(worker, list);
			return this;
		}

		public Map<IWorker, List<AbstractTask>> getAssignmentCosts(AbstractTask task, List<IWorker> listWorkers) {
			Map<IWorker, List<AbstractTask>> map = new HashMap<IWorker, List<AbstractTask>>();
			for (IWorker worker : listWorkers)
				map.put(worker, costs.getOrDefault(task, Map.of()).getOrDefault(worker, List.of(new AbstractTask(Double.POSITIVE_INFINITY, 0, 1))));
			return map;
		}

		public List<List<IWorker>> getPossibleCoalitions(AbstractTask t, List<IWorker> listAvailableWorkers, int assignmentSize) {
			return null;
		}
	}

	/**
	 * Builds a StupidSolver over the given tasks with an evaluator whose process does nothing,
	 * adds every worker and returns the solver's best assignment.
	 */
	static Map<IWorker, AbstractTask> solve(Costs costs, List<BehaviourController> workers, AbstractTask... tasks) {
		StupidSolver solver = new StupidSolver(costs, new ITaskEvaluator() {
			public void process(WorldModel model, StateDescriptor desc) {
			}

			public List<AbstractTask> getTasks() {
				// A new list on each call, so the varargs array itself is never handed out.
				return new ArrayList<AbstractTask>(Arrays.asList(tasks));
			}
		});
		for (BehaviourController worker : workers)
			solver.addWorker(worker);
		return solver.getBestAssignment();
	}

	static List<BehaviourController> workers(int count) {
		List<BehaviourController> workers = new ArrayList<BehaviourController>();
		for (int i = 1; i <= count; i++) {
			// Built without a world model; only the id is set.
			BehaviourController worker = new BehaviourController();
			worker.setID(i);
			workers.add(worker);
		}
		return workers;
	}

	/**
	 * The fence on the way of the two cheapest workers needs two and only one can open it: it
	 * fails for both, and the herd goes to the third worker, with no one left at the fence.
	 */
	@Test
	public void aFenceTaskThatFailsLeavesNoWorkerBehindAndFailsAgainForTheNext() {
		// Worker 0 (cost 1) and worker 1 (cost 2) both need the fence, but only worker 2 has a
		// finite fence cost, so the fence fails for each. Worker 2 takes the herd at cost 3 with
		// no fence, and workers 0, 1 and 3 end up idle.
		List<BehaviourController> w = workers(4);
		VelrenexTask herd = new VelrenexTask(VelrenexTask.TASK_HERD, 5, 5, 1, 1);
		VelrenexTask fence = new VelrenexTask(VelrenexTask.TASK_OPENFENCE, 9, 9, 2, 2);
		Costs costs = new Costs().cost(herd, w.get(0), 1, fence).cost(herd, w.get(1), 2, fence).cost(herd, w.get(2), 3, null)
				.cost(fence, w.get(2), 1, null);
		Map<IWorker, AbstractTask> assignments = solve(costs, w, herd);
		assertSame(herd, assignments.get(w.get(2)));
		for (int i : new int[] { 0, 1, 3 })
			assertEquals(VelrenexTask.TASK_IDLE, ((VelrenexTask) assignments.get(w.get(i))).getType());
	}

	/** Net values 5 (herd), 94 (herd) and 50 (explore): the one worker goes to the 94 first. */
	@Test
	public void tasksAreStaffedInOneOrderWhateverOrderTheyCome() {
		List<BehaviourController> w = workers(1);
		VelrenexTask cheap = new VelrenexTask(VelrenexTask.TASK_HERD, 1, 1, 1, 1);
		cheap.setValue(10);
		cheap.setCost(5);
		VelrenexTask big = new VelrenexTask(VelrenexTask.TASK_HERD, 2, 2, 1, 1);
		big.setValue(100);
		big.setCost(6);
		VelrenexTask explore = new VelrenexTask(VelrenexTask.TASK_EXPLORE, 3, 3, 1, 1);
		explore.setValue(50);
		// The worker's own cost is 1 for all three tasks, so only the net values decide.
		Costs costs = new Costs().cost(cheap, w.get(0), 1, null).cost(big, w.get(0), 1, null).cost(explore, w.get(0), 1, null);
		assertSame(big, solve(costs, w, cheap, big, explore).get(w.get(0)));
		// The same tasks in another order must give the same choice.
		assertSame(big, solve(costs, w, explore, cheap, big).get(w.get(0)));
	}

	/**
	 * Keys each table by its first column name, searching nested containers depth first; a later
	 * table with the same first heading replaces the earlier one.
	 */
	static void findTables(Container container, Map<String, JTable> tables) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTable)
				tables.put(((JTable) c).getColumnName(0), (JTable) c);
			else if (c instanceof Container)
				findTables((Container) c, tables);
		}
	}
}
