/* Stand-in for CraftTweaker's ITweaker (stubs/, not shipped): runs the script files of a loader. */
package crafttweaker.runtime;

import crafttweaker.runtime.events.CrTScriptLoadingEvent;
import crafttweaker.util.IEventHandler;

public interface ITweaker {

    /** Runs the loader's script files (or, for a syntax command, only loads them); true when every file loaded. */
    boolean loadScript(boolean isSyntaxCommand, String loaderName);

    /** The handler gets a {@link CrTScriptLoadingEvent.Pre} as each script file starts, for every later run. */
    void registerScriptLoadPreEvent(IEventHandler<CrTScriptLoadingEvent.Pre> handler);
}
