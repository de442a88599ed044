/*
 * Workers are known to solvers only through an integer identifier.
 */
package zenvilix;

public interface IWorker {

    int getID();
}
