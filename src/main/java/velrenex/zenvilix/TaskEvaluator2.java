/*
 * Builds the list of tasks offered to agents and rebuilds it from scratch on every process call;
 * each task has a position, a value, a cost and worker counts. Three passes run in a fixed order:
 * forced exploration of the own corral's corners or opening a fence toward the map centre, one
 * rotating exploration task taken from a grid, and herding tasks with fallback patrol and defend
 * tasks. Routes from the world model's flooded maps supply path lengths and fences, and a fence on
 * a route becomes an open-fence subtask. Numeric weights are stored as strings in the activity's
 * named parameters and parsed each time they are used.
 */
package velrenex.zenvilix;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.af.behaviours.Activity;
import velrenex.map.Cell;
import velrenex.map.FenceObservation;
import velrenex.map.FloodedMap;
import velrenex.map.Herd;
import velrenex.map.Observation;
import velrenex.map.Route;

import zenvilix.AbstractTask;
import zenvilix.ITaskEvaluator;

public class TaskEvaluator2 extends Activity implements ITaskEvaluator {
	/**
	 * Holds the result of the last process call; it is cleared and refilled only after the new
	 * list has been fully built.
	 */
	List<AbstractTask> listTasks=new LinkedList<AbstractTask>();
	Set<Integer> switchesSubTasks = new HashSet<Integer>();
	
	boolean addAttackTasks = true;
	
	int iterFromLastDisruptiveTask=-1;
	
	public void setAddAttackTask(boolean add) {
		this.addAttackTasks=add;
		
	}
	
	/**
	 * Registers each tunable with a string default; the methods below parse values with
	 * Integer.parseInt or Double.parseDouble on every use, so a non-numeric value fails only when
	 * it is first read.
	 */
	public TaskEvaluator2(String fileName) {
		super("TaskEvaluator", fileName);
		addParameter("columnsExplore", "Number of Columns of the exploration grid", "4");
		addParameter("rowsExplore"   , "Number of Rows of the exploration grid", "4");
		addParameter("kValueUnexploredRegion", "Coefficient (Divisor) for value of exploring unexplored region", "5");
		addParameter("kCostUnexploredPath", "Coefficient (Multiplier) for unexplored path to estimate real cost", "1.5");
		addParameter("kValueCows", "Coefficient (Multiplier) for estimating value of cow in herd", "100");
		addParameter("kSharedCostCows", "Coefficient (Multiplier) for estimating shared cost of herding from a given distance", "0.6");
		addParameter("kMinDistanceFromEnemyCorral", "Min safe distance from enemy corral while herding", "2");
		addParameter("herdsize1", "trehold size herd class 1", "1");
		addParameter("herdsize2", "trehold size herd class 2", "10");
		addParameter("herdsize3", "trehold size herd class 3", "20");
		addParameter("herdsize4", "trehold size herd class 4", "30");
		addParameter("herdsize5", "trehold size herd class 5", "40");
		addParameter("herdsize6", "trehold size herd class 6", "50");
		addParameter("maxRequiredAgentsForMoreThanSize1", "", "5");
		addParameter("maxRequiredAgentsForMoreThanSize2", "", "5");
		addParameter("maxRequiredAgentsForMoreThanSize3", "", "5");
		addParameter("maxRequiredAgentsForMoreThanSize4", "", "5");
		addParameter("maxRequiredAgentsForMoreThanSize5", "", "5");
		addParameter("maxRequiredAgentsForMoreThanSize6", "", "5");
		addParameter("minRequiredAgentsForMoreThanSize1", "", "5");
		addParameter("minRequiredAgentsForMoreThanSize2", "", "5");
		addParameter("minRequiredAgentsForMoreThanSize3", "", "5");
		addParameter("minRequiredAgentsForMoreThanSize4", "", "5");
		addParameter("minRequiredAgentsForMoreThanSize5", "", "5");
		addParameter("minRequiredAgentsForMoreThanSize6", "", "5");	
		addParameter("kFarHerdingZone", "Distance (in respect to max(gsizeX,gsizeY) from corral before considering herd being far from the corral", "0.5");
		addParameter("widthExchangeZone", "Width of the interlapping area between far and close zones ", "10");
		addParameter("kAttractionFromInterestingPoints", "attraction from notable points to be explored", "2");
		addParameter("penaltyCostFence","Added cost for having an open fence sub-task", "500");
		addParameter("delayBeforeCheckingEnemyCorral","Delay before checking enemy corral after the first distruptive task","50");
	}
	
	
	/**
	 * Returns a fresh copy, so callers can change their list without touching the evaluator's own.
	 */
	public List<AbstractTask> getTasks() {
		List<AbstractTask> list=new LinkedList<AbstractTask>();
		list.addAll(listTasks);
		return list;
	}

	
	
	/**
	 * Tasks appear in the order the passes run, gatekeeper first, then exploration, then herding,
	 * and the new list replaces the old one only after all three finish.
	 */
	public void process(WorldModel worldModel, StateDescriptor state) {
		List<AbstractTask> list=new LinkedList<AbstractTask>();
		switchesSubTasks.clear();
		addGatekeeperTask(worldModel,list);
		addExplorationTasks(worldModel,list);
		addCloseHerdingTasks(worldModel,list);
		
		listTasks.clear();
		listTasks.addAll(list);
	}
	
	
	/**
	 * Only the first fence on the route gets a subtask, aimed at its switch when one has been seen
	 * and otherwise at the fence itself. The return value is the number of fences on the whole
	 * route, not the number of subtasks, and the herding pass multiplies it by the fence penalty.
	 * With no fences it returns 0 and adds nothing.
	 */
	int addOpenFenceSubTasks(WorldModel worldModel, AbstractTask task, Route rt)  {
		if (rt.fences.isEmpty())
			return 0;
		List<AbstractTask> listSubTasks=new LinkedList<AbstractTask>();
		FenceObservation fence=(FenceObservation) rt.fences.get(0);
		int taskX = fence.getX();
		int taskY = fence.getY();
		if (fence.isSwitchFound()) {
			taskX = fence.getSwitchX();
			taskY = fence.getSwitchY();
		}
		
		
		VelrenexTask subTask = new VelrenexTask(VelrenexTask.TASK_OPENFENCE,taskX,taskY, 1);
		listSubTasks.add(subTask);
		task.addSubTask(subTask);
		return rt.fences.size();
		
		
	}
	
	
	//SUBTASKS VERSION
	
	void addAnnoyTasks(WorldModel worldModel, List<AbstractTask> listTasks) {
		// Sends a team of four to the enemy corral centre when that corral is known and reachable.
		// The route runs on the enemy corral's flooded map to the own corral centre, and a fence
		// on it adds an open-fence subtask and lowers the maximum workers to three.
		Cell corralCell = worldModel.getCenterCorral();
		Cell targetCell=worldModel.getCenterEnemyCorral();
		if (targetCell!=null) {
			int team = 4;
			Route rt = worldModel.getFloodedMap(targetCell.x, targetCell.y).getRoute(corralCell.x, corralCell.y);
			if (rt!=null) {
				
				VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_ANNOYENEMY,targetCell.x, targetCell.y,1,team);
				if (!rt.fences.isEmpty()) {
					addOpenFenceSubTasks(worldModel,task ,rt);
					task.setNoMaxRequiredWorkers(team-1);
				}
				task.setCost(0.0);
				task.setValue(Double.MAX_VALUE);
				listTasks.add(task);
			}
			
		
		}
		
	}

	
	/**
	 * Adds one defend task at the own corral centre with zero cost and the largest double as
	 * value, the same marking every forced task in this class uses.
	 */
	void addDefendTasks(WorldModel worldModel, List<AbstractTask> listTasks) {
		Cell targetCell=worldModel.getCenterCorral();
		VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_DEFENDCORRAL,targetCell.x, targetCell.y,2,2);
		task.setCost(0.0);
		task.setValue(Double.MAX_VALUE);
		listTasks.add(task);
	}
	
	
	
	void addDefensiveBeTask(WorldModel worldModel,List<AbstractTask> listTasks) {
		// Adds one task at the own corral centre for every enemy found inside the
		// corral.
		for (Observation o : worldModel.getAllObjects(Observation.TYPE_ENEMY)) {
			if (worldModel.isInCorral(o.getX(),o.getY())) {
				VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_HERD,worldModel.getCenterCorral().x, worldModel.getCenterCorral().y,1,2);
				task.setCost(0.0);
				task.setValue(Double.MAX_VALUE);
				listTasks.add(task);
			}
		}
	}

	
	
	/**
	 * Adds a forced explore task only while the cell is still unexplored; the boolean tells the
	 * caller whether one was added.
	 */
	private boolean addForcedExplorationTask(FloodedMap map, List<AbstractTask> listTasks, int x, int y ) {
		if (!map.getObservationMap().isExplored(x, y)) {
			VelrenexTask mTask=new VelrenexTask(VelrenexTask.TASK_EXPLORE, x, y, 1);
			mTask.setCost(0.0);
			mTask.setValue(Double.MAX_VALUE);
			listTasks.add(mTask);
			return true;
		}
		
		return false;
		
	}
	
	
	/**
	 * Checks the own corral's four corners in a fixed order, with indices 0 and 2 as x and 1 and 3
	 * as y, and stops after adding an explore task for the first unexplored one, so at most one
	 * corner task is added per call.
	 */
	void addGatekeeperTask(WorldModel worldModel, List<AbstractTask> listTasks) {
		int [] corral = worldModel.getCorral();
		
		FloodedMap map = worldModel.getFloodedMap();
		if (addForcedExplorationTask( map, listTasks, corral[0], corral[1] ))
			return;
		if (addForcedExplorationTask( map, listTasks, corral[0], corral[3] ))
			return;
		
		if (addForcedExplorationTask( map, listTasks, corral[2], corral[1] ))
			return;
		
		if (addForcedExplorationTask( map, listTasks, corral[2], corral[3] ))
			return;
		
		//if already explored corral points 
		int hypX = worldModel.getSizeX()/2;
		int hypY = worldModel.getSizeY()/2;
		while (worldModel.getObservationMap().isOccupied(hypX,hypY)) {
			hypX = worldModel.getSizeX()/2 + 5 - (int)(10*Math.random());
			hypY = worldModel.getSizeY()/2 + 5 - (int)(10*Math.random());
		}
		
		Route rt =worldModel.getFloodedMap().getRoute(hypX, hypY);
		
		if (rt!=null && rt.fences.size()>0) {
			// The last fence in the route's list is chosen, and its switch replaces the fence
			// position when known; no task is added when the route is missing or has no fences.
			FenceObservation fence=(FenceObservation) rt.fences.get(rt.fences.size()-1);
			int taskX = fence.getX();
			int taskY = fence.getY();
			if (fence.isSwitchFound()) {
				taskX=fence.getSwitchX();
				taskY=fence.getSwitchY();
			}
			VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_OPENFENCE, taskX , taskY, 1);
			task.setCost(0.0);
			task.setValue(Double.MAX_VALUE);
			listTasks.add(task);
			
		}
		
	}

	
	 /**
	  * Counts explored and unexplored cells in the xsize by ysize rectangle whose top-left corner
	  * is (x, y), and marks the area explored only when the explored share is strictly above
	  * percent. With 0.8 over a 5 by 5 area, 20 explored cells give exactly 0.8 and fail, while 21
	  * give 0.84 and pass. A zero size gives 0/0, which is NaN in float, so isExplored stays
	  * false.
	  */
	 public AreaEvaluation evaluateArea(WorldModel worldModel, int x, int y, int xsize, int ysize,float percent) {
		 AreaEvaluation ae = new AreaEvaluation();
		 
		 for (int i=0;i<xsize;i++) { 
			 for (int j=0;j<ysize;j++) {
				 if (worldModel.getObservationMap().isExplored(x+i, y+j)) {
					 ae.explored++;
				 }
				 else 
					 ae.unexplored++;
			 }
		 }
		 ae.isExplored = (ae.explored)/((float)ae.unexplored+ae.explored)>percent;
		 return ae;
	 }
	 
	 
	
	 
	 /**
	  * With a known enemy corral, adds a team-of-four annoy task there if a route exists.
	  * Otherwise it tries an unexplored 5 by 5 area at positions mirrored from the own corral
	  * centre, first across x, then across both axes, then across y, and moves on whenever the
	  * candidate is null or lies in the own corral.
	  */
	 void addPatrolTasks(WorldModel worldModel,List<AbstractTask> listTasks) {
		Cell corralCell = worldModel.getCenterCorral();
		Cell targetCell=worldModel.getCenterEnemyCorral();
		if (targetCell!=null) {
			VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_ANNOYENEMY,targetCell.x, targetCell.y,1,4);
			Route rt = worldModel.getFloodedMap(targetCell.x, targetCell.y).getRoute(corralCell.x, corralCell.y);
			if (rt!=null) {
				if (!rt.fences.isEmpty()) {
					addOpenFenceSubTasks(worldModel,task ,rt);
				}
				task.setCost(0.0);
				task.setValue(Double.MAX_VALUE);
				listTasks.add(task);
			}
			
		}
		else {
				/* Set <DIAGONAL> tasks */
				int sizeX=worldModel.getSizeX();
				int sizeY=worldModel.getSizeY();
				
				VelrenexTask task=createExploreTask(worldModel, sizeX-corralCell.x, corralCell.y,5,5);
				
				if (task==null || worldModel.isInCorral(task.x, task.y)) {
					task=createExploreTask(worldModel, sizeX-corralCell.x, sizeY-corralCell.y,5,5);
					if (task==null ||  worldModel.isInCorral(task.x, task.y)) {
						task=createExploreTask(worldModel, corralCell.x, sizeY-corralCell.y,5,5);
					}
				}
				// Only the last candidate can still be null or inside the corral at this point, so
				// this check covers it.
				if (task!=null && !worldModel.isInCorral(task.x, task.y)) {
					task.setCost(0.0);
					task.setValue(Double.MAX_VALUE);
					listTasks.add(task);
				}
		}
		
	}
	 
	 /**
	  * Per-area tally filled in by evaluateArea.
	  */
	 private class AreaEvaluation {
			int unexplored=0;
			int explored=0;
			boolean isExplored=false;
		}
	 
	 /**
	  * The area is centred on (x, y), so with xsize 5 it spans x-2 to x+2. Returns null when the
	  * area is more than 80% explored or when no route leads there.
	  */
	 private VelrenexTask createExploreTask(WorldModel worldModel,int x, int y, int xsize, int ysize) {
			AreaEvaluation ae=evaluateArea(worldModel, x-xsize/2,y-ysize/2,xsize,ysize,0.8f);
			if (ae.isExplored) {
				return null;
			}
			Route rt=worldModel.getFloodedMap().getRoute(x,y);
			if (rt==null) {
				return null;
			}
			
			double kValueUnexploredRegion=Double.parseDouble(getParameterValue("kValueUnexploredRegion"));
			double kCostUnexploredPath=Double.parseDouble(getParameterValue("kCostUnexploredPath"));
			
			double cost=0;		
			// Unexplored route cells are weighted up before rounding: with 10 explored, 4
			// unexplored and the default 1.5, cost is round(10 + 6) = 16.
			cost = (int)Math.round(rt.explored+kCostUnexploredPath*rt.unexplored);
				
			// With the default divisor 5, an area holding 20 unexplored cells is worth 4.
			double value =(ae.unexplored)/kValueUnexploredRegion;
			
			int team= 5;
			// A fence on the route lowers the team argument from five to four, and the open-fence
			// subtask is added right after.
			if (!rt.fences.isEmpty())
				team--;
		
			VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_EXPLORE,x, y,1,team);
			addOpenFenceSubTasks(worldModel,task ,rt);
			task.setValue(value);
			
			task.setCost(cost);
			return task;
			
	 }
	 
	 
	 
	 /**
	  * Offers one exploration task at a time and moves through the centres of a columns by rows
	  * grid every 50 steps. The strides are sizeX/columns and sizeY/rows, so both parameters must
	  * be positive and no larger than the map sides for the loops to advance.
	  */
	 void addExplorationTasks(WorldModel worldModel,List<AbstractTask> listTasks) {
		int sizeX=worldModel.getSizeX();
		int sizeY=worldModel.getSizeY();
		
		int columns = Integer.parseInt(getParameterValue("columnsExplore"));
		int rows = Integer.parseInt(getParameterValue("rowsExplore"));
		
		int xlines = sizeX/columns;
		int ylines = sizeY/rows;
		int ntasks = columns*rows;
		int csteps =  50; 
		// With a 4 by 4 grid at step 120, 120/50 = 2, so ctask is 2 and the third grid point
		// visited is chosen, with x in the outer loop and y in the inner one.
		int ctask = (worldModel.getCurrentStep()/csteps) % ntasks;
		int count=0;
		for (int x=xlines/2;x<sizeX;x+=xlines) {
			for (int y=ylines/2;y<sizeY;y+=ylines) {
				// count advances for every grid point, including those inside the own corral. When
				// the chosen point is in the corral or has no route, no exploration task is added
				// on that step.
				count++;
				if (worldModel.isInCorral(x,y))
					continue;
						evaluateArea(worldModel, x-xlines/2,y-ylines/2,xlines,ylines,0.8f);
						Route rt = worldModel.getFloodedMap().getRoute(x, y) ;
						if (rt==null) {
							System.out.println("Task: EXPLORE("+ x + "," + y + "): NO ROUTE TO TASK");
						}
						else {
							
							double kValueUnexploredRegion=Double.parseDouble(getParameterValue("kValueUnexploredRegion"));
							double kCostUnexploredPath=Double.parseDouble(getParameterValue("kCostUnexploredPath"));
							VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_EXPLORE,x, y,1,1);
							addOpenFenceSubTasks(worldModel,task ,rt);
							task.setValue(Double.MAX_VALUE);
							task.setCost(0);
							if (count==ctask+1) {
								listTasks.add(task);
								return;
							}
							
						}
					
			}
		}		
	}

	 /**
	  * Pairs a herding task with its route length so that deferred herds can be sorted.
	  */
	 class HerdTask {
		 VelrenexTask task;
		 int distance;
		 public HerdTask(VelrenexTask task, int distance) {
			this.task=task;
			this.distance=distance;
		}
	 }
	 
	 
	 /**
	  * Orders by ascending route length; equal lengths compare as 0, and Collections.sort keeps
	  * their original order.
	  */
	 class HerdTaskComparator implements Comparator<HerdTask> {
		public int compare(HerdTask o1, HerdTask o2) {
			if (o1.distance<o2.distance) 
				return -1;
			else if (o1.distance>o2.distance)
				return 1;
			else 
				return 0;
		}

	 }
	 
	 
	 /**
	  * Builds herding tasks for every herd outside the own corral that has a route. Herds within 8
	  * route cells and herds inside the enemy corral are forced, and the rest are sorted by
	  * distance and admitted greedily against a budget of 14 workers. Patrol and defend tasks are
	  * added when no enemy-corral herd or no close herd was found.
	  */
	 void addCloseHerdingTasks(WorldModel worldModel,List<AbstractTask> listTasks) {
		/* Set <HERD TASKS> */
		List<Observation> herds = worldModel.getAllObjects(Observation.TYPE_HERD);
		 
		LinkedList<HerdTask> herdTasks = new LinkedList<TaskEvaluator2.HerdTask>();
		
		double kValueCows=Double.parseDouble(getParameterValue("kValueCows"));
		double kSharedCostCows=Double.parseDouble(getParameterValue("kSharedCostCows"));
		double kCostUnexploredPath=Double.parseDouble(getParameterValue("kCostUnexploredPath"));
		double penaltyCostFence=Double.parseDouble(getParameterValue("penaltyCostFence"));
		
		
		
		VelrenexTask enemyCorralTask=null; //the one for herding to the enemy corral
		VelrenexTask closeHerdTask=null;
		
		for (int i=0;i<herds.size();i++) {
			Herd herd=(Herd)herds.get(i);
			if (worldModel.isInCorral(herd.getX(),herd.getY()))
				continue;
			
			
			
			double value = 0;
			double cost = 0;
			// Team size follows herd size: under 4 cows gives 1, 4 to 15 gives 2, and 16 or more
			// gives 3.
			int team=3;
			if (herd.getNumberCows()<16)
				team=2;
			if (herd.getNumberCows()<4)
				team=1;
			Route rt =worldModel.getFloodedMap().getRoute(herd.x,herd.y) ;
			if (rt!=null) {	
				
				value = herd.getNumberCows()*kValueCows;
				// With the defaults, 10 cows give a value of 1000. A route of 6 explored and 4
				// unexplored cells gives round(6 + 6) = 12, times 0.6 is 7.2, truncated to 7, and
				// one fence on the route adds 500 for a cost of 507.
				cost =	(int)(kSharedCostCows*Math.round(rt.explored+kCostUnexploredPath*rt.unexplored));
						
				VelrenexTask task=new VelrenexTask(VelrenexTask.TASK_HERD,herd.x, herd.y,1,team);
				int fences = addOpenFenceSubTasks(worldModel,task ,rt);
				task.setValue(value);
				task.setCost(cost+penaltyCostFence*fences);
				
				int distance = rt.explored+rt.unexplored;
				// A close herd keeps its subtasks but replaces its computed value and cost.
				// closeHerdTask keeps only the last close herd and is read only by the null check
				// at the end.
				if (distance<8) {
					closeHerdTask=task;
					task.setNoMaxRequiredWorkers(5);
					task.setValue(Double.MAX_VALUE);
					task.setCost(0.0);
					listTasks.add(task);
					
				}
				else if (worldModel.isInEnemyCorral(herd.x,herd.y)) {
					enemyCorralTask=task;
					task.setValue(Double.MAX_VALUE);
					task.setCost(0.0);
					listTasks.add(task);
				}
				else 
					herdTasks.add(new HerdTask(task, distance));
					
			}

		}
		Collections.sort(herdTasks, new HerdTaskComparator() ); // order tasks in term of distance
		if (herdTasks.size()>0) { // if there are some non close herds
			
			// A task whose maximum worker count exceeds what is left is dropped, but the loop
			// keeps trying farther ones. With 14 agents and maxima of 5, 5, 5 and 3, the first two
			// are added, the third is skipped with 4 left, and the fourth is added with 1 left.
			int agentsLeft=14;
			//assign the agents starting from the closest tasks
			while(agentsLeft>0 && herdTasks.size()>0) {
				
				HerdTask task = herdTasks.removeFirst();
				if (agentsLeft >= task.task.getNoMaxRequiredWorkers())  {
					listTasks.add(task.task);
					agentsLeft-=task.task.getNoMaxRequiredWorkers();
				}
				
			}
		}
		// Each fallback depends only on whether a task of that kind was made in this pass.
		if (enemyCorralTask==null) {
			addPatrolTasks(worldModel, listTasks);
		}
		if (closeHerdTask==null) {
			addDefendTasks(worldModel, listTasks);
		}
	 }
}
