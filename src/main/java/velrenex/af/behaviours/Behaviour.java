package velrenex.af.behaviours;

import java.util.LinkedList;
import java.util.List;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

/**
 * Behaviours are units of the agent code that decide which action to take. A behaviour is an abstract class, whose
 * children implement the 'getAction' method defined here in different ways, so that all behaviours can be treated
 * alike by the agent.
 */
public abstract class Behaviour extends Activity {

	private boolean show = false;
	
	public Behaviour(String name) {
		super(name);
	}
	
	/**
	 * Same as the four-argument form with avoidAllies false.
	 */
	protected List<Integer> getAvailableActions(WorldModel worldModel, int x, int y) {
		return getAvailableActions(worldModel, x, y, false);
	}
	
	protected List<Integer> getAvailableActions(WorldModel worldModel, int x, int y, boolean avoidAllies) {
		List<Integer> list = new LinkedList<Integer>();
		// show only switches console tracing on or off.
		if (show) System.out.println("Get available actions:");
	
		if (show) System.out.println("----------------------");
		
		for (int action = 0; action<NACTIONS;action++) {
			if (show) System.out.print(action+": ");
			
			int newX = x + getActionOffsetX(action);
			int newY = y + getActionOffsetY(action);					
			// skip moves that would leave the map:
			if (newX < 0 || newY < 0 || newX >= worldModel.getSizeX() || newY >= worldModel.getSizeY()) continue;
					
			// Any occupied cell excludes the action, whatever occupies it. The result keeps
			// ascending action order.
			if (!worldModel.getObservationMap().isOccupied(newX,newY)) {
				list.add(action);
				if (show) System.out.println("ADDED");
			} else {
				if (show) System.out.println("IGNORED: "+worldModel.getObservationMap().getObservation(newX, newY));
			}			
		}
		
		return list;
	}

	public void start() {}
	
	public void process(WorldModel worldModel, StateDescriptor state) {}
	
	abstract public String getAction(WorldModel worldModel);
}
