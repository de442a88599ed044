/*
 * Describes a unit of work as a type code, a grid cell and a minimum and maximum worker count,
 * with cloning for per-worker cost copies and a readable label for logs.
 */
package velrenex.zenvilix;

import java.util.logging.Level;
import java.util.logging.Logger;

import zenvilix.AbstractTask;

public class VelrenexTask extends AbstractTask {
	/**
	 * Type codes also serve as indexes into per-type count arrays, so they stay small and
	 * contiguous.
	 */
	public static final int TASK_IDLE = 0;
	public static final int TASK_HERD = 1;
	public static final int TASK_EXPLORE = 2;
	public static final int TASK_OPENFENCE = 3;
	public static final int TASK_OPPOSEHERD = 4;
	public static final int TASK_HERDFAR = 5;
	public static final int TASK_ANNOYENEMY = 6;
	public static final int TASK_MOVETO = 7;
	public static final int TASK_SINGLEHERD = 8;
	public static final int TASK_DEFENDCORRAL = 9;

	protected int type;
	protected int x;
	protected int y;

    public int getType() {return type;}
    public void setType(int type) {this.type = type;}
    public int getX() {return x;}
    public void setX(int x) {this.x = x;}
    public int getY() {return y;}
    public void setY(int y) {this.y = y;}

	public VelrenexTask(int type, int x, int y,int noMinRequiredWorkers,int noMaxRequiredWorkers) {
		super(noMinRequiredWorkers,noMaxRequiredWorkers);
		this.type = type;
		this.x = x;
		this.y = y;
	}
	/**
	 * One count fixes both minimum and maximum, so the task needs exactly that many workers.
	 */
	public VelrenexTask(int type, int x, int y,int noRequiredWorkers) {
		this(type,x,y,noRequiredWorkers,noRequiredWorkers);
	}
	VelrenexTask getCopy() {
		try {
			// A failed clone is logged at SEVERE level and null is returned, so callers receive
			// null rather than an exception.
			return (VelrenexTask)clone();
		} catch (CloneNotSupportedException ex) {
			Logger.getLogger(VelrenexTask.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}
	@Override
	public String toString() {
		// Any type without its own branch below, such as 4 or 8, falls back to this Explore label.
		String task = "Explore";
		if (this.type == TASK_HERD) task = "Herd";
		else if (this.type == VelrenexTask.TASK_HERDFAR) task = "HerdFar";
		else if (this.type == VelrenexTask.TASK_OPENFENCE) task = "OpenFence";
		else if (this.type == VelrenexTask.TASK_IDLE) task = "Idle";
		else if (this.type == VelrenexTask.TASK_MOVETO) task = "MoveTo";
		else if (this.type == VelrenexTask.TASK_ANNOYENEMY) task = "AnnoyEnemy";
		else if (this.type == VelrenexTask.TASK_DEFENDCORRAL) task = "DefendCorral";
		return(task+" ("+x+","+y+")"+" cost: "+cost+" value: "+value);
	}
}
