/*
 * Static logging front end: each level method prefixes its message and passes it to write only
 * when currentLevel reaches that method's threshold. Constructing a Logger loads the level and
 * destination flags from SettingsManager. The log methods use only static state, so they work
 * before any instance exists, as when SettingsManager logs from its own constructor.
 */
package unnamed;

import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

public class Logger {
	/**
	 * Distinct power-of-two bits, so setFlags can OR several destinations into one mask.
	 */
	public static int FLAG_ENABLED = 1;
	public static int FLAG_RMS     = 2; 
	public static int FLAG_FILE    = 4; 
	public static int FLAG_SERVER  = 8; 
	private static int LEVEL_EXCEPTION = 0;
	private static int LEVEL_ERROR     = 1;
	private static int LEVEL_WARNING   = 2;
	private static int LEVEL_INFO      = 4;
	private static int LEVEL_DEBUG     = 3;
	
	private static int MAX_FILE_SIZE     = 65000;
	private static int LEVEL_SILENT      = 0;
	
	/**
	 * Starts at 3, so until loadLevel runs every level except info (threshold 4) passes.
	 */
	private static int currentLevel = LEVEL_DEBUG;
	private static int logFlags = 0;
	private static boolean loggingOn = true;
	
	private static Logger instance;
	private static SettingsManager settings;
	private static StringBuffer logHistory;
	private static FileConnection logFile = null;
	private static OutputStream logStream = null;
	private static boolean writing = false;		
	
	private static boolean consoleOutput = true;
	private static boolean debugOn = true;
	private static boolean infoOn = true;
	
	public static boolean active = true;
	
	public Logger() {
		settings = SettingsManager.getInstance();
		logHistory = settings.getDebugHistory();
		
		instance = this;
		loadLevel();
		setFlags();
	}
	
	public void loadLevel() {
		currentLevel = settings.getDebugLevel();
		
	}
	
	public void setFlags() {
		// Each enabled destination ORs in its own bit; e.g. RMS and file together make 1|2|4 = 7
		// at this point.
		logFlags = FLAG_ENABLED;
		
		if(settings.getDebugToRMS()) {
			logFlags |= FLAG_RMS;
		}
		if(settings.getDebugToFile()) {
			logFlags |= FLAG_FILE;
		}
		if(settings.getDebugToServer()) {
			logFlags |= FLAG_SERVER;
		}
		
		logFlags = 0;
	}
	

	// Output is disabled; messages are discarded.
	private static void write(String msg) {
	}
	
	public static void logException(String msg) {
		if(currentLevel >= LEVEL_EXCEPTION) {
			write("EXEPSHN: "+msg);
		}
	}
	public static void logError(String msg) {
		if(currentLevel >= LEVEL_ERROR) {
			write("ERRORRR: "+msg);
		}
	}
	public static void logWarning(String msg) {
		if(currentLevel >= LEVEL_WARNING) {
			write("WARNING: "+msg);
		}
	}
	public static void logDebug(String msg) {
		if(currentLevel >= LEVEL_DEBUG) {
			write("DEBUG  : "+msg);
		}
	}
	/**
	 * Info's threshold of 4 sits above debug's 3, so info messages need a level of at least 4.
	 */
	public static void logInfo(String msg) {
		if(currentLevel >= LEVEL_INFO) {
			write("INFO   : "+msg);
		}
	}
	
	/**
	 * The constructor assigns instance itself, so a direct new Logger() replaces the object
	 * returned here.
	 */
	public static Logger getInstance() {
		if(instance == null) {
			instance = new Logger();
		}
		return instance;
	}
}
