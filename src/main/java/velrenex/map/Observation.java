/*
 * Records one sighting on the grid as a position, an integer type code, an object id and the time
 * step it was made in. No constructor sets the time step, so it stays 0 until setTimeStep is
 * called. Types come either as the TYPE_ constants or as text labels parsed by the String
 * constructors, and the shorter constructors use id 0. Equality looks only at type and position.
 */
package velrenex.map;

import java.io.Serializable;

public class Observation implements Serializable {
    public static final int TYPE_FREE_SPACE=1;
    public static final int TYPE_OBSTACLE=2;
    public static final int TYPE_ALLY=3;
    public static final int TYPE_ENEMY=4;
    public static final int TYPE_COW=5;
    public static final int TYPE_CORRAL_ALLY=6;
    public static final int TYPE_CORRAL_ENEMY=7;
    public static final int TYPE_HERD=8;
    public static final int TYPE_SWITCH=9;
    public static final int TYPE_FENCE=10;

    public int x;
    public int y;
    public int objectType;
    public int objectID;
    /** The time-step during which this observation was initially made. **/
    public int timeStep;

    public Observation(int x,int y, int what, int id) {
	this.x=x;
	this.y=y;
	objectType=what;
	objectID=id;
    }

    public Observation(int x, int y, int what) {
	this(x,y,what,0);
    }

    /** Return the observation as a string. **/
    public String toString() {
	String output="("+x+","+y+"): ";
	// Types without a case here, such as free space, corrals and herds, print as nothing.
	switch (objectType) {
	    case TYPE_OBSTACLE: output+="obstacle"; break;
	    case TYPE_SWITCH: output+="switch"; break;
	    case TYPE_FENCE: output+="fence"; break;
	    case TYPE_ALLY: output+="ally ["+objectID+"]"; break;
	    case TYPE_COW: output+="cow ["+objectID+"]"; break;
	    case TYPE_ENEMY: output+="enemy ["+objectID+"]"; break;
	    default: output+="nothing";

	}
	return output+" / "+timeStep;
    }

    public Observation(int x, int y, String what, int id) {
	this.x=x;
	this.y=y;
	objectID=id;
	// Labels match ignoring case. The open and close switch labels collapse into TYPE_SWITCH and
	// both fence labels into TYPE_FENCE, while an unknown label leaves objectType at 0, which
	// matches no constant.
	if (what.equalsIgnoreCase("obstacle"))
	    objectType=TYPE_OBSTACLE;
	else if (what.equalsIgnoreCase("empty"))
	    objectType=TYPE_FREE_SPACE;
	else if (what.equalsIgnoreCase("agent.ally"))
	    objectType=TYPE_ALLY;
	else if (what.equalsIgnoreCase("agent.enemy"))
	    objectType=TYPE_ENEMY;
	else if (what.equalsIgnoreCase("cow"))
	    objectType=TYPE_COW;
	else if (what.equalsIgnoreCase("corral.ally"))
	    objectType=TYPE_CORRAL_ALLY;
	else if (what.equalsIgnoreCase("corral.enemy"))
	    objectType=TYPE_CORRAL_ENEMY;
	else if (what.equalsIgnoreCase("switch"))
	    objectType=TYPE_SWITCH;
	else if (what.equalsIgnoreCase("switch.open"))
	    objectType=TYPE_SWITCH;
	else if (what.equalsIgnoreCase("switch.close"))
	    objectType=TYPE_SWITCH;
	else if (what.equalsIgnoreCase("fence.false"))
	    objectType=TYPE_FENCE;
	else if (what.equalsIgnoreCase("fence.true"))
	    objectType=TYPE_FENCE;
    }


    public Observation(int x, int y, String what) {
	this(x,y,what,0);
    }

    public boolean isMobile() {
	// Allies, herds, enemies and cows count as mobile; every other type, terrain and corrals
	// included, does not.
	switch (objectType) {
	    case TYPE_ALLY:
	    case TYPE_HERD:
	    case TYPE_ENEMY:
	    case TYPE_COW:
		return true;
	    default:
		return false;
	}
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getObjectType() { return objectType;}
    public int getObjectID() { return objectID;}
    public void setObjectID(int id) { objectID=id; }

    /** Returns the time-step during which this initial observation was made. **/
    public int getTimeStep() { return timeStep; }
    /** Sets the time-step of this observation. **/
    public void setTimeStep(int timeStep) { this.timeStep = timeStep; }

    /** Two observations are equal if they occur at (x,y) and they are of the same objectType **/
    public boolean equals(Object obj) {
	// isInstance accepts subclasses, so a Herd or SwitchObservation can equal a plain Observation
	// of the same type at the same spot; id and timeStep are ignored.
	if (Observation.class.isInstance(obj)) {
	    Observation obs=(Observation)obj;
	    if (obs.objectType==objectType && obs.x==x && obs.y==y)
		return true;
	    else
		return false;
	}
	else
	    return false;
    }
}
