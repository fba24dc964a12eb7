/* Stand-in for CraftTweaker's CrTScriptLoadingEvent (stubs/, not shipped): published as a script file starts. */
package crafttweaker.runtime.events;

public class CrTScriptLoadingEvent {

    private final String fileName;

    public CrTScriptLoadingEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** Published for each of a loader's files, in order, before it is loaded (also for files that are skipped). */
    public static class Pre extends CrTScriptLoadingEvent {
        public Pre(String fileName) {
            super(fileName);
        }
    }
}
