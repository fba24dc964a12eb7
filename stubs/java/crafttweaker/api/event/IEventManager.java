/* Stand-in for CraftTweaker's IEventManager (stubs/, not shipped): the type of the scripts' global "events"
   (CraftTweakerAPI.events); only expansions add to it here, so it has no members of its own. */
package crafttweaker.api.event;

public interface IEventManager {
}
