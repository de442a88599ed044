/*
 * Holds the team's shared picture of the grid and turns it into task assignments. Agents feed
 * per-step observations into mergeObservations, which collects them into a pending map. When a new
 * step number arrives, the pending map becomes the published observationMap, and a fresh pending
 * map is seeded with the persistent object types. The herd and switch activities and the GUI are
 * then refreshed, and every third step assess asks the solver for a worker-to-task assignment,
 * which agents fetch once through getAssignments. initialize must run before observations arrive,
 * and setCorral before the first step change, since both maps and the corral centre are read
 * there.
 */
package velrenex.af;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import velrenex.af.behaviours.ActivityFindHerds;
import velrenex.af.behaviours.ActivityFindSwitches;
import velrenex.map.Cell;
import velrenex.map.FenceObservation;
import velrenex.map.FloodedMap;
import velrenex.map.MapViewer;
import velrenex.map.Observation;
import velrenex.map.ObservationMap;
import velrenex.zenvilix.CoalitionEvaluator;
import velrenex.zenvilix.VelrenexTask;
import velrenex.zenvilix.VelrenexWorker;
import velrenex.zenvilix.StupidSolver;
import velrenex.zenvilix.TaskEvaluator2;
import velrenex.zenvilix.TaskGUI;

import zenvilix.AbstractTask;
import zenvilix.IWorker;

public class WorldModel extends Observable {
	private boolean[] tick = new boolean[21];
	private int[] step = new int[21];
	boolean ready = false;
	private int cumulativeScore;
	private MapViewer agentGui;
	private int gsizeX = 0;
	private int gsizeY = 0;
	private int[] corral;
	private int totalStepsInSimulation = 0;
	private int lineOfSight = 0;
	private String simulationID;
	private String opponentID;
	private int score = 0;
	/**
	 * -1 means no step has been seen yet; mergeObservations only closes out a step once this is 0
	 * or more.
	 */
	private int currentStep = -1;
	private int estimatedNumberOfCows = 0;
	/**
	 * Ascending fractions of the simulation that split it into phases 0 to 3 in
	 * getCurrentPhaseOfTheGame.
	 */
	private double[] phaseGameMark = { 0.2, 0.5, 0.7 };

	// AGENT RELATED DATA
	protected ActivityFindHerds activityFindHerds;
	protected ActivityFindSwitches activityFindSwitches;
	protected ObservationMap observationMap;
	/**
	 * Latest observation per object ID, taken from the first entry of each list passed to
	 * mergeObservations and read back by getX and getY.
	 */
	protected Map<Integer, Observation> teamMap;
	protected FloodedMap floodedMap;

	public WorldModel(MapViewer gui) {
		this.agentGui = gui;
		activityFindHerds = new ActivityFindHerds();
		activityFindSwitches = new ActivityFindSwitches();
		coalitionEvaluator = new CoalitionEvaluator("CoalitionEvaluator.cfg");
		taskEvaluator = new TaskEvaluator2("TaskEvaluator.cfg");
		stupidSolver = new StupidSolver(coalitionEvaluator, taskEvaluator);

		workers = new HashMap<Integer, String>();
	}

	/**
	 * Rebuilt by assess: herders counts how many workers got each task, and positions gives each
	 * herder its index among the workers sharing its task.
	 */
	public Map<VelrenexTask, Integer> herders = new HashMap<VelrenexTask, Integer>();
	public Map<String, Integer> positions = new HashMap<String, Integer>();
	public Map<Integer, String> workers;

	/**
	 * Null until assess runs, and null again once getAssignments has handed it out.
	 */
	Map<String, VelrenexTask> taskAssignment = null;
	private CoalitionEvaluator coalitionEvaluator;
	private TaskEvaluator2 taskEvaluator;
	private StupidSolver stupidSolver;

	/**
	 * Hands the latest assignment over and clears it, so only the first caller after an assess
	 * receives the map; later calls return null until the next assess.
	 */
	public synchronized Map<String, VelrenexTask> getAssignments() {
		Map<String, VelrenexTask> ta = taskAssignment;
		taskAssignment = null;
		return ta;
	}

	/**
	 * Workers are keyed by ID; a worker whose ID is already present is ignored, so both the solver
	 * and the name lookup keep the first one.
	 */
	public void addWorker(String name, VelrenexWorker worker) {
		if (!workers.containsKey(worker.getID())) {
			stupidSolver.addWorker(worker);
			workers.put(worker.getID(), name);
		}
	}

	public void setTaskGui(TaskGUI taskGui) {
		stupidSolver.setTaskGui(taskGui);
		ready = true;
	}

	public synchronized void assess() {
		herders.clear();
		positions.clear();
		taskAssignment = new HashMap<String, VelrenexTask>();
		// Without an observation map the evaluators and solver are skipped, but taskAssignment is
		// still an empty map rather than null.
		if (isInitialized()) {
			StateDescriptor state = new StateDescriptor();
			coalitionEvaluator.process(this, state);
			taskEvaluator.process(this, state);
			stupidSolver.setPhaseGame(getCurrentPhaseOfTheGame());
			Map<IWorker, AbstractTask> results = stupidSolver.getBestAssignment();

			// Each herder's position is the number of workers already given its task: if three
			// workers get task T, their positions are 0, 1 and 2 in the order the results map
			// yields them, and herders maps T to 3.
			for (IWorker w : results.keySet()) {
				VelrenexTask t = (VelrenexTask) results.get(w);
				String herder = workers.get(w.getID());
				taskAssignment.put(herder, t);
				if (herders.get(t) == null) {
					herders.put(t, 1);
					positions.put(herder, 0);
				} else {
					int h = herders.get(t).intValue();
					herders.put(t, h + 1);
					positions.put(herder, h);
				}
			}

		} else {
			System.out.println("WORLD MODEL NOT INITIALIZED.....");
		}

		ready = true;
	}

	public boolean isInitialized() {
		if (observationMap != null) {
			return true;
		}
		return false;
	}

	/**
	 * Sets observationMap, which is what isInitialized checks, and the pending newMap that
	 * mergeObservations fills.
	 */
	public void initialize(int gsizeX, int gsizeY) {
		this.observationMap = new ObservationMap(gsizeX, gsizeY);
		newMap = new ObservationMap(gsizeX, gsizeY);
		this.teamMap = new HashMap<Integer, Observation>();
		this.gsizeX = gsizeX;
		this.gsizeY = gsizeY;
	}

	ObservationMap newMap = null;
	int count = 0;

	public synchronized void mergeObservations(SimStatus state, java.util.List<Observation> observations) {

		// The list must be non-empty; its first entry is stored as the observation for its object
		// ID.
		int aid = observations.get(0).getObjectID();
		teamMap.put(aid, observations.get(0));
		// on a new step, accumulate the score and publish the map collected so far
		int st = state.getStep();
		if (st != currentStep) {

			// Score from step 0 is discarded: leaving step 0 resets the total, and each later step
			// change adds the score set so far.
			if (currentStep >= 0) {
				if (currentStep == 0) {
					cumulativeScore = 0;
				} else {
					cumulativeScore += score;
				}

				// The pending map becomes the published one and the flood map is recomputed from
				// the corral centre, so setCorral must already have run.
				this.observationMap = newMap;
				this.floodedMap = this.observationMap.getFloodedMap((this.corral[0] + this.corral[2]) / 2,
						(this.corral[1] + this.corral[3]) / 2, false, true);

				// Only these five observation types and the explored area carry over; any other
				// type must be observed again in the new step.
				newMap = new ObservationMap(gsizeX, gsizeY);
				// add all the information that is kept from one step to the next
				for (Observation obs : observationMap.getObservationsOfType(Observation.TYPE_CORRAL_ALLY)) {
					newMap.addObservation(obs);
				}
				for (Observation obs : observationMap.getObservationsOfType(Observation.TYPE_CORRAL_ENEMY)) {
					newMap.addObservation(obs);
				}

				for (Observation obs : observationMap.getObservationsOfType(Observation.TYPE_OBSTACLE)) {
					newMap.addObservation(obs);
				}

				for (Observation obs : observationMap.getObservationsOfType(Observation.TYPE_FENCE)) {
					newMap.addObservation(obs);
				}
				for (Observation obs : observationMap.getObservationsOfType(Observation.TYPE_SWITCH)) {
					newMap.addObservation(obs);
				}
				newMap.setExploredMap(observationMap.getExploredMap());

				StateDescriptor stateD = new StateDescriptor();

				activityFindHerds.process(this, stateD);
				activityFindSwitches.process(this, stateD);

				agentGui.update(this);
				// currentStep still holds the step just closed, so assess runs after steps 0, 3, 6
				// and so on.
				if (this.currentStep % 3 == 0)
					this.assess();
			}

			currentStep = st;
		}
		for (Observation obs : observations) {

			// fence observations keep the switch position already known
			if (observationMap != null && obs.getObjectType() == Observation.TYPE_FENCE) {
				Observation oldObs = observationMap.getObservation(Observation.TYPE_FENCE, obs.x, obs.y);
				if (oldObs != null && oldObs.getObjectType() == Observation.TYPE_FENCE) {
					((FenceObservation) obs).switchX = ((FenceObservation) oldObs).switchX;
					((FenceObservation) obs).switchY = ((FenceObservation) oldObs).switchY;
				}
			}
			this.newMap.addObservation(obs);

		}

	}

	public float getCumulativeScore() {

		// Average score per step; with float division, at step 0 while the total is still 0 this
		// yields NaN instead of throwing.
		return (float) cumulativeScore / (float) currentStep;
	}

	public FloodedMap getFloodedMap(int x, int y) {
		return getFloodedMap(x, y, false, true);
	}

	public FloodedMap getFloodedMap(int x, int y, boolean useSQRT, boolean ignoreFences) {
		return observationMap.getFloodedMap(x, y, useSQRT, ignoreFences);
	}

	public FloodedMap getFloodedMap() {
		return this.floodedMap;

	}

	public java.util.List<Observation> getAllObjects(int ObjectType) {
		return this.observationMap.getObservationsOfType(ObjectType);
	}

	/**
	 * 
	 * @param agentID
	 * @return the X position of the agent with agentID on the system
	 */
	public int getX(int agentID) {
		// An agent with no stored observation reports 1 for both coordinates.
		if (teamMap.get(agentID) == null) {
			return 1;
		}
		return teamMap.get(agentID).getX();
	}

	/**
	 * 
	 * @param agentID
	 * @return the Y position of the agent with agentID on the system
	 */
	public int getY(int agentID) {
		if (teamMap.get(agentID) == null) {
			return 1;
		}
		return teamMap.get(agentID).getY();
	}

	public int getSizeX() {
		return gsizeX;
	}

	public int getSizeY() {
		return gsizeY;
	}

	public void setCorral(int x1, int y1, int x2, int y2) {
		corral = new int[4];
		corral[0] = x1;
		corral[1] = y1;
		corral[2] = x2;
		corral[3] = y2;
		// Integer division picks the centre: a corral from (2,3) to (6,8) floods from (4,5).
		// Requires initialize to have created observationMap.
		this.floodedMap = observationMap.getFloodedMap((corral[0] + corral[2]) / 2, (corral[1] + corral[3]) / 2, false,
				true);
	}

	public int[] getCorral() {
		return corral;
	}

	public void setTotalStepsInSimulation(int totalSteps) {
		totalStepsInSimulation = totalSteps;
	}

	public int getTotalStepsInSimulation() {
		return totalStepsInSimulation;
	}

	public int getCountdown() {
		return totalStepsInSimulation - currentStep;
	}
	
	public void setOpponentID(String id) {
		opponentID = id;
	}
	
	public String getOpponentID() {
		return opponentID;
	}

	public void setSimulationID(String id) {
		simulationID = id;
	}

	public String getSimulationID() {
		return simulationID;
	}

	public void setLineOfSight(int l) {
		lineOfSight = l;
	}

	public void setScore(int s) {
		score = s;
	}

	public int getScore() {
		return score;
	}

	public int getLineOfSight() {
		return lineOfSight;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public Cell<Float> getCenterCorral() {
		return this.floodedMap.getCell((this.corral[0] + this.corral[2]) / 2, (this.corral[1] + this.corral[3]) / 2);
	}

	public int getEstimatedNumberOfCows() {
		return estimatedNumberOfCows;
	}

	public void setEstimatedNumberOfCows(int cows) {
		estimatedNumberOfCows = cows;
	}

	public int getEstimatedNumberOfRemainingCows() {
		// Goes negative once the score exceeds the estimate.
		return estimatedNumberOfCows - score;
	}

	public Cell<Observation> getCenterEnemyCorral() {
		java.util.List<Observation> cellsEnemyCorral = observationMap.getObservationsOfType(Observation.TYPE_CORRAL_ENEMY);
		if (cellsEnemyCorral.size() == 0)
			return null;
		double x = 0;
		double y = 0;
		int xi, yi;
		for (int i = 0; i < cellsEnemyCorral.size(); i++) {
			Observation cell = cellsEnemyCorral.get(i);
			x += cell.getX();
			y += cell.getY();
		}
		// Rounds the mean of all enemy corral cells: cells at x 3 and 4 average 3.5, which rounds
		// to 4.
		xi = (int) Math.round(x / (float) cellsEnemyCorral.size());
		yi = (int) Math.round(y / (float) cellsEnemyCorral.size());
		return observationMap.getCell(Observation.TYPE_CORRAL_ENEMY, xi, yi);
	}

	public ObservationMap getObservationMap() {
		return this.observationMap;
	}

	/**
	 * 
	 * @param cell
	 * @return true if the position is in enemy corral
	 */
	public boolean isInEnemyCorral(Cell cell) {
		return isInEnemyCorral(cell.x, cell.y);
	}

	public boolean isInEnemyCorral(int x, int y) {
		java.util.List<Observation> cellsEnemyCorral = observationMap.getObservationsOfType(Observation.TYPE_CORRAL_ENEMY);

		for (int i = 0; i < cellsEnemyCorral.size(); i++) {
			Observation corralCell = cellsEnemyCorral.get(i);
			if (x == corralCell.x && y == corralCell.y)
				return true;
		}
		return false;
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @return true if the cell is inside the corral
	 */
	public boolean isInCorral(int x, int y) {
		// Bounds are inclusive, with corral[0], corral[1] as the low corner and corral[2],
		// corral[3] as the high one.
		if (x < corral[0] || x > corral[2] || y < corral[1] || y > corral[3]) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @return if the position is valid
	 */
	public boolean isValidLocation(int x, int y) {
		// Valid coordinates run from 0 to one less than the grid size on each axis.
		if (x < 0 || y < 0 || x >= gsizeX || y >= gsizeY) {
			return false;
		} else {
			return true;
		}
	}

	public int getCurrentPhaseOfTheGame() {
		// A fraction equal to a mark stays in the lower phase: step 60 of 100 gives 0.6, past 0.2
		// and 0.5 but not 0.7, so phase 2.
		double gameFraction = (double) getCurrentStep() / (double) getTotalStepsInSimulation();
		int phase = 0;
		while (phase < phaseGameMark.length && gameFraction > phaseGameMark[phase])
			phase++;
		return phase;
	}
}
