package velrenex.af.behaviours;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.Log;
import velrenex.af.StateDescriptor;
import velrenex.af.WorldModel;

/**
 * Activity represents a component of the agent that processes the world model
 * and may add facts to the state descriptor. Its parameters can be loaded from
 * a configuration file.
 *
 */
public abstract class Activity implements ConfigObserver {

    private String name = null;

    /**
     * A datastructure that holds informaton about a parameter.
     */
    public class BhParameter {

        String strName;
        String strValue;
        String strDescription;
        String strDefaultValue;
    }

    /**
     * Maps each parameter name to its BhParameter. Lookups by an unknown name return null, so
     * getParameterValue and setParameterDefault throw NullPointerException for names never added.
     */
    Hashtable tblParameters = new Hashtable();

    /**
     * Number of action codes, 0 to 8. The getAction and offset switches must cover the same range;
     * code 0 and any value outside it act as skip.
     */
    static int NACTIONS = 9;
    int agentID;

    /**
     * Constructs a new Activity that cannot be reconfigured.
     *
     * @param name the name of the activity
     */
    public Activity(String name) {
        this(name, null);
    }

    /**
     * Constructs a new Activity that can be reconfigured via the specified
     * configuration file name.
     *
     * @param name the name of the activity
     * @param configFileName name of the configuration filename or null if it
     * cannot be reconfigured
     */
    public Activity(String name, String configFileName) {
        
        this.name = name;

        // Without a file name the activity is not registered, so ConfigManager has no file to
        // reload its parameters from.
        if (configFileName != null) {
            ConfigManager.getInstance().register(configFileName, this);
        }
    }

    /**
     * Updates the parameters of this class taken from the specified property
     * file.
     *
     * @param configFile the property file to be loaded
     *
     * @see ConfigObserver
     */
    @Override
    public void updateConfig(ConfigFile configFile) {

        Properties properties = ConfigManager.getInstance().loadProperties(configFile);

        // Null and empty property sets are treated alike: nothing is changed and the current
        // values stay.
        if (properties == null || properties.size() == 0) {
            Log.info("No properties found in config file \"" + configFile.getIdentifier() + "\".");
            return;
        }

        String parameterName, parameterValue;

        Log.info("Loading from property file \"" + configFile.getIdentifier() + "\" ...");

        // process properties
        Enumeration<?> parameters = properties.propertyNames();
        while (parameters.hasMoreElements()) {
            parameterName = (String) parameters.nextElement();
            // An unknown key is added first because setParameter rejects unknown names. A parameter
            // declared by a subclass keeps its description and default.
            if (!tblParameters.containsKey(parameterName))
                addParameter(parameterName, "", "");
            setParameter(parameterName, properties.getProperty(parameterName));
            Log.info("... loaded property " + parameterName + ", value " + properties.getProperty(parameterName));
        }
        Log.info("... end of properties.");
    }

    /**
     * Set the ID for this agent.
     *
     * @param id identity of the agent
     */
    public void setAgentID(int id) {
        agentID = id;
    }

    /**
     * Returns the id of this agent.
     *
     * @return the id
     */
    public int getAgentID() {
        return agentID;
    }

    /**
     * Returns the name of this activity.
     *
     * @return the name of the activity
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this activity.
     *
     * @param name name of the activity
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the current values to the specified property file.
     *
     * @param fileName filename of the property file
     * @return false if the file could not be written
     */
    public boolean commitToPropertyFile(String fileName) {

        Properties props = new Properties();

        String key;
        // Only parameters declared through addParameter are written, each with its current value
        // rather than its default.
        Enumeration e = tblParameters.keys();
        for (; e.hasMoreElements();) {
            key = (String) e.nextElement();
            props.setProperty(key, getParameterValue(key));
        }
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            // An IOException is logged and reported to the caller as false.
            props.store(out, "");
        } catch (IOException ex) {
            Logger.getLogger(Activity.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * Returns the current value of the named parameter.
     *
     * @param strParName the name of the parameter
     * @return the current value of the parameter
     */
    public String getParameterValue(String strParName) {
        String strValue = ((BhParameter) tblParameters.get(strParName)).strValue;

        return strValue;
    }

    /**
     * Sets the value of the specified parameter. Note that the specified
     * parameter has to be defined before.
     *
     * @param strParName the name of the parameter
     * @param strValue the new value of the parameter
     *
     * @see Activity#addParameter(java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public void setParameter(String strParName, String strValue) {
        BhParameter par = (BhParameter) tblParameters.get(strParName);

        // Parameters must be declared first. Setting an unknown name throws instead of creating
        // the parameter.
        if (par == null) {
            throw new RuntimeException("UNKNOWN PARAMETER SET: " + strParName);
        }

        par.strValue = strValue;
        tblParameters.put(strParName, par);
    }

    /**
     * Sets the value of the specified parameter to the default value.
     *
     * @param strParName the name of the parameter
     */
    public void setParameterDefault(String strParName) {
        // strParName must have been added. Otherwise par is null and this throws
        // NullPointerException.
        BhParameter par = (BhParameter) tblParameters.get(strParName);
        par.strValue = par.strDefaultValue;
        tblParameters.put(strParName, par);
    }

    /**
     * Sets a list of parameters. The name and the value of the parameters are
     * taken pairwise from the given string. Separator characters for list of
     * parameters are defined in the code.
     *
     * @param strNameValueList string containing a comma separated list of
     * parameters
     */
    public void setParameters(String strNameValueList) {
        // Tokens alternate name, value, name, value. Commas, spaces, tabs and line breaks all
        // separate tokens, so values cannot contain them. Example: "radius,6 speed 2" sets radius
        // to 6 and speed to 2. An odd token count makes the last nextToken throw
        // NoSuchElementException.
        StringTokenizer t = new StringTokenizer(strNameValueList, ", \t\r\n,");

        while (t.hasMoreTokens()) {
            setParameter(t.nextToken(), t.nextToken());
        }
    }

    /**
     * Adds the given parameter with its default value as current value.
     *
     * @param strName the name of the parameter
     * @param strDescription a description text
     * @param strDefaultValue the default value of the parameter
     */
    public void addParameter(String strName, String strDescription, String strDefaultValue) {
        BhParameter par = new BhParameter();

        par.strName = strName;
        par.strValue = strDefaultValue;
        par.strDescription = strDescription;
        par.strDefaultValue = strDefaultValue;
        // An existing entry with the same name is replaced, which resets its current value to the
        // new default.
        tblParameters.put(strName, par);
    }

    /**
     * Returns a textual representation of the action Warning: This method has
     * to be modified if the list of actions changed
     *
     * @param nAction the integer representation of the action
     * @return a textual representation of the action
     */
    public String getAction(int nAction) {
        // Codes run clockwise from north (1) to northwest (8). Code 0 and any unknown code map to
        // "skip".
        String strAction = "skip";
        switch (nAction) {
            case 1:
                strAction = "north";
                break;
            case 2:
                strAction = "northeast";
                break;
            case 3:
                strAction = "east";
                break;
            case 4:
                strAction = "southeast";
                break;
            case 5:
                strAction = "south";
                break;
            case 6:
                strAction = "southwest";
                break;
            case 7:
                strAction = "west";
                break;
            case 8:
                strAction = "northwest";
                break;
            default:
                break;
        }
        return strAction;
    }

    /**
     * Returns the x offset for the given action Warning: This method has to be
     * modified if the list of actions changed
     *
     * @param nAction the integer representation of the action.
     * @return the offset in x direction
     */
    public int getActionOffsetX(int nAction) {
        int xoffset = 0;
        // Grid offsets with x growing east. Unknown codes give 0, the same as skip.
        switch (nAction) {
            case 0: // skip
                xoffset = 0;
                break;
            case 1: // north
                xoffset = 0;
                break;
            case 2: // northeast
                xoffset = 1;
                break;
            case 3: // east
                xoffset = 1;
                break;
            case 4: // southeast
                xoffset = 1;
                break;
            case 5: // south
                xoffset = 0;
                break;
            case 6: // southwest
                xoffset = -1;
                break;
            case 7: // west
                xoffset = -1;
                break;
            case 8: // northwest
                xoffset = -1;
                break;
            default:
                break;
        }
        return xoffset;
    }

    /**
     * Returns the y offset for the given action Warning: This method has to be
     * modified if the list of actions changed
     *
     * @param nAction the integer representation of the action
     * @return the offset in y direction
     */
    public int getActionOffsetY(int nAction) {
        int yoffset = 0;
        // y grows south: north is -1 and south +1. This must stay consistent with getActionOffsetX
        // for the same code.
        switch (nAction) {
            case 0: // skip
                yoffset = 0;
                break;
            case 1: // north
                yoffset = -1;
                break;
            case 2: // northeast
                yoffset = -1;
                break;
            case 3: // east
                yoffset = 0;
                break;
            case 4: // southeast
                yoffset = 1;
                break;
            case 5: // south
                yoffset = 1;
                break;
            case 6: // southwest
                yoffset = 1;
                break;
            case 7: // west
                yoffset = 0;
                break;
            case 8: // northwest
                yoffset = -1;
                break;
            default:
                break;
        }
        return yoffset;
    }

    /**
     * Returns the x offset for the given action Warning: This method has to be
     * modified if the list of actions changed
     *
     * @param nAction the integer representation of the action.
     * @return the offset in x direction
     */
    public double getRealActionOffsetX(int nAction) {
        double xoffset = 0;
        // Same directions as getActionOffsetX, scaled to about unit length. Diagonals use 0.709
        // per axis: 0.709² × 2 ≈ 1.005, so every move vector has a length close to 1.
        switch (nAction) {
            case 0: // skip
                xoffset = 0.0;
                break;
            case 1: // north
                xoffset = 0.0;
                break;
            case 2: // northeast
                xoffset = 0.709;
                break;
            case 3: // east
                xoffset = 1.0;
                break;
            case 4: // southeast
                xoffset = 0.709;
                break;
            case 5: // south
                xoffset = 0.0;
                break;
            case 6: // southwest
                xoffset = -0.709;
                break;
            case 7: // west
                xoffset = -1.0;
                break;
            case 8: // northwest
                xoffset = -0.709;
                break;
            default:
                break;
        }

        return xoffset;
    }

    /**
     * Returns the y offset for the given action Warning: This method has to be
     * modified if the list of actions changed
     *
     * @param nAction the integer representation of the action
     * @return the offset in y direction
     */
    public double getRealActionOffsetY(int nAction) {
        double yoffset = 0;
        // Uses the same sign convention as getActionOffsetY, with north negative.
        switch (nAction) {
            case 0: // skip
                yoffset = 0;
                break;
            case 1: // north
                yoffset = -1.0;
                break;
            case 2: // northeast
                yoffset = -0.709;
                break;
            case 3: // east
                yoffset = 0.0;
                break;
            case 4: // southeast
                yoffset = 0.709;
                break;
            case 5: // south
                yoffset = 1.0;
                break;
            case 6: // southwest
                yoffset = 0.709;
                break;
            case 7: // west
                yoffset = 0.0;
                break;
            case 8: // northwest
                yoffset = -0.709;
                break;
            default:
                break;
        }
        return yoffset;
    }

    /**
     * Called right before execution.
     */
    public void start() {
    }

    /**
     * Processes the worldmodel. Might be used to create entries in the state
     * descriptor as facts that are part of the reasoning process of the agent.
     *
     * @param worldModel the worldmodel of the agent
     * @param state the current state descriptor
     */
    public abstract void process(WorldModel worldModel, StateDescriptor state);
}
