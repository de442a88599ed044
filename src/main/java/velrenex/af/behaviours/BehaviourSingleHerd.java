/*
 * Drives one herder in a team that pushes a cow herd into the allied corral. Each process call
 * rereads the team parameters and the remembered herd cell, and picks the nearby herd with the
 * shortest flooded-map route. It then advances a step machine: approach the remembered cell, walk
 * to a herding position found by findFarSideOfHerd, then push toward the herd. Each step retunes
 * the weights and targets of the inherited primitives before super.process moves the agent. start
 * must run first, because it creates the corral-exclusion primitive that process adjusts.
 */
package velrenex.af.behaviours;

import java.util.List;
import java.util.Vector;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FloodedMap;
import velrenex.map.Herd;
import velrenex.map.Observation;
import velrenex.map.Route;

public class BehaviourSingleHerd extends BehaviourMoveToViaShortestPath {
		
	/**
	 * Base number of cells walked from the herd cell; findFarSideOfHerd uses one less for herds
	 * under three cows and two more for herds over fourteen.
	 */
	public static final int STARTING_DISTANCE = 3;
	
	Cell<Float> startTarget = null, intersectCell = null;
	/**
	 * step is the phase: 0 approaches the remembered herd cell, 1 walks to startTarget, 2 pushes
	 * toward the herd, and 3 means done and is reset to 0 in the same call.
	 */
	int step = 0, it = 0;
	
	BHPrimitiveExcludeVicinity primitiveExcludeCorral;
	FloodedMap floodedMap;
	Cell corralCell;
	
	/**
	 * Reparsed every call; they index offsets as [herders-1][position], so herders must be 1 to 8
	 * and position below herders.
	 */
	int herders, position;
		
	public BehaviourSingleHerd() {
		this("SingleHerd");
		addParameter("herd_x", "x coord of herd", "0");
		addParameter("herd_y", "y coord of herd", "0");
		addParameter("herders", "number of herders", "1");
		addParameter("position", "position in team", "0");
		setParameter("min_distance_from_cows", "2");
	}

	@Override
	public void start() {
		super.start();
		
		primitiveAvoidEnemies.weigth = 0.0;
		primitiveAvoidCows.weigth = 0.0;
		primitiveAvoidCows.minDistance = 3;
		primitiveGradient.tolerance = 0;
		
		primitiveAvoidAllies.setMinDistance(1);
		primitiveExcludeCorral = new BHPrimitiveExcludeVicinity(Observation.TYPE_CORRAL_ALLY, 1);
		this.installPrimitive(primitiveExcludeCorral);
		
		step = 0;
		
	}
	
	public BehaviourSingleHerd(String name) {
		super(name);
	}
	
	@Override
	public void process(WorldModel worldModel, StateDescriptor state) {

		// Reparsing each call lets the herd coordinates written below take effect on the next
		// call.
		position = Integer.parseInt(this.getParameterValue("position"));
		herders = Integer.parseInt(this.getParameterValue("herders"));
				
		Herd herd=null;
		Cell<Float> herderCell = null, herdCell = null;
				
		int x = Integer.parseInt(this.getParameterValue("herd_x"));
		int y = Integer.parseInt(this.getParameterValue("herd_y"));
		corralCell = worldModel.getCenterCorral();
		
		floodedMap = worldModel.getFloodedMap();
		
		herderCell = floodedMap.getCell(worldModel.getX(agentID), worldModel.getY(agentID));
		Cell<Float> target = floodedMap.getCell(x, y);
						
		// step is 0, 1 or 2 here, because the switch resets 3 to 0 in the call that sets it, so
		// this block runs on every call.
		if (step<3)	{					
			if (show) System.out.println("---------------------- HERD ANALYSIS ----------------------");
			
			if (floodedMap.getDistance(target, herderCell) <= 7)	{
				if (show) System.out.println("\tIn Range");
						
				List<Observation> herds = worldModel.getAllObjects(Observation.TYPE_HERD);
				if (herds!=null && herds.size() != 0)	{
					if (show) System.out.println("\tHave herds");
				// check if herd moved beyond threshold and select a new herd
					herd = findClosestHerd(worldModel, herds, target);
					if (herd !=null)	{	
						herdCell = floodedMap.getCell(herd.getX(), herd.getY());
						if (show) System.out.println("\tSelected Herd: "+herdCell);
						Vector<Observation> cows = herd.getCows();
						int count=0;
						for (Observation cow : cows)
							if (worldModel.isInCorral(cow.getX(), cow.getY()))
								count++;
						// Herding ends when more than 90 percent of the cows are in the corral:
						// with 10 cows, 10 passes and 9 fails; an empty cow list gives NaN, which
						// also fails.
						if (((float)count)/((float)cows.size())>0.9) {
							if (show) System.out.println("\tHerding done!");
							step = 3;
						}
						else {			
							setParameter("herd_x", herd.getX()+"");
							setParameter("herd_y", herd.getY()+"");
							
							// startTarget is first set on the 0-to-1 transition; steps 1 and 2
							// keep their phase while the herd stays in range.
							if (step == 0) {
								step = 1;
								it = 0;
								startTarget = findFarSideOfHerd(worldModel, herd, herdCell);
								if (show) System.out.println("["+agentID+"] MOVING TO HERDING POSITION");
								if (show) System.out.println("\tSetting target: "+startTarget);
							}
						}
					}	
					else {
						if (show) System.out.println("\tHerd to far");
						step = 0;
						if (show) System.out.println("["+agentID+"] MOVING TO LAST POSITION");					
					}
				}		
				else			{		
						if (show) System.out.println("\tNo herds...");				
						step = 0;
						if (show) System.out.println("["+agentID+"] MOVING TO LAST POSITION");			
				}
			}
			else 
			{
				if (show) System.out.println("\tToo far from last position");				
				step = 0;
				if (show) System.out.println("["+agentID+"] MOVING TO LAST POSITION");					
			}
			
			
			// Recomputing on every call makes the herding position follow the moving herd.
			if (herd != null)
				startTarget = this.findFarSideOfHerd(worldModel, herd, herdCell);
				
			x = Integer.parseInt(this.getParameterValue("herd_x"));
			y = Integer.parseInt(this.getParameterValue("herd_y"));
					
			// Cases 1 and 2 run only when a herd was found this call, because every other branch
			// resets step to 0, so herdCell is set there.
			switch (step) {
			case 0:
				primitiveExcludeCorral.minDistance = -1;
				primitiveRandom.setWeigth(10.0);					
				primitiveGradient.setWeigth(50.0);
				primitiveAvoidCows.setWeigth(50.0);
				primitiveGradient.setTarget(x,y);
				break;
			case 1:	
				primitiveExcludeCorral.minDistance = 1;
				primitiveAvoidCows.setWeigth(0.0);					
				primitiveRandom.setWeigth(0.0);
				primitiveGradient.setWeigth(50.0);
								
				// When the herder is next to the herd and lies on the opposite side of it from
				// startTarget on both axes, it aims at a neighbour of the herd cell instead, and
				// the break skips the startTarget check.
				if (floodedMap.getDistance(herderCell, herdCell)<2)	{
					int dir = getIntersectDirection(herdCell, startTarget, herderCell, corralCell);
					if (dir>-1)	{				
						Cell[] cells = floodedMap.getNeighbourCells(herdCell);
						if (cells[dir]!=null) {
							primitiveGradient.setTarget(cells[dir]);
							break;
						}
					}
				}
				
				// Within one cell of the herding position the phase becomes 2 and, with no break,
				// falls through so it pushes in the same call.
				if (floodedMap.getDistance(herderCell, startTarget) <= 1)					
				{
					if (show) System.out.println("["+agentID+"] HERDING");
					
					step = 2;
					
				}
				else {
					if (startTarget!=null)
						primitiveGradient.setTarget(startTarget.x, startTarget.y);
					break;
				}
			case 2:
				primitiveExcludeCorral.minDistance = 1;
				primitiveAvoidCows.setWeigth(0.0);											
				
				it ++;
	
				// d is the distance from startTarget to the herd; with d 5, d/2 is 2, so the
				// herder aims at the herd cell only while it is more than 2 cells from
				// startTarget, and otherwise goes back to step 1.
				int d =(int) floodedMap.getDistance(startTarget, floodedMap.getCell(x,y));
				if (show) System.out.println("\tDistance from s.p. to herd: "+d);
				if (show) System.out.println("\tDistance from herder to s.t.: "+floodedMap.getDistance(startTarget, herderCell));
				
				if (floodedMap.getDistance(startTarget, herderCell) > d/2)	{
					primitiveGradient.setTarget(herdCell.x, herdCell.y);
					primitiveGradient.setWeigth(50);
					primitiveRandom.setWeigth(0.0);
				}
				else {
					if (show) System.out.println("["+agentID+"] MOVING TO HERDING POSITION");
					if (show) System.out.println("\tSetting target: "+startTarget);
					step = 1;
					primitiveRandom.setWeigth(0.0);					
					primitiveGradient.setWeigth(50.0);
					if (startTarget!=null)
						primitiveGradient.setTarget(startTarget.x, startTarget.y);
				}
				break;
			case 3:
				step =0;
				break;
			}
		}
		
		show = false;
		super.process(worldModel, state);
			
	}

	// indexed by [herders-1][position]: list of {distance, direction offset} waypoints
	static int[][][][] offsets = {
			{{{100,0}}},
			{{{4, -1}, {100,0}},{{4, 1},{100,0}}},
			{{{100,0}},{{1, 0},{100,-1}},{{1, 0},{100,1}}},
			
			{{{6,0},{100,-1}},{{6,0},{100,1}},{{4,0},{100,-2}},{{4,0},{100,2}}},
			{{{100,0}},{{100,-1}},{{100,1}},{{1,0},{100,-2}},{{1,0},{100,2}}},
			{{{6,0},{100,-1}},{{6,0},{100,1}},{{100,-1}},{{100,1}},{{4,0},{100,-2}},{{4,0},{100,2}}},			
			
			{{{100,0}},{{2,0},{100,-1}},{{2,0},{100,1}},{{2,0},{100,-2}},{{2,0},{100,2}},{{100,-2}},{{100,2}}},
			{{{4,0},{100,-1}},{{4,0},{100,1}},{{100,-1}},{{100,1}},{{1,0},{100,-2}},{{1,0},{100,2}},{{2,-2},{100,-3}},{{2,2},{100,3}}}
	};
	
	/**
	 * Walks from the herd cell in the reverse of the flooded map's average direction there (plus
	 * 4, mod 8). If the density is below denVal (1.0 for herds over 14 cows, else 0.0), it follows
	 * its offsets row and adds each waypoint's second value to the direction until the walk
	 * reaches that waypoint's distance; for example, 2 herders at position 1 use +1 for distances
	 * 0 to 3, then 0. Otherwise it walks straight and then sidesteps. A map edge or an obstacle
	 * ends the walk at the last free cell.
	 */
	public Cell<Float> findFarSideOfHerd(WorldModel worldModel, Herd herd, Cell<Float> herdCell) {
		
		if (show) System.out.println("+++++++++++++++++++++ FIND HERDING POSITION +++++++++++++++++++++");
		
		int starting_distance = STARTING_DISTANCE;
		
		if (herd.getNumberCows()<3)		
			starting_distance = STARTING_DISTANCE-1;
		int direction;
	
		if (show) System.out.println("\tStarting Distance: "+starting_distance);
		
		direction = floodedMap.getAverageCellDirection(herdCell);
		if (show) System.out.println("\tDirection: "+direction);
				
		direction = (direction + 4) % 8;	// OPPOSITE DIRECTION
		
		double denVal = 0.0;
		if (herd.getNumberCows()>14)	{
			starting_distance = STARTING_DISTANCE+2;
			denVal = 1.0;		
		}

		int waypoint=0;
		
		Cell<Float> cell = herdCell;
		
		for (int distance=0; distance < starting_distance; distance++) {
			// MOVE TOWARDS FAR SIDE
			Cell[] cells = floodedMap.getNeighbourCells(cell);				
			int dir;
			
			if (herd.getDensity()<denVal) {
				if (offsets[herders-1][position][waypoint][0] == distance)
					waypoint++;
				
				// THE MOD KEEPS THE OFFSET DIRECTION ON THE COMPASS
				// USE THE POSITION IN THE TEAM TO DETERMINE WHERE TO HERD FROM
				dir = (8+(direction+offsets[herders-1][position][waypoint][1])) % 8;
			}
			else 
				dir = direction;
			
			if (cells[dir]==null)
				return cell;
			Cell<Float> c = cells[dir];
						
			Observation o = worldModel.getObservationMap().getObservation(Observation.TYPE_OBSTACLE, c.x, c.y);
			if (o!=null){
				// Pushing distance past the limit ends the loop, leaving cell in front of the
				// obstacle.
				distance = starting_distance; //STOP IN FRONT OF THE OBSTACLE
			} else
				cell = c;
			
		}	
		
		// Sidestep at a right angle (direction plus or minus 2) for ob cells: with 2 herders,
		// position 0 steps once at +2 and position 1 once at -2; with 3, position 0 stays, 1 steps
		// twice at -2 and 2 twice at +2. A density equal to denVal gets neither offsets nor
		// sidestep.
		if (denVal<herd.getDensity()) {		
			int ob=0,modifier=0;
			if (herders%2==0) {
				if (position%2==0) {
					ob = position+1;
					modifier=1;
				}
				else { 
					ob = position;
					modifier=-1;
				}
			}
			else {
				if (position%2==0) {
					ob = position;
					modifier=1;
				}
				else { 
					ob = position+1;
					modifier=-1;
				}
			}
			
			int dir = (8+direction+2*modifier) % 8;
			while (ob>0) {
				Cell[] cells = floodedMap.getNeighbourCells(cell);					
				if (cells[dir]==null)
					return cell;
				Cell<Float> c = cells[dir];
				Observation o = worldModel.getObservationMap().getObservation(Observation.TYPE_OBSTACLE, c.x, c.y);
				if (o!=null)
					return cell; //BEHIND THE OBSTACLE, IF WE GET ONE
				else
					cell = c;
				ob--;
			}
			return cell;
		}
							
		return cell;
		
	}
	
	/*
	 * Check for each herd if it is a) in range and b) closest to the center and select from this list
	 */
	private Herd findClosestHerd(WorldModel worldModel, List<Observation> herds, Cell<Float> target) {
		
		// Only herds under 3 steps from target qualify; the smallest route distance wins, ties
		// keep the earlier herd, and null means no herd qualified with a route.
		Herd herd=null;
		int minDistance = Integer.MAX_VALUE;
		for (int i=0; i<herds.size(); i++){
			Herd thisHerd = (Herd)herds.get(i);
			
			if (show) System.out.println("\t\tChecking Herd: "+thisHerd);
			Cell<Float> herdCell = floodedMap.getCell(thisHerd.x,thisHerd.y);
			int thisDistance = (int)floodedMap.getDistance(herdCell, target);
			if (show) System.out.println("\t\tDistance from target: "+thisDistance);
			if (thisDistance < 3)
			{
				if (show) System.out.println("\t\tIn Range..");
				Route route = floodedMap.getRoute(thisHerd.x, thisHerd.y);
				if (route!=null) {
					if (show) System.out.println("\t\tDistance from corral: "+route.distance);
					if(route.distance<minDistance)
					{
						if (show) System.out.println("\t\tSelected!!!");
						minDistance = route.distance;
						herd = thisHerd;
					}
				}
			}			
		}
		return herd;
	}
	
	/*
	 * Calculates the center point of a fence section
	 * Assume that cell is part of the fence
	 */
	private Cell<Float> getCentreFence(Cell<Float> cell) {
				
		// Walks to the fence ends in directions fence and 7-fence and takes the midpoint on one
		// axis with integer division, e.g. end1.y 2 and end2.y 7 give y 4.
		int fence = this.getFenceDirection(cell);
		
		if (fence==-1) return cell;
						
		Cell<Float> end1 = findFenceEnd(cell,fence);
		Cell<Float> end2 = findFenceEnd(cell,7-fence);
				
		int x=end1.x, y=end1.y;
	
		switch (fence) {
		case 0:			
			y = end1.y+(end2.y-end1.y)/2;
			break;		
		case 2:
			x = end2.x+(end1.x-end2.x)/2;
			break;
		case 4:
			y = end2.y+(end1.y-end2.y)/2;
			break;
		case 6:
			x = end1.x+(end2.x-end1.x)/2;
			break;
		}
					
		return floodedMap.getCell(x,y);
		
	}
	
	/*
	 * Returns the end off the fence
	 */
	private Cell<Float> findFenceEnd(Cell<Float> cell, int direction) {
		// Steps while the next cell in direction holds a fence and returns the last fence cell, or
		// the start cell if the first neighbour is not fence.
		Cell<Float> end = cell;
		boolean inFence = true;
		
		while (inFence) {
			Cell[] cells = floodedMap.getNeighbourCells(end);
			Observation obs = floodedMap.getObservationMap().getObservation(cells[direction].x,cells[direction].y);
							
			if (obs != null && obs.getObjectType()==Observation.TYPE_FENCE)			
				end = cells[direction];
			else
				inFence = false;
		}		
		return end;
	}
	
	/*
	 * Determine direction of fence, we assume that each part of the fence has only two adjacent pieces */	
	private int getFenceDirection(Cell<Float> fCell) {
		// Only even directions are scanned and the first fence wins, so -1 means none of the four
		// held one.
		Cell[] cells = floodedMap.getNeighbourCells(fCell);
				
		int fence=-1;
								
		for (int i=0; fence==-1 && i<8; i+=2) {
			Observation obs = floodedMap.getObservationMap().getObservation(cells[i].x,cells[i].y);			
			if (obs != null && obs.getObjectType()==Observation.TYPE_FENCE)
				fence = i;			
		}								
		if (fence==8) return -1;	
		return fence;
	}

	
	/**
	 * Gives a herd-neighbour direction only when herder and target are strictly on opposite sides
	 * of the herd on both axes, otherwise -1. If dy is greater than dx, it returns 4 for a herder
	 * with the smaller y and 0 otherwise; if not, 2 for a herder with the smaller x and 6
	 * otherwise. For example, herder (1,1), herd (3,3), target (5,6) and corral (3,10) give dy 7
	 * over dx 0, so 4.
	 */
	private int getIntersectDirection(Cell herdCell, Cell targetCell, Cell herderCell, Cell corralCell)
	{
		int dx=Math.abs(herdCell.x-corralCell.x), dy=Math.abs(herdCell.y-corralCell.y);
		
		if(herderCell.x<herdCell.x && targetCell.x>herdCell.x)
		{
			if(herderCell.y<herdCell.y && targetCell.y>herdCell.y)
			{
				if (dy>dx)
					return 4;
				else
					return 2;
			}
			if(herderCell.y>herdCell.y && targetCell.y<herdCell.y)
			{
				if (dy>dx)
					return 0;
				else
					return 2;
			}	
		}
		else if (herderCell.x>herdCell.x && targetCell.x<herdCell.x)
		{
			if(herderCell.y<herdCell.y && targetCell.y>herdCell.y)
			{
				if (dy>dx)
					return 4;
				else
					return 6;
			}
			if(herderCell.y>herdCell.y && targetCell.y<herdCell.y)
			{
				if (dy>dx)
					return 0;
				else
					return 6;
			}	
		}
		
		return -1;
	}
	
	
}
