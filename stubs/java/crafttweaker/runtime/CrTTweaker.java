/* Stand-in for CraftTweaker's CrTTweaker (stubs/, not shipped). No ZenScript engine exists here: a script is a Java
   class (public no-arg constructor, implements Runnable) whose run() makes the calls the .zs file would make. The
   stand-in launcher names each script with addScript. */
package crafttweaker.runtime;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.runtime.events.CrTScriptLoadingEvent;
import crafttweaker.socket.SingleError;
import crafttweaker.util.EventList;
import crafttweaker.util.IEventHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrTTweaker implements ITweaker {

    private static final class Script {
        final String loaderName;
        final String fileName;
        final String className;

        Script(String loaderName, String fileName, String className) {
            this.loaderName = loaderName;
            this.fileName = fileName;
            this.className = className;
        }
    }

    private final List<Script> scripts = new ArrayList<Script>();
    private final EventList<CrTScriptLoadingEvent.Pre> preEvents = new EventList<CrTScriptLoadingEvent.Pre>();
    /** The script whose run() is under way on the loading thread, or null. */
    private Script running;

    /**
     * Stand-in only: adds a script file of the given loader, run after the ones added before it.
     *
     * @param loaderName the loader it belongs to (e.g. "setworks")
     * @param fileName   the script file name it stands for (e.g. "sets.zs")
     * @param className  the binary name of its Java class
     */
    public synchronized void addScript(String loaderName, String fileName, String className) {
        scripts.add(new Script(loaderName, fileName, className));
    }

    @Override
    public void registerScriptLoadPreEvent(IEventHandler<CrTScriptLoadingEvent.Pre> handler) {
        preEvents.add(handler);
    }

    @Override
    public boolean loadScript(boolean isSyntaxCommand, String loaderName) {
        return loadScript(isSyntaxCommand, new ArrayList<SingleError>(), false, loaderName);
    }

    /**
     * Loads and runs the loader's scripts in order, publishing a pre-load event for each. A script whose class
     * cannot be loaded or instantiated counts as a file that failed to parse: its error goes to {@code errors}, and
     * the files after it are published but not run. A script that throws while running is logged as an error and
     * the next file goes on.
     *
     * @param isSyntaxCommand when true the scripts are only loaded, not run
     * @param errors          receives the parse errors
     * @param flag            not used by the stand-in
     * @param loaderName      the loader whose scripts run
     * @return true when every file loaded
     */
    public boolean loadScript(boolean isSyntaxCommand, List<SingleError> errors, boolean flag, String loaderName) {
        final List<Script> mine = new ArrayList<Script>();
        synchronized (this) {
            for (Script script : scripts) {
                if (script.loaderName.equals(loaderName)) {
                    mine.add(script);
                }
            }
        }
        boolean loaded = true;
        for (Script script : mine) {
            preEvents.publish(new CrTScriptLoadingEvent.Pre(script.fileName));
            if (!loaded) {
                continue;
            }
            final Runnable body;
            try {
                final ClassLoader classLoader = Thread.currentThread().getContextClassLoader() != null
                        ? Thread.currentThread().getContextClassLoader() : CrTTweaker.class.getClassLoader();
                final Class<?> type = Class.forName(script.className, true, classLoader);
                if (!Runnable.class.isAssignableFrom(type)) {
                    throw new ClassCastException(script.className + " does not implement Runnable");
                }
                body = (Runnable) type.getConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                final Throwable cause = e.getCause() != null
                        && (e instanceof InvocationTargetException || e instanceof ExceptionInInitializerError)
                        ? e.getCause() : e;
                final int line = Math.max(0, lineOf(cause.getStackTrace(), script.className));
                final String explanation = "script class " + script.className + " cannot be loaded: " + cause;
                errors.add(new SingleError(script.fileName, line, explanation));
                CraftTweakerAPI.logError("Error parsing " + script.fileName + ":" + line + ": " + explanation);
                loaded = false;
                continue;
            }
            if (isSyntaxCommand) {
                continue;
            }
            CraftTweakerAPI.logInfo("Loading script " + script.fileName);
            running = script;
            try {
                body.run();
            } catch (Exception | LinkageError e) {
                CraftTweakerAPI.logError("Error executing " + script.fileName + ": " + e, e);
            } finally {
                running = null;
            }
        }
        return loaded;
    }

    /**
     * Stand-in only (behind {@link CraftTweakerAPI#getScriptFileAndLine()}): "file:line" of the innermost frame on the
     * current thread of the running script or, when none is running, of any script (a script function such as an
     * event handler called later); null when there is none.
     */
    public String getScriptFileAndLine() {
        final Script running = this.running;
        final List<Script> candidates = new ArrayList<Script>();
        synchronized (this) {
            candidates.addAll(running != null ? Collections.singletonList(running) : scripts);
        }
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            for (Script script : candidates) {
                if (inClass(frame, script.className)) {
                    return script.fileName + ":" + frame.getLineNumber();
                }
            }
        }
        return null;
    }

    /** The line of the innermost frame in the class (or its nested classes), or -1 when there is none. */
    private static int lineOf(StackTraceElement[] trace, String className) {
        for (StackTraceElement frame : trace) {
            if (inClass(frame, className)) {
                return frame.getLineNumber();
            }
        }
        return -1;
    }

    private static boolean inClass(StackTraceElement frame, String className) {
        return frame.getClassName().equals(className) || frame.getClassName().startsWith(className + "$");
    }
}
