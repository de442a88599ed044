/*
 * Pulls the agent toward all objects of one type at once. process clears the costs and, for each
 * object other than the agent's own ally entry, subtracts the dot product of the object's offset
 * and each action's offset, so farther objects pull harder. It then scales the costs.
 */
package velrenex.af.behaviours;

import java.util.List;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Observation;

public class BHPrimitiveSeekVicinity extends BehaviourPrimitive {

	int objectType;
	
	public BHPrimitiveSeekVicinity(double weigth, int objectType) {
		super("SeekVicinity",weigth);
		this.objectType = objectType;
	}

	public void process(WorldModel worldModel, StateDescriptor state) {
		for(int i=0;i<NACTIONS;i++) cost[i] = 0.0;
		List<Observation> objects = worldModel.getAllObjects(objectType);
		if (objects==null) return;			

		int x = worldModel.getX(getAgentID());
		int y = worldModel.getY(getAgentID());
		
		for(Observation o:objects) {
			if (objectType==Observation.TYPE_ALLY) {
				if (getAgentID()==o.getObjectID()) continue;
			}
		
			// compute costs for movement:
			int distX = o.getX() - worldModel.getX(getAgentID());
			int distY = o.getY() - worldModel.getY(getAgentID());
			for(int action = 0;action<NACTIONS;action++) {
				// Pulls add up: objects at offsets (2,0) and (-1,0) give a (+1,0) move a net cost
				// of -1.
				cost[action] -= distX * getActionOffsetX(action) + distY * getActionOffsetY(action);
			}			
		}
		
		
		scaleCosts();
	}
}
