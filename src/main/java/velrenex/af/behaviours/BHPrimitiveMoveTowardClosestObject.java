/*
 * Pulls the agent toward the nearest object of one type. process clears the cost array and finds
 * the closest observation by rounded-up Euclidean distance. It then lowers the cost of actions
 * pointing toward that object by their dot product with its offset and finally scales the costs.
 */
package velrenex.af.behaviours;

import java.util.List;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Observation;

public class BHPrimitiveMoveTowardClosestObject extends BehaviourPrimitive {

	int objectType;
	
	
	public BHPrimitiveMoveTowardClosestObject(double weigth, int objectType) {
		super("MoveTowardClosestObject",weigth);
		this.objectType = objectType;
	}

	public void process(WorldModel worldModel, StateDescriptor state) {
		for(int i=0;i<NACTIONS;i++) cost[i] = 0.0;
		List<Observation> objects = worldModel.getAllObjects(objectType);
		// A null list leaves all costs at 0 and skips scaling.
		if (objects==null) return;			

		int x = worldModel.getX(getAgentID());
		int y = worldModel.getY(getAgentID());
		
		Observation closestObject = null;
		int minDist = Integer.MAX_VALUE;
		for(Observation o:objects) {
			// With allies, the agent's own entry is skipped.
			if (objectType==Observation.TYPE_ALLY) {
				if (getAgentID()==o.getObjectID()) continue;
			}
			int distX = (o.getX() - x);
			int distY = (o.getY() - y);
			// Distances are rounded up and only a strictly smaller one replaces the current best,
			// so ties keep the object met first; offsets (1,1) and (0,2) both give 2.
			int dist = (int)Math.ceil(Math.sqrt(distX*distX + distY*distY));
			if (dist<minDist) {
				minDist = dist;
				closestObject = o;
			}
		}
		// compute costs for movement:
		if (closestObject!=null) {
			for(int action = 0;action<NACTIONS;action++) {
				int distX = closestObject.getX() - worldModel.getX(getAgentID());
				int distY = closestObject.getY() - worldModel.getY(getAgentID());
				// With the closest object at offset (+3,-1), a (+1,0) move drops by 3 and a (0,-1)
				// move by 1.
				cost[action] -= distX * getActionOffsetX(action) + distY * getActionOffsetY(action);
			}			
		}
		scaleCosts();
	}
}
