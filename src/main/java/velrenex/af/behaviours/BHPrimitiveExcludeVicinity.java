package velrenex.af.behaviours;

import java.util.List;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Observation;

public class BHPrimitiveExcludeVicinity extends BehaviourPrimitive {

	int objectType;
	int minDistance;
	boolean skip;
	
	
	/**
	 * objectType is the type of object to keep away from
	 * minDistance is the chebyshev distance that must be satisfied between the agent and each observation.
	 * @param objectType
	 * @param minDistance
	 */
	public BHPrimitiveExcludeVicinity(int objectType, int minDistance) {
		super("ExcludeVicinity",1.0);
		this.objectType = objectType;
		this.minDistance = minDistance;
	}
	
	/**
	 * True when some object of objectType lies at Chebyshev distance below minDistance from (x,y).
	 * For allies, the agent's own entry is ignored.
	 */
	protected boolean isTooClose(WorldModel worldModel, int x, int y) {
		int x1 = worldModel.getX(getAgentID());
		int y1 = worldModel.getY(getAgentID());
		
		List<Observation> objects = worldModel.getAllObjects(objectType);
		if (objects.isEmpty()) return false;
		
		for(int i=0;i<objects.size();i++) {
			Observation o = objects.get(i);
			if (objectType==Observation.TYPE_ALLY) {
				if (getAgentID()==o.getObjectID()) continue;
			}
			// Example: (2,5) against (4,4) gives max(2,1)=2, too close when minDistance is 3.
			int dist = Math.max(Math.abs(x - o.getX()), Math.abs(y - o.getY()));
			if (dist < minDistance) return true;
		}
		
		return false;   
	}
	
	public void setMinDistance(int minDistance) {
		this.minDistance = minDistance;
	}
	
	public void process(WorldModel worldModel, StateDescriptor state) {
		int x = worldModel.getX(getAgentID());
		int y = worldModel.getY(getAgentID());
		// If the agent is already too close, the veto is switched off for this step.
		skip = isTooClose(worldModel, x, y);		
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {
		// A minDistance of -1 disables the primitive.
		if (minDistance==-1) return 0.0;
		if (skip) return 0.0;
		int x = worldModel.getX(getAgentID());
		int y = worldModel.getY(getAgentID());
		
		int expectedX = x+getActionOffsetX(action);
		int expectedY = y+getActionOffsetY(action);
		
		if (isTooClose(worldModel, expectedX, expectedY)) return BehaviourPrimitive.VETO;
		return 0.0;
	}
}
