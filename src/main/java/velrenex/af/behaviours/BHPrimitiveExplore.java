/*
 * Rewards actions that point toward unexplored cells in a square window around the agent. process
 * rebuilds the per-action cost array from zero on each call and then calls scaleCosts on it.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

/**
 * Favours moving towards unexplored cells
 */
public class BHPrimitiveExplore extends BehaviourPrimitive {

	int radius;
	
	public BHPrimitiveExplore(double weigth, int radius) {
		super("AvoidObstacles",weigth);
		this.radius = radius;
	}
	
	public void process(WorldModel worldModel, StateDescriptor state) {
		
		int x = worldModel.getX(getAgentID());
		int y = worldModel.getY(getAgentID());
		
		
		for(int i=0;i<NACTIONS;i++) cost[i] = 0.0;

		
		// The window is half-open, covering x-radius up to x+radius-1 clipped to the map, so cells
		// exactly radius away on the high side are not scanned.
		for(int xt = Math.max(0, x-radius); xt<Math.min(worldModel.getSizeX(), x+radius); xt++) {
			for(int yt = Math.max(0, y-radius); yt<Math.min(worldModel.getSizeY(), y+radius); yt++) {
				if (!worldModel.getObservationMap().isExplored(xt,yt)) {
					int distX = xt - worldModel.getX(getAgentID());
					int distY = yt - worldModel.getY(getAgentID());
					for(int action = 0;action<NACTIONS;action++) {
						// Each unexplored cell subtracts the dot product of its offset and the
						// action's offset, so a cell 3 to the right lowers a (+1,0) move by 3 and
						// raises a (-1,0) move by 3.
						cost[action] -= distX * getActionOffsetX(action) + distY * getActionOffsetY(action);
					}
				}			
			}					
		}			
		
		scaleCosts();
	}
}
