/* Stand-in for CraftTweaker's CraftTweakerAPI (stubs/, not shipped): the tweaker that runs the scripts, the scripts'
   global "events", CraftTweaker's log (a log4j logger named "CraftTweaker") and the running script's position. */
package crafttweaker;

import crafttweaker.api.event.IEventManager;
import crafttweaker.runtime.CrTTweaker;
import crafttweaker.runtime.ITweaker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CraftTweakerAPI {

    private static final Logger LOG = LogManager.getLogger("CraftTweaker");

    /** Always a {@link CrTTweaker}; the stand-in launcher casts it to call addScript. */
    public static final ITweaker tweaker = new CrTTweaker();

    /** What a script writes as {@code events}. */
    public static final IEventManager events = new IEventManager() { };

    private CraftTweakerAPI() { }

    /**
     * Messages go only to this log4j logger, while CraftTweaker's own logging writes them to
     * crafttweaker.log.
     */
    public static void logInfo(String message) {
        LOG.info(message);
    }

    public static void logWarning(String message) {
        LOG.warn(message);
    }

    public static void logError(String message) {
        LOG.error(message);
    }

    public static void logError(String message, Throwable exception) {
        LOG.error(message, exception);
    }

    /** "file:line" of the script call under way on this thread (also in a script function run later), or null. */
    public static String getScriptFileAndLine() {
        return ((CrTTweaker) tweaker).getScriptFileAndLine();
    }
}
