package velrenex.zenvilix;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

import velrenex.af.BehaviourController;
import velrenex.af.TestWorlds;
import velrenex.af.WorldModel;
import velrenex.map.MapViewer;
import velrenex.map.Observation;

public class TaskAllocationTest {

	@Test
	public void assessStaffsTheCloseHerdAndTheFenceOnTheWayAndLeavesTheRestIdle() {
		TestWorlds.startConfigManager();
		WorldModel worldModel = new WorldModel(new MapViewer("test"));
		TaskGUI taskGui = new TaskGUI("test");
		worldModel.setTaskGui(taskGui);
		List<BehaviourController> workers = TestWorlds.fencedWorld(worldModel);

		Map<String, VelrenexTask> assignments = worldModel.getAssignments();
		assertEquals(8, assignments.size());
		Map<String, Integer> staffed = new HashMap<String, Integer>();
		for (VelrenexTask task : assignments.values())
			staffed.merge(task.getType() + "@" + task.getX() + "," + task.getY(), 1, Integer::sum);
		// the close herd gets its five, the herd behind the fence one, the fence its switch's worker
		assertEquals(5, (int) staffed.get(VelrenexTask.TASK_HERD + "@7,4"));
		assertEquals(1, (int) staffed.get(VelrenexTask.TASK_HERD + "@16,10"));
		assertEquals(1, (int) staffed.get(VelrenexTask.TASK_OPENFENCE + "@9,10"));
		assertEquals(VelrenexTask.TASK_OPENFENCE, assignments.get("a6").getType());
		assertEquals(5, (int) worldModel.herders.get(assignments.get("a2")));

		int idle = 0;
		for (int i = 0; i < workers.size(); i++) {
			VelrenexTask task = assignments.get("a" + (i + 1));
			if (task.getType() == VelrenexTask.TASK_IDLE) {
				idle++;
				assertEquals(workers.get(i).getX(), task.getX());
				assertEquals(workers.get(i).getY(), task.getY());
			}
		}
		assertEquals(1, idle);

		Map<String, JTable> tables = new HashMap<String, JTable>();
		findTables(taskGui.getContentPane(), tables);
		JTable taskTable = tables.get("Task");
		assertEquals(3, taskTable.getRowCount());
		JTable assignmentTable = tables.get("Agent");
		assertEquals(8, assignmentTable.getRowCount());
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
		Observation[] seen = new Observation[400];
		for (int i = 0; i < seen.length; i++)
			seen[i] = new Observation(i / 20, i % 20, "empty", 0);
		TestWorlds.merge(worldModel, 50, 1, 10, 10, seen);
		TestWorlds.merge(worldModel, 51, 1, 10, 10);
		// steps 51 and 402 are assessed: periods 1 and 8, the second cell of the first column and
		// the first cell of the third
		int[][] expected = { { 51, 2, 7 }, { 402, 12, 2 } };
		for (int[] e : expected) {
			TestWorlds.merge(worldModel, e[0], 1, 10, 10);
			TestWorlds.merge(worldModel, e[0] + 1, 1, 10, 10);
			VelrenexTask task = worldModel.getAssignments().get("a1");
			assertEquals(VelrenexTask.TASK_EXPLORE, task.getType());
			assertEquals(e[1], task.getX());
			assertEquals(e[2], task.getY());
		}
	}

	static void findTables(Container container, Map<String, JTable> tables) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTable)
				tables.put(((JTable) c).getColumnName(0), (JTable) c);
			else if (c instanceof Container)
				findTables((Container) c, tables);
		}
	}
}
