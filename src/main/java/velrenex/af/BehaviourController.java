package velrenex.af;

import afse.MapService;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.behaviours.Activity;
import velrenex.af.behaviours.Behaviour;
import velrenex.agent.AbstractAgent;
import velrenex.map.FenceObservation;
import velrenex.map.Observation;
import velrenex.map.SwitchObservation;
import velrenex.zenvilix.VelrenexTask;
import velrenex.zenvilix.VelrenexWorker;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * this class represents a general non-biology-inspired agent implementation
 * with Behaviours
 */
public class BehaviourController extends AbstractAgent implements VelrenexWorker {
	private static final String LOGNAME = BehaviourController.class.getName();

	static {
		// Only SEVERE records from this class's logger get through; the failure messages below are
		// all logged at that level.
		Logger.getLogger(LOGNAME).setLevel(Level.SEVERE);
	}

	/**
	 * VelrenexTask that the agent wants to handle.
	 * an Agent's deliberate() monitor should decide
	 * about the next steps.
	 */
	private VelrenexTask currentTask = null;
	/**
	 * a task can be added to the agent, that has the
	 * purpose to handle it.
	 * How and if it realizes that is situative.
	 */
	@Override
	public void assignTask(VelrenexTask task) {
		this.currentTask = task;
	}
	/**
	 * returns a previously assigned task
	 * in order to let agent know about ongoing efforts
	 * @return VelrenexTask or null
	 */
	@Override
	public VelrenexTask getLastTask() {
		return currentTask;
	}
	
	/**
	 * this is the central repository for information
	 * (there is also WorldModel; or does this have to be private writeable and public readable?...)
	 * @return the StateDescriptor d
	 */
	public StateDescriptor getStateDescriptor() {
		return state;
	}

	/**
	 * installed behaviours and activities, and the currently active behaviour.
	 * if no behaviour is active, the agent does not act
	 * but still records the world.
	 */
	protected Map<String, Behaviour> mapBehaviours = Collections.synchronizedMap(new HashMap<String, Behaviour>());
	protected Map<String, Activity> mapActivities = Collections.synchronizedMap(new HashMap<String, Activity>());
	protected Behaviour activeBehaviour;

	/**
	 * Hold observations and positions
	 */
	protected WorldModel worldModel = null;
	protected StateDescriptor state = new StateDescriptor();

	protected String strMapServer = null;
	protected int agentID = 0;
	protected SimStatus simStatus = null;
	protected final AtomicBoolean needReset = new AtomicBoolean(false); //flag for multithreaded usage to signalize simulation end

	/**
	 * no arg constructor
	 */
	public BehaviourController() {
	}
	/**
	 * constructor that has to be used in a multi-agent
	 * context, else each BehaviourController explores
	 * it's own map
	 * @param worldModel Represents the complete known map
	 */
	public BehaviourController(WorldModel worldModel) {
		this.worldModel = worldModel;
	}
	
	@Override
	public int getID() {
		return agentID;
	}
	public void setID(int id){
		agentID = id;
		
		// Behaviours are Activities too, so both maps get the new ID. The install methods also
		// stamp the current ID, so it does not matter whether setID comes before or after
		// installing.
		for (Activity activity : mapActivities.values())  activity.setAgentID(agentID);
		for (Activity activity : mapBehaviours.values())  activity.setAgentID(agentID);
	}

	protected int x;
	@Override
	public int getX() {
		return x;
	}
	public void setX(int x){
		this.x = x;
	}
	
	protected int y;
	@Override
	public int getY() {
		return y;
	}
	public void setY(int y){
		this.y = y;
	}
	
	/**
	 * the world model that is used globally by a
	 * multi-agent context
	 */
	protected MapService mapService;
	public void setSharedMap(MapService map){
		mapService = map;
		// The shared service's world model replaces any model given to the constructor.
		worldModel = mapService.getWorldModel();
	}
	/**
	 * returns all known behaviours
	 */
	public Map<String, Behaviour> getBehaviours() {
		return mapBehaviours;
	}
	/**
	 * returns all known activities.
	 * activities are processed in every step (stateless monitors).
	 */
	public Map<String, Activity> getActivities() {
		return mapActivities;
	}

	/**
	 * tries to instantiate a plan by the given
	 * classname and adds it to the plan map
	 * @param className e.g. "behaviours.Idle"
	 * @throws ClassNotFoundException
	 */
	public void installBehaviour(String className) throws ClassNotFoundException {
		Behaviour b;

		try {
			// Failures are logged and nothing is installed; an unknown class is rethrown, so that
			// addBehaviour fails. A checked exception from the constructor escapes newInstance
			// unchanged.
			b = (Behaviour) (Class.forName(className).newInstance());
			installBehaviour(b);
		} catch (ClassNotFoundException e) {
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Problem installing Behaviour: " + className, e);
			throw e;
		} catch (InstantiationException e) {
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Problem installing Behaviour: " + className, e);
		} catch (IllegalAccessException e) {
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Problem installing Behaviour: " + className, e);
		}
	}
	/**
	 * tries to instantiate an activity by the given classname and adds it to the activity map
	 * @param className e.g. "activities.CellObserver"
	 */
	public void installActivity(String className) {
		Activity a;

		try {
			a = (Activity) (Class.forName(className).newInstance());
			installActivity(a);
		} catch (ClassNotFoundException e) {
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Problem installing Activity: " + className, e);
		} catch (InstantiationException e) {
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Problem installing Activity: " + className, e);
		} catch (IllegalAccessException e) {
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Problem installing Activity: " + className, e);
		}
	}
	
	/**
	 * adds a new behaviour to the plan map
	 */
	public void installBehaviour(Behaviour bh) {
		bh.setAgentID(this.agentID);
		// Keyed by name, so a second behaviour with the same name replaces the first.
		mapBehaviours.put(bh.getName(), bh);
	}
	/**
	 * adds a new activity to the activity map
	 */
	public void installActivity(Activity a) {
		a.setAgentID(this.agentID);
		mapActivities.put(a.getName(), a);
	}
	/**
	 * @return the currently active behaviour
	 */
	public Behaviour getActiveBehaviour() {
		return activeBehaviour;
	}

	/**
	 * activates the specified behaviour.
	 * 
	 * @param bhName name of the behaviour to be activated
	 * @throws ClassNotFoundException
	 */
	public void activateBehaviour(String bhName) throws ClassNotFoundException {
		activateBehaviour(bhName, null);
	}

	/**
	 * see activateBehaviour(String), with additional parameters set.
	 * 
	 * @param bhName name of the behaviour to be activated
	 * @param args parameters to be set
	 * @throws ClassNotFoundException
	 */
	public void activateBehaviour(String bhName, String args) throws ClassNotFoundException {
		// activeBehaviour is overwritten before the check, so an unknown name leaves no behaviour
		// active.
		activeBehaviour = mapBehaviours.get(bhName);
		if (activeBehaviour == null)
			throw new ClassNotFoundException();

		// With null args, whatever parameters the behaviour had before are kept.
		if (args != null)
			activeBehaviour.setParameters(args);
		// start() is called on every activation, including re-activating the behaviour that is
		// already active.
		activeBehaviour.start();
	}

	/**
	 * Gives the name of the current behaviour.
	 * @return null, if no behavior set. Otherwise the behaviour's name.
	 */
	public String getCurrentBehaviourName() {
		if (activeBehaviour == null)
			return null;

		return activeBehaviour.getName();
	}

	/**
	 * this is the procedure for overriding.
	 * use state descriptor as knowledge base
	 * for decisions.
	 */
	public void deliberate(StateDescriptor state) {
	}

	/**
	 * process a new percept (and update the agent's belief state)
	 * @param perception XML element with all new perception
	 * @param target XML element to store the action in
	 * @param currenttime current system time
	 * @param deadline time by which to determine the deadline
	 */
	public void processRequestAction(Element perception, Element target, long currenttime, long deadline) {
		String action = "skip";					// default action

		try {
			// This must run first. Activities, deliberation and the behaviour all read the
			// position, step and observations it writes.
			updateWorldModel(perception, currenttime, deadline);		// this also refreshes the agent's status data
			
			assert(agentID > 0);
			// Activities run only once the agent has a nonzero ID and the world model has an
			// observation map.
			if (agentID != 0 && worldModel.getObservationMap()!=null){
				// run activities (cell processing etc.) for the current step
				for (Activity activity : mapActivities.values())
					activity.process(worldModel, state);
			}

			// general deliberation step (see extending classes for overriding)
			deliberate(state);
			
			if (getActiveBehaviour() != null) {
				// do movement and get correct action
				getActiveBehaviour().process(worldModel, state);
				action = getActiveBehaviour().getAction(this.worldModel);
			}
			// actually publich facts on fact server
			state.publishFacts();
		}
		catch (Throwable t) {
			// Any failure in the step lands here, so the step still gets an action: "skip", or
			// whatever the behaviour returned before the failure.
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "!!!! Exception in BehaviourController.processRequestAction() for agent: "+username);
			Logger.getLogger(LOGNAME).log(Level.SEVERE, t.getMessage());
			t.printStackTrace();
		}
		
		// publish action in scheduler
		target.setAttribute("type", action);
	}

	/**
	 * Process here the current observations and update all
	 * internal state descriptors/worldmodel data.
	 * 
	 * @param perception XML element with all new perception
	 * @param currenttime current system time
	 * @param deadline time by which to determine the deadline
	 */
	public void updateWorldModel(Element perception, long currenttime, long deadline) {
		List<Observation> observations = new LinkedList<Observation>();

		// Basic perception data: agent position and game time/step
		int posX = Integer.parseInt(perception.getAttribute("posx"));
		int posY = Integer.parseInt(perception.getAttribute("posy"));
		int step = Integer.parseInt(perception.getAttribute("step"));
		int score = Integer.parseInt(perception.getAttribute("cowsInCorral"));
		// simStatus is created only in initSimulation, so a request before simulation start fails
		// here and yields "skip".
		simStatus.setStep(step);
		Observation obs = new Observation(posX, posY, "agent.ally", getID());
		obs.setTimeStep(step);
		observations.add(obs);
		setX(posX);
		setY(posY);
		// worldModel must already be set, either through the constructor or setSharedMap.
		worldModel.setScore(score);

		NodeList nl = perception.getElementsByTagName("cell");

		// Process each cell around the agent.
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			Element ne = (Element) n;
			NodeList nnl = n.getChildNodes(); //get the subtree
			// The cell's content is read from its second child node. A cell with fewer children
			// throws, and the whole step falls back to "skip".
			String content = (nnl.item(1)).getNodeName();
			
			if (content.equalsIgnoreCase("agent")){
				String type = ((Element)nnl.item(1)).getAttribute("type");
				// Ally cells are dropped entirely; the agent's own position is recorded separately
				// above with its own ID.
				if (type.equals("ally")) continue; //do not care about own color
				// Content becomes a dotted name such as "agent.<type>" or "corral.<type>".
				content += '.'+type;
			}	
			if (content.equalsIgnoreCase("corral")){
				String type = ((Element)nnl.item(1)).getAttribute("type");
				content += '.'+type;
			}
			
			String id = ((Element)nnl.item(1)).getAttribute("ID");
			int nID = 0;
			if (id != null && id.length() > 0) {
				try {
					// An unparsable ID is logged and the observation keeps ID 0; the cell is still
					// recorded.
					nID = Integer.parseInt(id);
				} catch (Throwable t) {
					Logger.getLogger(LOGNAME).log(Level.SEVERE, t.getMessage());
				}
			}

			int offsetX = Integer.parseInt(ne.getAttribute("x"));
			int offsetY = Integer.parseInt(ne.getAttribute("y"));
			// This is the side of the square of cells seen so far. For offsets (-3, 2): 2*3+1 = 7.
			// The line of sight only ever grows.
			int radius = 2*Math.max(Math.abs(offsetX), Math.abs(offsetY))+1;
			if (radius > worldModel.getLineOfSight())
				worldModel.setLineOfSight(radius);			
			// Fences are matched by prefix, so any "fence..." name counts. Switches need the exact
			// name, ignoring case.
			if (content.startsWith("fence")) 
				obs = new FenceObservation(posX + offsetX, posY + offsetY, false);
			else if (content.equalsIgnoreCase("switch")) 
				obs = new SwitchObservation(posX + offsetX, posY + offsetY);
			else 
				obs = new Observation(posX + offsetX, posY + offsetY, content, nID);
			obs.setTimeStep(step);

			// hack for seen cows that agents instantly learn that there are at least X number of cows
			if (obs.getObjectType() == Observation.TYPE_COW && obs.getObjectID() > worldModel.getEstimatedNumberOfCows())
				worldModel.setEstimatedNumberOfCows(obs.getObjectID());
			observations.add(obs);
		}
		
		// merge new and old observations 
		worldModel.mergeObservations(simStatus, observations);
	}

	/**
	 * do everything needed to terminate
	 * @param perception message from the server
	 * @param currenttime current time
	 */
	public void processSimulationEnd(Element perception, long currenttime) {
		if (mapService != null)
			mapService.processSimEnd();
		
		System.out.println("--------------------- SIMULATION FINISHED ---------------------");
		System.out.println(perception);
		// Read and cleared by needReset().
		needReset.set(true);
	}
	
	/**
	 * Signalize that we have to do a simulation reset
	 * @return if a reset is needed (then it is set true till it is asked the first time)
	 */
	public boolean needReset() {
		// Read-and-clear in one atomic step: after one simulation end, only the first call returns true.
		return needReset.getAndSet(false);
	}

	/**
	 * do everything needed to initialize the simulation with these given values
	 * @param simulationID
	 * @param opponentID
	 * @param nStepsSimulation
	 * @param gsizeX
	 * @param gsizeY
	 * @param homex1
	 * @param homey1
	 * @param homex2
	 * @param homey2
	 * @param lineofsight
	 */
	public synchronized void initSimulation(String simulationID, String opponentID, int nStepsSimulation, int gsizeX, int gsizeY, int homex1, int homey1, int homex2, int homey2, int lineofsight) {
		simStatus = new SimStatus(simulationID, opponentID, gsizeX, gsizeY);
		
		// Corral corners in the order x1, y1, x2, y2.
		int[] c = new int[4];
		c[0] = homex1; c[1] = homey1;
		c[2] = homex2; c[3] = homey2;
		simStatus.setCorral(c);
		
		simStatus.setTotalSteps(nStepsSimulation);
		worldModel.initialize(simStatus.getSizeX(), simStatus.getSizeY());
		worldModel.setCorral(c[0], c[1], c[2], c[3]);
		worldModel.setTotalStepsInSimulation(simStatus.getTotalSteps());
		worldModel.setOpponentID(simStatus.getOpponentID());
		worldModel.setSimulationID(simStatus.getSimulationID());
	}
	
	/**
	 * do everything needed to initialize the simulation
	 * @param perception message from the server
	 * @param currenttime current time
	 */
	public void processSimulationStart(Element perception, long currenttime) {
		int gsizeX = Integer.parseInt(perception.getAttribute("gsizex"));
		int gsizeY = Integer.parseInt(perception.getAttribute("gsizey"));
		int homex1 = Integer.parseInt(perception.getAttribute("corralx0"));
		int homey1 = Integer.parseInt(perception.getAttribute("corraly0"));
		int homex2 = Integer.parseInt(perception.getAttribute("corralx1"));
		int homey2 = Integer.parseInt(perception.getAttribute("corraly1"));
		String simulationID = perception.getAttribute("id");
		String opponentID = perception.getAttribute("opponent");
		int nStepsSimulation = Integer.parseInt(perception.getAttribute("steps"));
		int lineofsight = 0;
		
		initSimulation(simulationID, opponentID, nStepsSimulation, gsizeX, gsizeY, homex1, homey1, homex2, homey2, lineofsight);
	}

	/**
	 * get current known world model. Use this only for
	 * getting information, not for deciding what 
	 * to do (behaviours get world model by arguments)
	 * @return
	 */
	public WorldModel getWorldModel() {
		return worldModel;
	}
}
