/*
 * Turns a shared world model's task assignments into beliefs for an allocating agent and lets that
 * agent register herder agents as workers. setWorldModel must run first: it attaches the map
 * service and opens a task window. Until then allocatorInfo reports notConnected and the other
 * sensors add nothing. addWorker finds the named agent's behaviour controller module and adds its
 * controller to the world model. assess reports each changed assignment, and worldInfo asks for an
 * assessment every tenth step.
 */
package afse;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.interpreter.Action;
import com.agentfactory.logic.update.interpreter.CoreUtilities;
import com.agentfactory.logic.update.interpreter.Module;
import com.agentfactory.logic.update.interpreter.Sensor;
import com.agentfactory.logic.update.lang.Predicate;
import com.agentfactory.platform.core.IAgent;
import com.agentfactory.service.ams.AgentManagementService;

import java.util.Map;

import velrenex.af.WorldModel;
import velrenex.zenvilix.VelrenexTask;
import velrenex.zenvilix.TaskGUI;

public class TestAllocatorModule extends Module {

	private MapService mapService;
	private TaskGUI taskGui;
		
	/**
	 * Holds the assignments seen on the previous assess cycle and is used to suppress small
	 * changes; it is null before the first cycle.
	 */
	private Map<String, VelrenexTask> lastTasks = null;
	
	public TestAllocatorModule () {
		
		addAction("addWorker(?x)", new Action() {
			
			@Override
			public boolean execute(Predicate activity) {
				String name = CoreUtilities.presenter.toString(activity.termAt(0));
				AgentManagementService ams =(AgentManagementService) agent.getPlatformService("fipa.std.service.ams");
				IAgent iAgent = ams.getAgentByName(name);
				// Only AbstractLanguageAgent instances carry modules; any other agent, or null for
				// an unknown name, makes the action fail.
				if (AbstractLanguageAgent.class.isInstance(iAgent)) {
					AbstractLanguageAgent alAgent = (AbstractLanguageAgent) iAgent;
					// The module is fetched by the name bcm, so each worker agent must load
					// BehaviourControllerModule under that name.
					BehaviourControllerModule wrapper = (BehaviourControllerModule) alAgent.getModule((Predicate) CoreUtilities.factory.createFormula("bcm"));
					mapService.getWorldModel().addWorker(name, wrapper.getBehaviourController());		
					System.out.println("Added worker " + name);
				} else {
					return false;
				}
				return true;
			}
			
		});
		
		
		addSensor("assess", new Sensor() {

			@Override
			public void perceive() {
				if (mapService != null && mapService.getWorldModel() != null) {
					Map<String, VelrenexTask> taskAssignments = mapService.getWorldModel().getAssignments();
					if (taskAssignments != null) {
						for (String name : taskAssignments.keySet()) {
							VelrenexTask task = taskAssignments.get(name);
							if (task != null) {
								if (lastTasks != null) {
									VelrenexTask lTask = lastTasks.get(name);
									if (lTask != null) {
										// An assignment is skipped when its type is unchanged and
										// both coordinates moved by less than 3, e.g. a move from
										// (10,10) to (12,8) is skipped but one to (13,10) is
										// reported.
										if (task.getType() == lTask.getType() && 
												Math.abs(task.getX() - lTask.getX()) < 3 && 
												Math.abs(task.getY() - lTask.getY()) < 3) {
											continue;
										}
									}									
								}
								String type = null;
								// Params start as params(x,y) and are closed after the switch;
								// herd tasks add the herder entry for the task and this worker's
								// position, giving params(x,y,h,p).
								String params = "params(" + task.getX() + "," + task.getY();
								switch (task.getType()) {
									case VelrenexTask.TASK_EXPLORE:
										type = "Explore";				
										break;
										
									case VelrenexTask.TASK_OPENFENCE:
										type = "OpenFence";
										break;
										
									case VelrenexTask.TASK_HERD:
										type = "Herd";
										params += "," + mapService.getWorldModel().herders.get(task);
										params += "," + mapService.getWorldModel().positions.get(name);
										break;
										
									case VelrenexTask.TASK_ANNOYENEMY:
										type = "AnnoyEnemy";
										break;
									
									case VelrenexTask.TASK_DEFENDCORRAL:
										type = "DefendCorral";
										break;
									
									default:
										type = "Stop";
										break;
								}
								params += ")";
								addBelief("assignment(" + name + "," + type + "," + params + ")");
							}
						}
						// The whole map is kept, skipped entries included, so the next comparison
						// is against this reading rather than the last one reported.
						lastTasks = taskAssignments;
					}
				}				
			}
			
		});
		
		/* Looks up the named map service on the platform and attaches it */
		addAction("setWorldModel(?x)", new Action() {

			@Override
			public boolean execute(Predicate activity) {
				String id = CoreUtilities.presenter.toString(activity.termAt(0));
				MapService service = (MapService) agent.getPlatformService(id);
				setMapService(service);
				return true;
			}

		});
		
		addSensor("workers", new Sensor() {

			@Override
			public void perceive() {
				if (mapService != null && mapService.getWorldModel() != null && mapService.getWorldModel().workers != null) {
					for (String name : mapService.getWorldModel().workers.values()) {
						addBelief("worker(" + name + ")");
					}
				}
			}

		});
		
		addSensor("worldInfo", new Sensor() {

			// Holds the last step seen; the initial -1 makes the first reading count as new.
			int step = -1;
			
			@Override
			public void perceive() {
				if (mapService != null) {
					WorldModel worldModel = mapService.getWorldModel();
					if (step != worldModel.getCurrentStep()) {
						step = worldModel.getCurrentStep();
						// Fires once per new step divisible by 10, including step 0, e.g. 0, 10
						// and 20, while the step belief is added every cycle.
						if (step % 10 == 0) {
							addBelief("assess(tasks)");
						}						
					}
					addBelief("step(" + step + ")");
				}
			}
			
		});
		
		addSensor("allocatorInfo", new Sensor() {

			@Override
			public void perceive() {
				if (mapService == null) {
					addBelief("worldModel(notConnected)");
				} else {
					addBelief("worldModel(connected)");
				}
			}

		});
		
	}
	
	public void setMapService (MapService service) {
		this.mapService = service;
		// The window is titled with the simulation id and is handed to the world model.
		taskGui = new TaskGUI("" + service.getWorldModel().getSimulationID());
		taskGui.setVisible(true);
		service.getWorldModel().setTaskGui(taskGui);
	}
	
}
