package velrenex.af.behaviours;

import velrenex.af.WorldModel;
import velrenex.map.Observation;

public class BHPrimitiveExcludeSwitchDiagonals extends BehaviourPrimitive {

	public BHPrimitiveExcludeSwitchDiagonals() {
		super("ExcludeFenceDiagonals",1.0);
	}
	
	public double getCostForAction(WorldModel worldModel, int action) {
		
		int x = worldModel.getX(getAgentID())+getActionOffsetX(action);
		int y = worldModel.getY(getAgentID())+getActionOffsetY(action);
		// The cells around the target cell are scanned; each switch found there vetoes its
		// four diagonal neighbours. Null cells are skipped.
		for(int i=x-1;i<=x+1;i++) {
			for(int j=y-1;j<=y+1;j++) {
				Observation obs = worldModel.getObservationMap().getObservation(i, j);
				if (obs==null) continue;
				if (obs.getObjectType()==Observation.TYPE_SWITCH) {
					// veto moves onto the four cells diagonal to the switch
					if (x==obs.x+1 && y==obs.y+1) return BehaviourPrimitive.VETO;
					if (x==obs.x+1 && y==obs.y-1) return BehaviourPrimitive.VETO;
					if (x==obs.x-1 && y==obs.y+1) return BehaviourPrimitive.VETO;
					if (x==obs.x-1 && y==obs.y-1) return BehaviourPrimitive.VETO;
				}
			}					
		}			
		
		return 0.0;
	}
}
