/*
 * Shows task allocation in a Swing window with two tables. One table has a row per agent with its
 * current task, the number of the assignment round, cost, value and position; the other lists
 * every offered task with its minimum and maximum worker counts. Each setAssignment call updates
 * or inserts agent rows, keeps them sorted by agent id, then rebuilds the task table. Row lookup
 * first tries row agentId-1, which matches when ids run 1, 2, 3 without gaps, and falls back to a
 * scan.
 */
package velrenex.zenvilix;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import zenvilix.AbstractTask;
import zenvilix.IWorker;

public class TaskGUI extends JFrame {
	
	/**
	 * Column indices shared by row building and lookup in the agent table; columns 3 to 6 are
	 * addressed by literal numbers that follow the order of fields.
	 */
	private final int agentCol=0;
	private final int taskCol=1;
	private final int assCol=2;
	private String fields[]={"Agent","Task","Ass. No.","Cost","Value","X","Y"};
	private String taskTableFields[]={"Task","Cost","Value","X","Y","Min","Max"};
	private int assignmentCount=0;
	private JTable assignments;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTable taskTable;


    public TaskGUI(String title) {
        initComponents();
        setTitle("Team: " + title);
        DefaultTableModel tableModel = (DefaultTableModel) assignments.getModel();
        tableModel.setColumnIdentifiers(fields);
        
        tableModel=(DefaultTableModel) taskTable.getModel();
        tableModel.setColumnIdentifiers(taskTableFields);
    }
    
	
	private void initComponents() {
        jScrollPane2 = new JScrollPane();
        assignments = new javax.swing.JTable();
        jScrollPane1 = new javax.swing.JScrollPane();
        taskTable = new JTable();

        // Closing this window ends the whole JVM, not only the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
  
        assignments.setModel(new DefaultTableModel());
        jScrollPane2.setViewportView(assignments);
        
        taskTable.setModel(new DefaultTableModel());
        jScrollPane1.setViewportView(taskTable);
        
        JSplitPane spane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        this.add(spane,BorderLayout.CENTER);
        // In JSplitPane the "top" and "bottom" constraints place components left and right, so the
        // task table sits on the left and the agent table on the right.
        spane.add(jScrollPane1,"top");
        spane.add(jScrollPane2,"bottom");

        pack();
    }
	
	
	/**
	 * Every task in the map and in the list is cast to VelrenexTask, so any other task type throws
	 * ClassCastException.
	 */
	public synchronized void setAssignment(Map<IWorker,AbstractTask> map, List<AbstractTask> tasks) {
		
		for (Map.Entry<IWorker,AbstractTask> entry : map.entrySet()) {
			VelrenexTask mTask = (VelrenexTask) entry.getValue();
			int agentId=entry.getKey().getID();
			int currentRow=getRowForAgent(agentId);
			if (currentRow==-1) { //row does not exists
				//insert in the model correct position
				String row[]=new String[7];
				row[agentCol]=""+entry.getKey().getID();
				row[taskCol]=getTaskDescription(mTask);
				row[assCol]=getAssignmentCount();
				row[3]=""+mTask.getCost();
				row[4]=""+mTask.getValue();
				row[5]=""+mTask.getX();
				row[6]=""+mTask.getY();
				
				int rowNumber=0;
				DefaultTableModel tableModel = (DefaultTableModel) assignments.getModel();
				synchronized (tableModel) {
					// Finds the first row whose agent id is not smaller, which keeps ids
					// ascending. With rows for agents 1, 2 and 5, agent 3 is inserted at index 2,
					// before agent 5; when no such row exists, the new row goes at the end.
					for (;rowNumber<tableModel.getRowCount();rowNumber++) {
						int currentAgent=Integer.parseInt(getValueAt(rowNumber,agentCol));
						if (currentAgent>=agentId)
							break;
					}
					tableModel.insertRow(rowNumber, row);
				}
				
			}
			else {
				String newTask=getTaskDescription(mTask);
				setValueAt(newTask, currentRow, taskCol);
				setValueAt(getAssignmentCount(), currentRow, assCol);
				setValueAt(""+mTask.getCost(), currentRow, 3);
				setValueAt(""+mTask.getValue(), currentRow, 4);
				setValueAt(""+mTask.getX(), currentRow, 5);
				setValueAt(""+mTask.getY(), currentRow, 6);
			}
		}
		// Incremented once per call, after all rows are written, so every row touched in one call
		// shows the same round number.
		assignmentCount++;
		DefaultTableModel tableModel = (DefaultTableModel) taskTable.getModel();
		// The task table is emptied and refilled in list order on every call.
		while (tableModel.getRowCount()>0)
			tableModel.removeRow(0);
		Iterator<AbstractTask> taskIterator = tasks.iterator();
		while (taskIterator.hasNext()) {
			VelrenexTask mTask = (VelrenexTask) taskIterator.next();
			String [] task = new String[7];
			task[0] = getTaskDescription(mTask);
			task[1] = "" + mTask.getCost();
			task[2] = "" + mTask.getValue();
			task[3] = "" + mTask.getX();
			task[4] = "" + mTask.getY();
			task[5] = "" + mTask.getNoMinRequiredWorkers();
			task[6] = "" + mTask.getNoMaxRequiredWorkers();
			tableModel.addRow(task);
		}
		
	}
	
	private String getTaskDescription(VelrenexTask task) {
		switch (task.getType()) {
		case VelrenexTask.TASK_HERD:
			return "Herd ["+task.getX()+","+task.getY()+"]";
		case VelrenexTask.TASK_EXPLORE:
			return "Explore ["+task.getX()+","+task.getY()+"]";
		case VelrenexTask.TASK_OPENFENCE:
			return "Open Fence ["+task.getX()+","+task.getY()+"]";
		case VelrenexTask.TASK_HERDFAR:
			return "HerdFar ["+task.getX()+","+task.getY()+"]";
		case VelrenexTask.TASK_ANNOYENEMY:
			return "Annoy Enemy";
		case VelrenexTask.TASK_DEFENDCORRAL:
			return "Defend Corral";
		default:
			return "NONE";
		}
	}
	
	
	private String getAssignmentCount() {
		return ""+assignmentCount;
	}
	
	/**
	 * An out-of-range row, including -1, makes DefaultTableModel throw
	 * ArrayIndexOutOfBoundsException, which is turned into null here.
	 */
	private String getValueAt(int row, int col) {
		try {
			Object o=assignments.getModel().getValueAt(row, col);
			if (o==null)
				return null;
			else 
				return (String)o;
		}
		catch(ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
	
	private void setValueAt(Object o,int row, int col) {
		assignments.getModel().setValueAt(o, row, col);
	}
	
	/**
	 * For agent 4, row 3 is checked first. A null there, from a short table or an id of 0, or a
	 * different id in that row falls back to the full scan.
	 */
	private int getRowForAgent(int agentId) {
		String cellContents=getValueAt(agentId-1,agentCol);
		if (cellContents==null) 
			return findRowForAgent(agentId);
		int cellValue=Integer.parseInt(cellContents);
		if (cellValue==agentId)  
			return agentId-1;
		else 
			return findRowForAgent(agentId);
		
	}
	
	
	/**
	 * Scans from the last row upward and returns -1 when no row holds the id, which setAssignment
	 * treats as a new agent.
	 */
	private int findRowForAgent(int agentId) {
		for (int row =assignments.getModel().getRowCount()-1;row>=0;row--) {
			int cellValue;
			cellValue=Integer.parseInt(getValueAt(row,agentCol));
			if (cellValue==agentId)
				return row;
		}
		
		return -1;
	}
	
    
    
}
