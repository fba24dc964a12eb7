/* Stand-in for CraftTweaker's EventList (stubs/, not shipped): the handlers of one event, called in the order they
   were added. A handler's exception goes to the publisher. */
package crafttweaker.util;

import crafttweaker.api.event.IEventHandle;

import java.util.ArrayList;
import java.util.List;

public class EventList<T> {

    private final List<IEventHandler<T>> handlers = new ArrayList<IEventHandler<T>>();

    /** Adds a handler. */
    public synchronized IEventHandle add(final IEventHandler<T> handler) {
        handlers.add(handler);
        return new IEventHandle() { };
    }

    public synchronized boolean hasHandlers() {
        return !handlers.isEmpty();
    }

    /** Calls every handler with the event; a handler added or removed meanwhile counts from the next publish. */
    public void publish(T event) {
        final List<IEventHandler<T>> current;
        synchronized (this) {
            current = new ArrayList<IEventHandler<T>>(handlers);
        }
        for (IEventHandler<T> handler : current) {
            handler.handle(event);
        }
    }
}
