package velrenex.af.behaviours;

/**
 * Interface which must be implemented by observer classes in 
 * order to be notified when a <code>ConfigFile</code> is changed.
 * 
 */
public interface ConfigObserver {

    /**
     * Takes appropriate action when a <code>ConfigFile</code>
     * is changed, e.g. reads this file again.
     * 
     * @param configFile
     */
    public void updateConfig(ConfigFile configFile);
}
