/*
 * Worker with a grid position used for routing, and its last task.
 */
package velrenex.zenvilix;

import zenvilix.IWorker;

public interface VelrenexWorker extends IWorker {
	public int getX();
	public int getY();
	public void assignTask(VelrenexTask task);
	public VelrenexTask getLastTask();
}
