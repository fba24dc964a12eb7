/* Stand-in for CraftTweaker's IEventHandle (stubs/, not shipped): what adding an event handler returns. */
package crafttweaker.api.event;

public interface IEventHandle {
}
