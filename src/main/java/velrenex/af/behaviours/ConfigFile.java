package velrenex.af.behaviours;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Provides a basic wrapper for configuration file objects which facilitates
 * notifying observers when the file is changed.
 */
public class ConfigFile {

    private final File file;

    private final String identifier;

    /**
     * addObserver and notifyObservers both hold this object's lock, so the iteration cannot run
     * while an observer is being added.
     */
    private Set<ConfigObserver> observers = Collections.synchronizedSet(new HashSet<ConfigObserver>());

    /**
     * Starts at 0, so any existing file counts as modified on the first check. File.lastModified
     * returns 0 for a missing file, so a missing file is never reported.
     */
    private long timeOfLastUpdate = 0;

    public ConfigFile(File file, String identifier) {
        this.file = file;
        this.identifier = identifier;
    }

    public synchronized void addObserver(ConfigObserver observer) {
        observers.add(observer);
    }

    /**
     * Notifies all observers by calling their <code>updateConfig</code>
     * method.
     */
    public synchronized void notifyObservers() {
        // The timestamp is taken before notifying. A change made during the callbacks is newer, so
        // it is reported again on the next sweep.
        timeOfLastUpdate = file.lastModified();
        for (ConfigObserver observer : observers) {
            observer.updateConfig(this);
        }
    }

    /**
     * @return True if the <code>lastModificationTime</code> of this file is more recent then the
     * <code>timeOfLastUpdate</code>
     */
    public boolean hasBeenModifiedSinceLastNotify() {
        if (file.lastModified() > timeOfLastUpdate) {
            return true;
        } else {
            return false;
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public File getFile() {
        return file;
    }
}
