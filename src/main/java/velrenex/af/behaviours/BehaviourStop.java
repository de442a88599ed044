/*
 * Behaviour whose action is always the "skip" command.
 */
package velrenex.af.behaviours;

import velrenex.af.WorldModel;

public class BehaviourStop extends Behaviour {

    public BehaviourStop() {
        super("Stop");
    }

    @Override
    public String getAction(WorldModel worldmodel) {
        return "skip";
    }
}
