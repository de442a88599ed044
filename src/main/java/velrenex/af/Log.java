package velrenex.af;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A message logging mechanism.
 * This works with three files:
 *   1) the 'Log' class, which should never been directly accessed (except this file),
 *   2) the 'ResourceLoader' helper class, which is used to find the config file,
 *   3) a log configuration file called 'Log.cfg' (default).
 *      (Optionally, another file name for the log file can be choosen)
 *      
 *      Set the logging parameters in this file like this:
 *      
 *      default = source
 *      
 *      with the following name/value pairs, one in a line.
 *|----------------|-----------------|--------------------|----------|-------------------------|---------------------|
 * logDestination   default           showDate             showTime   mergeDuplicates           <class.methodName>
 *|----------------|-----------------|--------------------|----------|-------------------------|---------------------|
 * stdout           off               false/true/in/out    as showDa  false/true/in/out         off/on/source/trace
 *                  on                                      te                                   (see 5)
 *                  source
 *                  trace
 * logger
 *|----------------|-----------------|--------------------|----------|-------------------------|---------------------|

 * 1) logDestination defines where the messages go: stdout or logger. default is stdout.
 * 2) if default is <off> and no other entries are given, nothing will be logged. default is on.
 * 3) if default is <on>, logs of all methods will be logged, unless switched off for certain
 *    classes or methods.
 * 4) the logged methods are defined with the fully qualified name of the class.methodName (in
 *    opposite to stackTraceElement.getMethod() ...) e.g.:
 *      agentcontest.Log.init = off
 * 5) off switches off logging, on the message is logged, source shows the (program line) source within the method,
 *    trace shows the stack trace
 * 
 * To switch on/off the RefreshTimer, search for "new RefreshTimer(" in this file.
 * 
 * Use a detail level in *.cfg (for the log destination printed to stdout) 
 */

public class Log {
	// time format for message printing, set timezone if necessary
	// (read about SimpleDateFormat for more details)
	private SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss.SSS ");
	private SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd ");

	//--------------------------------------------------------------------
	//---- singleton implementation ----------------------------------------
	//--------------------------------------------------------------------
	private static Log log = null;
	
	//--------------------------------------------------------------------
	//---- config parameters -----------------------------------------------
	//--------------------------------------------------------------------
	private LogDestination logDestination = null;
	private final LogDestination defaultLogDestination = LogDestination.STDOUT;
	private static final String propLogDestination = "logDestination";
	
	private DetailLevel defaultDetailLevel = null;
	private final DetailLevel defaultDefaultDetailLevel = DetailLevel.ON;
	private static final String propDefault = "default";
	
	private Boolean showDate = null;
	private final Boolean defaultShowDate = false;
	private static final String propShowDate = "showDate";
	
	private Boolean showTime = null;
	private final Boolean defaultShowTime = false;
	private static final String propShowTime = "showTime";
	
	private Boolean mergeDuplicates = null;
	private final Boolean defaultMergeDuplicates = false;
	private static final String propMergeDuplicates = "mergeDuplicates";
	
	private boolean silentMode = false;
	private boolean printlnMode = false;
	
	//--------------------------------------------------------------------
	//---- operation variables ---------------------------------------------
	//--------------------------------------------------------------------
	private Properties config = new Properties();
	private File configFile;
	private long configLastModified = 0;
	private RefreshTimer refreshTimer;
	
	//--------------------------------------------------------------------
	//---- runtime variables ------------------------------------------------
	//--------------------------------------------------------------------
	private String lastMessage = null;
	private int lastMessageCount = 0;
	
	//--------------------------------------------------------------------
	//---- initialization and config handling ----------------------------
	//--------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	private Log(String configFileName) {
		// load config
		if (configFileName != null) {
			configFile = ResourceLoader.find(configFileName);
			// If no file is found, all settings fall back to the built-in defaults.
			if (configFile != null) {
				loadConfig();
			}
			else {
				System.out.println("Agentcontest logger failed to find config file \"" + configFileName +"\"");
			}
		}
	    else {
    		configFile = null;
	    }
		
		setDefaults();
		// Starts a thread that checks the file every 10 seconds.
		refreshTimer = new RefreshTimer(this); //remove this line, if not to use automatic config reloading
	}

	/** Internal init method. Loads the file specified via the constructor.*/
	private void loadConfig() {
		try (FileInputStream in = new FileInputStream(configFile)) {
			// Cleared first so that keys dropped from the file do not linger.
			config.clear();
			config.load(in);
			configLastModified = configFile.lastModified();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** Sets the instance variables representing the current configuration.*/
	private void setDefaults() {
		// Recognised keys are removed from config, so afterwards config holds only per-location
		// entries. That is why config.isEmpty() below means "no class or method entries".
		logDestination = parseLogDestination((String) config.remove(propLogDestination));
		if (logDestination == null) {
			logDestination = defaultLogDestination;
		}
		
		defaultDetailLevel = parseDetailLevel((String) config.remove(propDefault));
		if (defaultDetailLevel == null) {
			defaultDetailLevel = defaultDefaultDetailLevel;
		}
		
		showDate = parseBoolean((String) config.remove(propShowDate));
		if (showDate == null) {
			showDate = defaultShowDate;
		}
		
		showTime = parseBoolean((String) config.remove(propShowTime));
		if (showTime == null) {
			showTime = defaultShowTime;
		}
		
		mergeDuplicates = parseBoolean((String) config.remove(propMergeDuplicates));
		if (mergeDuplicates == null) {
			mergeDuplicates = defaultMergeDuplicates;
		}
		
		// Default off and no per-location entries: every message is dropped without building a
		// stack trace.
		if (defaultDetailLevel == DetailLevel.OFF && config.isEmpty()) {
			silentMode = true;
		}
		else {
			silentMode = false;
		}
		
		// Fast path. With nothing configured beyond the defaults, messages are printed as they
		// are, with no stack-trace work.
		if (defaultDetailLevel == DetailLevel.ON && config.isEmpty() && /* no config at all will mean that we use these settings next */
		    logDestination == LogDestination.STDOUT && !showDate && !showTime && !mergeDuplicates) {
			printlnMode = true;
		}
		else {
			printlnMode = false;
		}
	}
	
	public synchronized void refreshConfig() {
		if (configFile == null)
			return;
		
		// The file is reloaded only when its timestamp is newer than at the last load. A deleted
		// file keeps the current settings.
		if (configFile.exists() && configFile.lastModified() > configLastModified) {
			loadConfig();
			// Must follow loadConfig(), because setDefaults() consumes keys from the freshly
			// loaded config.
			setDefaults();
		}
	}
	
	//--------------------------------------------------------------------
	//---- static methods --------------------------------------------------
	//--------------------------------------------------------------------
	private static Log getInstance() {
		if (log == null)
			init("Log.cfg");
		
		return log;
	}

	/**
	 * Init method called before using any logging methods.
	 */
	public static void init(String configFileName) {
		// Each call builds a new instance with its own refresh thread, and stops the old one. The
		// first info() without an init() uses "Log.cfg".
		if (log != null && log.refreshTimer != null)
			log.refreshTimer.interrupt();
		log = new Log(configFileName);
	}
	
	/**
	 * Writes the given info message to wherever configured.
	 */
	public static void info(String message) {
		getInstance().logInfo(message);
	}
	
	
	//--------------------------------------------------------------------
	//---- methods looking at (filtering and actually outputting) a message --------------------------------
	//--------------------------------------------------------------------
	/**
	 * Main method. Processes info messages.
	 */
	private synchronized void logInfo(String message) {
		if (silentMode) // configured no output at all
			return;

		if (printlnMode) { 
			System.out.println(message);
			return;
		}
		
		StackTraceElement[] stackTrace = getCleanStackTrace();
		DetailLevel detailLevel = getDetailLevelForLocation(stackTrace);
		
		if (!passFilters(detailLevel))
			return;
		
		LogDestination currentLogDestination = logDestination;
		if (currentLogDestination == LogDestination.STDOUT) {
			printToStdOut(detailLevel, stackTrace, message);
		}
		else if (currentLogDestination == LogDestination.LOGGER) {
			printToLogger(stackTrace, message);
		}
	}
	
	/** Gives a cleared stack trace if available, else null.*/
	private StackTraceElement[] getCleanStackTrace() {
		StackTraceElement[] cleanStackTrace = null;
		try {
			// Log frames and the Thread.getStackTrace frame are filtered out, so element 0 is the
			// caller of Log.info.
			StackTraceElement[] fullStackTrace = Thread.currentThread().getStackTrace();
			if (fullStackTrace == null || fullStackTrace.length < 2)
				return null;
			
			int elementCount = 0;
			for (StackTraceElement traceElement : fullStackTrace) {
				if (isInteresting(traceElement))
					elementCount++;
			}
			
			// Two passes: the first counts the entries, so the array is sized exactly.
			cleanStackTrace = new StackTraceElement[elementCount];
			int index = 0;
			for (StackTraceElement traceElement : fullStackTrace) {
				if (isInteresting(traceElement)) {
					cleanStackTrace[index] = traceElement;
					index++;
				}
			}
		}
		catch (Exception e) {
		}
		
		return cleanStackTrace;
	}
	
	/** Gives true if the given trace entry is relevant for the logging detail. */
	private boolean isInteresting(StackTraceElement traceElement) {
		if (traceElement.getClassName().equals(Log.class.getName()))
			return false;
		if (traceElement.getClassName().equals(Thread.class.getName()) &&
			traceElement.getMethodName().equals("getStackTrace"))
			return false;
		
		return true;
	}

	private String getSourceString(StackTraceElement traceElement) {
		return traceElement.getClassName()+"."+
		       traceElement.getMethodName()+"("+
		       traceElement.getFileName()+":"+
		       traceElement.getLineNumber()+")";
	}
	
	private DetailLevel getDetailLevelForLocation(StackTraceElement[] stackTrace) {
		if (stackTrace == null  ||  stackTrace.length == 0)
			return defaultDetailLevel;
		
		if (config.isEmpty())
			return defaultDetailLevel;
		
		// Lookup goes from most to least specific, stopping at the first valid setting. "a.b.C.m"
		// tries "a.b.C.m", then "a.b.C", "a.b", "a", and otherwise uses the default. An unparsable
		// value counts as unset.
		String location = stackTrace[0].getClassName() + "." + stackTrace[0].getMethodName();
		while (true) {
			DetailLevel detailLevel = parseDetailLevel(config.getProperty(location));
			if (detailLevel != null)
				return detailLevel;
			
			if (location.lastIndexOf(".") < 0)
				return defaultDetailLevel;
			
			location = location.substring(0, location.lastIndexOf("."));
		}
	}
	
	/** Lets a message pass unless its detail level is off. */
	private boolean passFilters(DetailLevel detailLevel) {
		if (detailLevel == DetailLevel.OFF)
			return false;
		
		return true;
	}
	
	private void printToStdOut(DetailLevel detailLevel, StackTraceElement[] stackTrace, String message) {
		if (mergeDuplicates) {
			// An identical message is only counted. The count is reported when a different message
			// arrives, for example "repeated 3 more times."
			if (lastMessage != null && lastMessage.equals(message)) {
				lastMessageCount++;
				return;
			}
			else if (lastMessageCount > 0) {
				// The summary shows at most the first 8 characters of the repeated message.
				System.out.print("  Last message (\"" + lastMessage.substring(0, Math.min(8, lastMessage.length())) + " ...\") repeated ");
				if (lastMessageCount == 1)
					System.out.println("once.");
				else
					System.out.println(lastMessageCount + " more times.");
				
				lastMessageCount = 0;
			}
			lastMessage = message;
		}

		// add time and date infos
		if (showTime)
			message = time.format(Calendar.getInstance().getTime()) + message;
		// Date is prepended after time, so the line reads "yyyyMMdd HH:mm:ss.SSS message".
		if (showDate)
			message = date.format(Calendar.getInstance().getTime()) + message;
		
		// log the message itself
		System.out.println(message);
		
		// log the source information if configured
		switch (detailLevel) {
		case SOURCE:
			if (stackTrace == null  ||  stackTrace.length <= 0)
				System.out.print("  <message source not available>");
			else
				System.out.println("  from " + getSourceString(stackTrace[0]));
			break;
		case TRACE:
			if (stackTrace == null  ||  stackTrace.length <= 0)
				System.out.println("  <stack trace not available>");
			else
				for (StackTraceElement traceElement : stackTrace)
				System.out.println("  at " + getSourceString(traceElement));
			break;
		case ON:
		default:
		}
	}
	
	private void printToLogger(StackTraceElement[] stackTrace, String message) {
		String callingClass = stackTrace[0].getClassName();
		String callingMethod = stackTrace[0].getMethodName();
		
		// logp passes the caller's class and method, so the record is attributed to the caller
		// rather than to Log.
		Logger.getLogger(callingClass).logp(Level.INFO, callingClass, callingMethod, message);
	}
	
	
	//--------------------------------------------------------------------
	//---- methods translating from config.property to Java values -------
	//--------------------------------------------------------------------
	/**
	 * Retrieves value accociated with key from the config and returns the boolean value
	 * represented, or null if there is none.
	 */
	private Boolean getBooleanProperty(String key) {
		String value = config.getProperty(key);
		return parseBoolean(value);
	}
	
	/**
	 * Converts string to boolean if possible, else returns null.
	 */
	private Boolean parseBoolean(String value) {
		if (value == null)
			return null;
		
		// "in"/"out", "yes"/"no" and "1"/"0" are accepted alongside true/false. Anything else
		// yields null, and the caller then uses the default.
		if (value.equalsIgnoreCase("in")  ||
			value.equalsIgnoreCase("true")  ||
			value.equalsIgnoreCase("yes")  ||
			value.equals("1"))
			return true;
		if (value.equalsIgnoreCase("out")  ||
				value.equalsIgnoreCase("false")  ||
				value.equalsIgnoreCase("no")  ||
				value.equals("0"))
				return false;
		
		return null;
	}

	private LogDestination parseLogDestination(String value) {
		if (value == null)
			return null;
		if (value.equalsIgnoreCase("stdout"))
			return LogDestination.STDOUT;
		if (value.equalsIgnoreCase("logger"))
			return LogDestination.LOGGER;
		
		return null;	
	}

	private DetailLevel parseDetailLevel(String value) {
		if (value == null)
			return null;
		if (value.equalsIgnoreCase("off"))
			return DetailLevel.OFF;
		if (value.equalsIgnoreCase("on"))
			return DetailLevel.ON;
		if (value.equalsIgnoreCase("source"))
			return DetailLevel.SOURCE;
		if (value.equalsIgnoreCase("trace"))
			return DetailLevel.TRACE;
		
		return null;
	}
	
	//--------------------------------------------------------------------
	//---- inner enums and classes -----------------------------  ---------
	//--------------------------------------------------------------------
	private enum LogDestination {STDOUT, LOGGER}
	private enum DetailLevel {OFF, ON, SOURCE, TRACE}
	
	//--------------------------------------------------------------------
	//---- inner timer class ------------------------------------------------
	//--------------------------------------------------------------------
	public class RefreshTimer extends Thread {
		private Log log;
		
		public RefreshTimer(Log owner) {
			setName("AgentcontestLogRefreshTimer");
			// A daemon thread, so it does not keep the program running.
			setDaemon(true);
			log = owner;
			start();
		}
		
		@Override
		public void run() {
			while(true) {
				// An interrupt, from the next init(), ends the thread.
				try {sleep(10000);} catch(InterruptedException e) {return;}
				
				log.refreshConfig();
			}
		}
	}
}
