/*
 * Chooses an agent's next move by scoring each available action with a set of weighted cost
 * primitives and taking the cheapest action that no primitive vetoes. Primitives are added through
 * installPrimitive, each under a "Weight.<name>" parameter, and setParameter uses that parameter
 * name to find the primitive and set its weight. getAction stores the cell the chosen move should
 * reach. The next process call compares that cell with the agent's actual position to record what
 * blocked it. start resets the primitives and the stuck state before a run.
 */
package velrenex.af.behaviours;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;
import velrenex.map.Observation;

/** Basic vector field histogram behavior. It is built from primitives. */
public class BehaviourVFH extends Behaviour {

    private static String LOGNAME = BehaviourVFH.class.getName();
    // The predicted position at which agent is supposed to be at the next iteration
    private int predictedX;
    private int predictedY;
    /**
     * Stays true until the first process call after start, so no position is compared before
     * getAction has stored a prediction.
     */
    private boolean firstPrediction = true;
    /**
     * Holds an Observation type, where TYPE_FREE_SPACE means not blocked; process resets it every
     * call before checking again.
     */
    private int blockingObjectType = Observation.TYPE_FREE_SPACE; //free, not blocked by anything
    boolean stuck = false;
    /**
     * Counts actions whose total cost did not drop below the running minimum, and is reset
     * whenever one does. If every action is vetoed it is never reset: with four actions, three
     * such calls bring it to 12, which is above 10, so process adds the fact "stuck".
     */
    int nStuck = 0;
    
    static {
        // Only SEVERE messages from this class's logger are kept; the trace in getAction goes to
        // System.out instead, and only when show is set.
        Logger.getLogger(LOGNAME).setLevel(Level.SEVERE);
    }
    /**
     * Keyed by "Weight." plus the primitive's name, so a second primitive with the same name
     * replaces the first.
     */
    private HashMap<String, BehaviourPrimitive> primitives;

    public BehaviourVFH(String name) {
        super(name);
        primitives = new HashMap<String, BehaviourPrimitive>();
    }

    /**
     * Declares a parameter with the same key and default "0", so later setParameter calls reach
     * this primitive. The agent ID is copied now, and process copies it again before every call.
     */
    public synchronized final void installPrimitive(BehaviourPrimitive bp) {
        String name = "Weight." + bp.getName();
        bp.setAgentID(this.getAgentID());
        primitives.put(name, bp);
        addParameter(name, "Weight for " + bp.getName() + " primitive", "0");
    }
    boolean show = false;

    /**
     * For each action, adds up every primitive's cost times its weight; the first VETO ends that
     * sum and makes the action's total VETO. An action wins only if its total is strictly below
     * the best so far, which starts at VETO, so a vetoed action never wins. Example: totals 3.0,
     * 2.5, 2.5 select the second action.
     */
    @Override
    public String getAction(WorldModel worldModel) {
        List<Integer> possibleActions = this.getAvailableActions(worldModel, worldModel.getX(getAgentID()), worldModel.getY(getAgentID()));
        int winnerAction = -1;
        double min_cost = BehaviourPrimitive.VETO;
        if (show) {
            System.out.println("Agent " + (getAgentID()) + " in ("+worldModel.getX(agentID) +","+worldModel.getY(getAgentID()));
        }
        if (show) {
            System.out.println("BehaviourVFH.getAction(AGENT = " + this.agentID + ")\n--------------------------------\n");
        }
        for (int action : possibleActions) {
            double total_action_cost = 0;

            if (show) {
                System.out.println("Calculating action cost action :" + action);
            }

            for (BehaviourPrimitive bp : primitives.values()) {
                double action_cost_for_primitive = bp.getCostForAction(worldModel, action);
                if (action_cost_for_primitive != BehaviourPrimitive.VETO) {
                    if (show) {
                        System.out.println("\t" + bp.getName() + " cost: " + (action_cost_for_primitive * bp.getWeigth()));
                    }
                    total_action_cost += action_cost_for_primitive * bp.getWeigth();
                } else {
                    if (show) {
                        System.out.println("Veto!");
                    }
                    total_action_cost = BehaviourPrimitive.VETO;
                    break;
                }
            }

            if (show) {
                System.out.println("\tTotal: " + total_action_cost);
            }
            if (total_action_cost < min_cost) { // Ties keep the earlier action
                min_cost = total_action_cost;
                winnerAction = action;
                stuck = false;
                nStuck = 0;
            } else {
                nStuck++;
            }
        }

        if (show) {
            System.out.println("Winner action is " + winnerAction);
        }
        // -1 remains when no action was available, or when no total fell below VETO.
        winnerAction = Math.max(0, winnerAction); // No winner falls back to action 0

        // Remember my destination in order to see whether it is free at the next activation
        predictedX = worldModel.getX(agentID) + (int) getRealActionOffsetX(winnerAction);
        predictedY = worldModel.getY(agentID) + (int) getRealActionOffsetY(winnerAction);
        return getAction(winnerAction);
    }

    @Override
    public void start() {
        super.start();
        for (BehaviourPrimitive bp : primitives.values()) {
            bp.start();
        }
        // Clears the stuck state and the prediction so a restarted run does not report stuck or
        // compare positions from an earlier run.
        stuck = false;
        nStuck = 0;
        firstPrediction = true;
    }

    @Override
    public void process(WorldModel worldModel, StateDescriptor state) {
        for (BehaviourPrimitive bp : primitives.values()) {
            bp.setAgentID(this.getAgentID());
            bp.process(worldModel, state);
        }
        if (nStuck > 10) {
            state.addFact("stuck");
        }
        this.setIsFree();
        // If I am not free, add information about the type of the blocking object
        // Heuristics: if I couldn't move last iteration, I didn't move now.
        if (!firstPrediction && (this.predictedX != worldModel.getX(agentID) || this.predictedY != worldModel.getY(agentID))) {
            Observation obs = worldModel.getObservationMap().getObservation(this.predictedX, this.predictedY);
            // Free space is never recorded as a blocker. A missing observation
            // leaves the agent free.
            if (obs != null && obs.getObjectType() != Observation.TYPE_FREE_SPACE) {
                setIsBlocked(obs.getObjectType());
            }
        }
        // Set here regardless of whether getAction ran, so the check begins on the second call
        // after start.
        firstPrediction = false;
    }

    public void setIsBlocked(int type) {
        this.blockingObjectType = type;
    }

    /**
     * True when the last process call recorded this type; isBlockedBy(TYPE_FREE_SPACE) is true
     * exactly when isBlocked is false.
     */
    public boolean isBlockedBy(int type) {
        if (this.blockingObjectType == type) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isBlocked() {
        if (this.blockingObjectType != Observation.TYPE_FREE_SPACE) {
            return true;
        } else {
            return false;
        }
    }

    public void setIsFree() {
        this.blockingObjectType = Observation.TYPE_FREE_SPACE;
    }

    /**
     * The superclass stores the value first. Then, if the name is a primitive key, the value is
     * parsed as a double for that primitive's weight, and a non-numeric value throws
     * NumberFormatException.
     */
    @Override
    public void setParameter(String strParName, String strValue) {
        super.setParameter(strParName, strValue);
        
        BehaviourPrimitive bp = primitives.get(strParName);
        if (bp != null) {
            bp.setWeigth(Double.parseDouble(strValue));
        }
    }
}
