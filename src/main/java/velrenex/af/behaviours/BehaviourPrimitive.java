/*
 * Base for weighted primitives: each holds a weight and one cost per action, sized NACTIONS at
 * construction. getCostForAction returns the stored cost, and start and process do nothing here.
 */
package velrenex.af.behaviours;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

/** This class represents an elementary behaviour primitive
 * 
 *
 */
public abstract class BehaviourPrimitive extends Activity{
		
	double weigth=1.0; // behaviour weight
	double cost[] = null;
	
	static double VETO = 999999;
	
	public BehaviourPrimitive(String name, double weigth) {
		super(name);
		this.weigth=weigth;
		cost = new double[NACTIONS];
	}
	
	
	@Override
	public void start() {
		//nothing happens
	}
	
	
	public double getWeigth() {
		return weigth;
	}


	public void setWeigth(double weigth) {
		this.weigth = weigth;
	}


	@Override
	public void process(WorldModel worldModel, StateDescriptor state) {
	}
	

	/**
	 * Rescales costs into [-1,1]. Positive costs are divided by the largest cost only if it
	 * exceeds 1, and negative costs by the magnitude of the smallest only if it is below -1. For
	 * example, {4, 2, -0.5} becomes {1, 0.5, -0.5}.
	 */
	public void scaleCosts() {

		double maxCost = 1.0;
		double minCost = -1.0;

		for(int action=0;action<NACTIONS;action++) {
			if(cost[action] > maxCost) {
				maxCost = cost[action];
			}
			if(cost[action] < minCost) {
				minCost = cost[action];
			}
		}

		for(int action=0;action<NACTIONS;action++) {
			if(maxCost > 1.0 && cost[action] > 0) {
				cost[action] = cost[action] / maxCost;
			}
			
			if(minCost < -1.0 && cost[action] < 0) {
				cost[action] = cost[action] / (-minCost);
			}
		}

	}

	public double getCostForAction(WorldModel worldModel, int action) {
		return cost[action];
	}

}
