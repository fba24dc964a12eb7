/* Stand-in for CraftTweaker's IEventHandler (stubs/, not shipped): a script function called with an event. */
package crafttweaker.util;

public interface IEventHandler<T> {
    void handle(T event);
}
