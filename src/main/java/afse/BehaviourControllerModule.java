/*
 * Exposes one behaviour controller to an agent through actions and sensors. The actions record the
 * current task, start or install behaviours and activities, and configure and start the
 * controller's connection. The sensors turn the controller's state into beliefs each cycle. The
 * controller is created once in the constructor and shared by the actions and sensors that use it,
 * and getBehaviourController hands that same instance to other code. The connect action raises the
 * connected flag, which its sensor reports, and info reports the last task stored by
 * setActiveTask.
 */
package afse;

import com.agentfactory.logic.update.interpreter.Action;
import com.agentfactory.logic.update.interpreter.CoreUtilities;
import com.agentfactory.logic.update.interpreter.Module;
import com.agentfactory.logic.update.interpreter.Sensor;
import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.logic.update.lang.Predicate;

import velrenex.af.BehaviourController;
import velrenex.af.behaviours.Behaviour;

public class BehaviourControllerModule extends Module {

	private BehaviourController behaviourController;
	private String activeTask;
	
	private String activeBehaviour = "";
	
	private boolean connected = false;
	
	public BehaviourControllerModule () {
		
		behaviourController = new BehaviourController();
		
		addAction("setActiveTask(?task, ?params)", new Action() {
			
			public boolean execute(Predicate activity) {
				// Builds one belief string from all arguments in order, e.g.
				// setActiveTask(explore, params(3,4)) gives activeTask(explore,params(3,4)); each
				// call replaces the whole string.
				activeTask = "activeTask(";
				for (int i=0;i<activity.size();i++) {
					if (i>0) {
						activeTask += ",";
					}
					activeTask += CoreUtilities.presenter.toString(activity.termAt(i));
				}
				activeTask += ")";				
				return true;
			}
			
		});
		
		addAction("activateBehaviour(?args)", new Action() {
			
			public boolean execute(Predicate activity) {
				// The single argument must be a compound term whose functor names the behaviour;
				// its arguments are joined into one string with a space after each, so move(3,4)
				// yields name move and args "3 4 ".
				Function function = (Function) activity.termAt(0);
				String bhName = function.functor();
				String args = "";
				if (function.size() > 0) {
					for (int i=0;i<function.size();i++) {
						args += CoreUtilities.presenter.toString(function.termAt(i)) + " ";
					}
				}
				try {
					// The behaviour restarts only when the name plus argument string differs from
					// the last request, so repeating the same action each cycle leaves it running.
					// activeBehaviour is updated before the controller call, and cleared when it fails.
					if (!activeBehaviour.equals(bhName + args)) {
						activeBehaviour = bhName + args;
						behaviourController.activateBehaviour(bhName, args);
					}
				} catch (ClassNotFoundException e) {
					System.out.println("[BehaviourControllerModule] Could not find class: " + bhName);
					e.printStackTrace();
					// Cleared so that the same request tries again; like addBehaviour, the action fails.
					activeBehaviour = "";
					return false;
				}
				return true;
			}
			
		});
		
		addAction("addActivity(?args)", new Action() {
			
			public boolean execute(Predicate activity) {
				String className = CoreUtilities.presenter.toString(activity.termAt(0));
				// Unlike addBehaviour, this action has no failure branch and reports success once
				// installActivity returns.
				behaviourController.installActivity(className);
				return true;
			}
			
		});
		
		addAction("addBehaviour(?args)", new Action() {
			
			public boolean execute(Predicate activity) {
				String className = CoreUtilities.presenter.toString(activity.termAt(0));
				try {
					behaviourController.installBehaviour(className);
				} catch (ClassNotFoundException e) {
					System.err.println("[Error]: Unknown Behaviour " + className);
					return false;
				}
				return true;
			}
			
		});

		// connect(?host,?port,?username,?password,?mapServiceName,?id)
		addAction("connect( ?host, ?port, ?username, ?password, ?sid, ?aid )", new Action() {
			
			public boolean execute(Predicate activity) {

				System.out.println(agent.getName() + ": " + "Connecting: ");
				
				String host = CoreUtilities.presenter.toString(activity.termAt(0));
				behaviourController.setHost(host);

				// Port and id are parsed from their printed terms, so a non-numeric term throws
				// NumberFormatException before start is reached.
				int port = Integer.parseInt(CoreUtilities.presenter.toString(activity.termAt(1)));
				behaviourController.setPort(port);
				
				String username = CoreUtilities.presenter.toString(activity.termAt(2));
				behaviourController.setUsername(username);

				String password = CoreUtilities.presenter.toString(activity.termAt(3));
				behaviourController.setPassword(password);
				
				int id = Integer.parseInt(CoreUtilities.presenter.toString(activity.termAt(5)));	
				behaviourController.setID(id);
				
				String service = CoreUtilities.presenter.toString(activity.termAt(4));
				
				// The fifth argument names a platform service that must be a MapService for this
				// cast; the controller is given that shared map.
				MapService mapService = (MapService) agent.getPlatformService(service);
				behaviourController.setSharedMap(mapService);
				
				// start runs only after host, port, credentials, id and map are set, and connected
				// is raised only after start returns.
				behaviourController.start();
				connected = true;				
				return true;
			}
			
		});
	
		addSensor("behaviours", new Sensor() {
			
			public void perceive() {
				for (String key : behaviourController.getActivities().keySet()) {
					addBelief("activity(" + key + ")");
				}
				for (String key : behaviourController.getBehaviours().keySet()) {
					addBelief("behaviour(" + key + ")");
				}
				// Defaults to Stop when the controller has no active behaviour, so exactly one
				// currentBehaviour belief is added per cycle.
				String key = "Stop";
				Behaviour b = behaviourController.getActiveBehaviour();
				if (b != null) {
					key = b.getName();
				}
				addBelief("currentBehaviour(" + key + ")");
			}
		});
		
		addSensor("connected", new Sensor() {

			@Override
			public void perceive() {
				if (connected) {
					addBelief("connected");
				}				
			}
			
		});
		
		addSensor("info", new Sensor() {

			@Override
			public void perceive() {
				// activeTask stays null until setActiveTask first runs, so no task belief appears
				// before then.
				if (activeTask != null) {
					addBelief(activeTask);
				}
			}
			
		});

	} 
	
	/**
	 * Returns the shared controller; TestAllocatorModule uses it to register this agent as a
	 * worker in the world model.
	 */
	public BehaviourController getBehaviourController() {
		return behaviourController;
	}
	
}
