/*
 * Describes a unit of work by its cost, its value and a range of worker counts, and can hold child
 * tasks. Every shorter constructor passes its values on to the four-argument one. Each new task
 * therefore starts with its own empty, growable subtask list.
 */
package zenvilix;

import java.util.LinkedList;
import java.util.List;

public class AbstractTask implements Cloneable {

    protected double cost;
    protected double value;
    protected int noMinRequiredWorkers;
    protected int noMaxRequiredWorkers;
    protected List<AbstractTask> listSubTasks = null;

    public AbstractTask( double cost, double value, int noMinWorkers, int noMaxWorkers ) {

        this.cost = cost;
        this.value = value;
        this.noMinRequiredWorkers = noMinWorkers;
        this.noMaxRequiredWorkers = noMaxWorkers;
        this.listSubTasks = new LinkedList<>();
    }

    public AbstractTask( double cost, double value, int noWorkers ) {

        // Gives a fixed team size: for example (5.0, 2.0, 3) sets both the minimum and the maximum
        // to 3.
        this( cost, value, noWorkers, noWorkers );
    }

    public AbstractTask( int noWorkers ) {

        // Cost and value default to zero, so the task is defined only by its team size.
        this( 0, 0, noWorkers, noWorkers );
    }

    public AbstractTask( int noMinWorkers, int noMaxWorkers ) {

        // Sets a range with zero cost and value: for example (2, 4) accepts two to four workers.
        this( 0, 0, noMinWorkers, noMaxWorkers );
    }

    public AbstractTask() {

        // With no arguments, the task needs exactly one worker and has zero cost and zero value.
        this(1);
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getNoMinRequiredWorkers() {
        return noMinRequiredWorkers;
    }

    public void setNoMinRequiredWorkers(int noWorkers) {
        this.noMinRequiredWorkers = noWorkers;
    }

    public int getNoMaxRequiredWorkers() {
        return noMaxRequiredWorkers;
    }

    public void setNoMaxRequiredWorkers(int noWorkers) {
        this.noMaxRequiredWorkers = noWorkers;
    }

    public double getValue()
    {
        return this.value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public List<AbstractTask> getListSubTasks() {
        return listSubTasks;
    }

    public void setListSubTasks(List<AbstractTask> listSubTasks) {
        // Replaces the reference itself, so later calls to addSubTask append to the list passed in
        // here.
        this.listSubTasks = listSubTasks;
    }

    public void addSubTask( AbstractTask task ) {

        listSubTasks.add( task );
    }
}
