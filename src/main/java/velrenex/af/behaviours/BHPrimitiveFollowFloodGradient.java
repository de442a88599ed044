/*
 * Steers the agent down, or with reverse set up, a flood-fill map toward a goal, which is either a
 * set target or the corral centre. process picks the goal, fetches the flooded map and records the
 * lowest and highest values among the agent's neighbour cells, adding the fact target(close) when
 * within tolerance. getCostForAction then prices each action by its destination's flood value
 * relative to those extremes. Both methods share map, minFloodValue and maxFloodValue, so process
 * must run first; while map is null every action costs 3000.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Cell;
import velrenex.map.FloodedMap;

public class BHPrimitiveFollowFloodGradient extends BehaviourPrimitive {

	float minFloodValue = 0.0f;
	float maxFloodValue = 0.0f;
	double m = 0.0;
	/**
	 * A targetX of -1 makes process use the corral centre as the goal.
	 */
	int targetX = -1, targetY = -1, tolerance = -1;
	boolean reverse=false;
	FloodedMap map = null;
	boolean bUseSQRT = false;
	// Fences are passable by default: the tasks that lead through one send a worker to open it.
	boolean ignoreFences=true;
		
	public BHPrimitiveFollowFloodGradient(double weigth) {
		super("FollowFloodGradient",weigth);
	}

	/**
	 * This constructor also sets tolerance, the distance at or below which process adds the fact
	 * target(close).
	 */
	public BHPrimitiveFollowFloodGradient(double weigth, int targetX, int targetY, int tolerance) {
		super("FollowFloodGradient",weigth);
		this.targetX = targetX;
		this.targetY = targetY;
		this.tolerance = tolerance;
	}
	
	public void setUseSQRT(boolean bUseSQRT) {
		this.bUseSQRT = bUseSQRT;
	}
	
	public void process(WorldModel worldModel, StateDescriptor state) {
	
		int goalX, goalY;
		
		if (targetX!=-1) {
			goalX = targetX;
			goalY = targetY;
		} else {		// get the center of the corral as target for navigation
			goalX = worldModel.getCenterCorral().x;
			goalY = worldModel.getCenterCorral().y;
		}
		
		// The flooded map is requested anew for the current goal on each call, passing bUseSQRT
		// and ignoreFences along.
		map = worldModel.getFloodedMap(goalX,goalY, bUseSQRT, ignoreFences);			
		Cell<Float> location = map.getCell(worldModel.getX(getAgentID()),worldModel.getY(getAgentID()));		
		Cell<Float> goal = map.getCell(goalX,goalY);		
		// If the goal has no cell in the map, base processing runs instead, and min, max and m
		// keep their previous values.
		if (goal==null) {
			super.process(worldModel, state);
			return;
		}
	
		if (map.getDistance(location, goal)<=tolerance) state.addFact("target(close)");
		
		Cell cells[] = map.getNeighbourCells(location);
		minFloodValue = 0.0f;
		maxFloodValue = 0.0f;
		m = 0.0;		
		// With no neighbour cells both extremes stay 0, so costs become the raw flood values,
		// negated under reverse.
		if (cells.length==0) return;
		
		Cell<Float> lowest = null;
		Cell<Float> highest = null;
		// The first element seeds both extremes, and later non-null cells replace them when
		// strictly lower or higher.
		for(int ct = 0;ct<cells.length;ct++) {
			if (lowest==null) lowest = (Cell<Float>)cells[ct];
			if (highest==null) highest = (Cell<Float>)cells[ct];
			if (cells[ct]!=null && (Float)cells[ct].value<lowest.value) {
				lowest = (Cell<Float>)cells[ct];
			} 			
			if (cells[ct]!=null && (Float)cells[ct].value>highest.value) {
				highest = (Cell<Float>)cells[ct];
			} 						
		}
		if (lowest!=null) minFloodValue = lowest.value;
		if (highest!=null) maxFloodValue = highest.value;
		// m is the inverse of the value spread; for example, min 4 and max 6 give m = 0.5. Equal
		// values give 1, which avoids dividing by zero.
		if (maxFloodValue!=minFloodValue) {
			m = 1.0/(double)(maxFloodValue-minFloodValue);
		} else m = 1;
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {
		// Standing on the fixed target makes every action free, so the primitive adds no pull
		// there.
		if (worldModel.getX(getAgentID())==targetX && worldModel.getY(getAgentID())==targetY) {
			return 0.0;
		}
		int expectedX = worldModel.getX(getAgentID())+getActionOffsetX(action);
		int expectedY = worldModel.getY(getAgentID())+getActionOffsetY(action);
		
		if (map==null) return 3000.0;
		Cell<Float> agentCell = map.getCell(worldModel.getX(getAgentID()), worldModel.getY(getAgentID()));
		Cell<Float> cell = map.getCell(expectedX, expectedY);
		// With square-root distances, a destination whose distance from the agent cell lies
		// strictly between 1 and 2 gets the 3000 penalty.
		if (bUseSQRT) {
			float dist = map.getDistance(cell, agentCell);
			if (dist>1 && dist<2) return 3000.0;
		}
		
		// The normal cost is the destination's height above the lowest neighbour. With neighbours
		// from 4 to 6, a destination of 5 costs 1. Under reverse the cost is the gap below the
		// highest, here also 1, which favours higher cells.
		float targetFlood = cell.value-minFloodValue;
		
		if (reverse) targetFlood = maxFloodValue-cell.value;
		
		return targetFlood;
	}

	public void setTarget(int x, int y) {
		this.targetX = x;
		this.targetY = y;
	}
	
	public void setTarget(Cell target) {		
		this.targetX = target.x;
		this.targetY = target.y;
	}
	
	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setIgnoreFences(boolean ignoreFences) {
		this.ignoreFences = ignoreFences;
	}
}
