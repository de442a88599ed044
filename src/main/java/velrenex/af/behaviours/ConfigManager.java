package velrenex.af.behaviours;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.Log;
import velrenex.af.ResourceLoader;

/**
 * Maintains a list of observed configuration files. Once it finds a file which
 * has been modified it sends out notifications (see <code>ConfigFile</code> and
 * <code>ConfigObserver</code>). Observers can register for notifications from
 * certain files by calling its <code>register</code> method.
 * 
 * The <code>ConfigManager</code> waits for a certain period between updates. It
 * also registers its own properties file. From this file the refresh
 * period(delay) is read.
 */
public class ConfigManager extends Thread implements ConfigObserver {

    /**
     * Set by the constructor, so the instance constructed last wins. Before any construction this
     * is null.
     */
    protected static ConfigManager self;
    protected final Map<String, ConfigFile> configFiles = Collections.synchronizedMap(new HashMap<String, ConfigFile>());
    // delay in milliseconds to wait between checks for config file modifications
    protected  int delay = 10000;

    /**
     * When a ConfigManager is created it automatically registers itself
     * using <code>selfConfigFileName</code>
     *
     * @param selfConfigFileName
     */
    public ConfigManager(String selfConfigFileName) {
        self = this;
        setName("ConfigManager");
        // Self-registration reads "delay" before the thread starts. The first wait therefore uses
        // the configured value.
        register(selfConfigFileName, this);
        start();
    }

    public static ConfigManager getInstance() {
        return self;
    }

    /**
     * @param fileName Name and path of the file to register the observer to.
     * @param observer Observer which should be registered with the file.
     */
    public void register(String fileName, ConfigObserver observer) {
        // One ConfigFile per file name. Every observer of the same name shares it and its
        // timestamp.
        ConfigFile configFile = configFiles.get(fileName);
        if (configFile == null) {
            File file = ResourceLoader.find(fileName);
            // An unresolved file only logs. The observer is not registered and gets no exception.
            if (file == null) {
                Log.info("Cannot find file \"" + fileName + "\", registration of \"" + observer + "\" failed.");
                return;
            }
            configFile = new ConfigFile(file, fileName);
            configFiles.put(fileName, configFile);
        }

        configFile.addObserver(observer);
        // The observer reads the file right away. Its timestamp is still 0, so the first sweep
        // notifies all observers a second time.
        observer.updateConfig(configFile);

        Log.info("\"" + observer + "\" successfully registered for updates of \"" + fileName + "\".");
    }

    /**
     * Loads a properties file. Does this synchronized, meaning this context of
     * this file can only be loaded by one thread at once.
     *
     * @param configFile The <code>ConfigFile</code> which should be read
     * @return A <code>java.util.Properties</code> object of the specified file
     * or <code>null</code> if the file could not be found.
     */
    public static synchronized Properties loadProperties(ConfigFile configFile) {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(configFile.getFile())) {
            properties.load(in);
        } catch (FileNotFoundException fnfe) {
            Log.info("File \"" + configFile.getIdentifier() + "\" not found, using defaults.");
            return null;
        } catch (IOException ex) {
            Log.info("Error while loading properties from \"" + configFile.getIdentifier() + "\", using defaults.");
            return null;
        }

        Log.info("Successfully read property file \"" + configFile.getIdentifier() + "\".");
        return properties;
    }

    @Override
    public synchronized void updateConfig(ConfigFile configFile) {
        // update of its own settings
        Properties properties = loadProperties(configFile);
        if (properties != null) {
            // "delay" must be present and an integer; otherwise the old delay stays. Units are
            // milliseconds.
            try {
                delay = Integer.parseInt(properties.getProperty("delay"));
            } catch (NumberFormatException ex) {
                Log.info("No integer \"delay\" in \"" + configFile.getIdentifier() + "\", keeping " + delay + " milliseconds.");
            }
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            // Iterating a synchronizedMap's key set requires holding the map's lock. A register
            // call that puts a new file waits until the sweep ends.
            synchronized (configFiles) {
                Set<String> configFileNames = configFiles.keySet();
                for (String fileName : configFileNames) {
                    ConfigFile configFile = configFiles.get(fileName);
                    if (configFile.hasBeenModifiedSinceLastNotify()) {
                        Log.info("Sending update notifications for \"" + fileName + "\".");
                        configFile.notifyObservers();
                    }
                }
            }
            // The wait comes after the sweep, so the first sweep runs as soon as the thread
            // starts.
            waitAWhile();
        }
    }

    private void waitAWhile() {
        try {
            Log.info("ConfigManager waiting for " + delay + " milliseconds.");
            // delay is read on each cycle, so a new value applies from the next wait.
            sleep(delay);
        } catch (InterruptedException ex) {
            Logger.getLogger(ConfigManager.class.getName()).log(Level.SEVERE, null, ex);
            // Keeps the interrupt, so run() ends after this wait.
            interrupt();
        }
    }
}
