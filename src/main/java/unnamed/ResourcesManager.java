/*
 * Maps short command keys to English button labels, held in a Hashtable that is filled once during
 * construction. getInstance creates a shared instance lazily. Constructing one directly also
 * replaces the shared instance.
 */
package unnamed;

import java.util.Hashtable;

public class ResourcesManager {

    private static ResourcesManager instance;
    /**
     * The keys are public and non-final, so reassigning one after construction leaves its label
     * stored under the old string.
     */
    public static String backKey = "baCMD";
    public static String clearHistoryKey = "chCMD";
    public static String cancelKey = "clCMD";
    public static String clearScreenKey = "csCMD";
    public static String pauseKey = "paCMD";
    public static String quitKey = "quCMD";
    public static String saveKey = "svCMD";
    public static String stopKey = "spCMD";
    public static String sendKey = "ssCMD";
    public static String startKey = "stCMD";
    private Hashtable labels;

    public ResourcesManager() {
        Logger.logInfo("ResourcesManager.constructor();");
        labels = new Hashtable();
        initResources();
        instance = this;
    }

    public static ResourcesManager getInstance() {
        Logger.logInfo("ResourcesManager.getInstance();");
        if (instance == null) {
            instance = new ResourcesManager();
        }
        return instance;
    }

    private void initResources() {
        Logger.logInfo("ResourcesManager.initResources();");
        labels.put(backKey, "Back");
        labels.put(cancelKey, "Cancel");
        labels.put(saveKey, "Save");
        labels.put(quitKey, "Quit");
        labels.put(startKey, "Start");
        labels.put(stopKey, "Stop");
        labels.put(pauseKey, "Pause");
        labels.put(clearScreenKey, "Clear screen");
        labels.put(clearHistoryKey, "Clear history");
        labels.put(sendKey, "Send to server");
    }

    public String getLabel(String key) {
        Logger.logInfo("ResourcesManager.get(" + key + ");");
        // Returns null for any key not put in initResources; a null key makes Hashtable throw
        // NullPointerException.
        return (String) labels.get(key);
    }
}
