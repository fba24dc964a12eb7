// Stand-in for Forge's EventBus (stubs/, not shipped): register() finds the @SubscribeEvent methods of an object
// (or the static ones of a class); post() calls those whose parameter type takes the event, highest priority first,
// in registration order within a priority; a generic event reaches only handlers of its type argument.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private static final class Listener {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final Type genericType;
        final EventPriority priority;

        Listener(Object target, Method method, Class<?> eventType, Type genericType, EventPriority priority) {
            this.target = target;
            this.method = method;
            this.eventType = eventType;
            this.genericType = genericType;
            this.priority = priority;
        }
    }

    private final List<Listener> listeners = new ArrayList<Listener>();

    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || isClass != Modifier.isStatic(method.getModifiers())) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            Type parameter = method.getGenericParameterTypes()[0];
            Type generic = parameter instanceof ParameterizedType
                    ? ((ParameterizedType) parameter).getActualTypeArguments()[0] : null;
            method.setAccessible(true);
            // Registering the same object again adds its handlers a second time, so each runs
            // twice per post; Forge's register returns at once for an object it already holds.
            listeners.add(new Listener(isClass ? null : target, method, params[0], generic, subscribe.priority()));
        }
    }

    public void post(Event event) {
        List<Listener> matching = new ArrayList<Listener>();
        synchronized (this) {
            for (Listener listener : listeners) {
                if (!listener.eventType.isInstance(event)) continue;
                if (event instanceof GenericEvent && listener.genericType instanceof Class
                        && listener.genericType != ((GenericEvent<?>) event).getGenericType()) continue;
                matching.add(listener);
            }
        }
        Collections.sort(matching, new Comparator<Listener>() {
            @Override public int compare(Listener a, Listener b) { return a.priority.compareTo(b.priority); }
        });
        // Every matching handler runs, because there is no cancelation here; Forge skips a handler
        // once the event is canceled, unless that handler asked to receive canceled events.
        for (Listener listener : matching) {
            try {
                listener.method.invoke(listener.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
