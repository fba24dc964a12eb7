/* Stand-in for CraftTweaker's SingleError (stubs/, not shipped): one script file that failed to parse. */
package crafttweaker.socket;

public class SingleError {

    public final String fileName;
    public final int line;
    public final String explanation;

    public SingleError(String fileName, int line, String explanation) {
        this.fileName = fileName;
        this.line = line;
        this.explanation = explanation;
    }
}
