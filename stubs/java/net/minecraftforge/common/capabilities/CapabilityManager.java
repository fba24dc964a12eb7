// Stand-in for Forge's CapabilityManager (stubs/, not shipped). Forge finds @CapabilityInject fields by scanning
// the mod jars; this stand-in fills those of the registering class.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

public enum CapabilityManager {
    INSTANCE;

    public <T> void register(Class<T> type, Capability.IStorage<T> storage, Callable<? extends T> factory) {
        Capability<T> capability = new Capability<T>(type.getName());
        // Fields are filled only in the class one stack frame up, so registering from a helper
        // class leaves the annotated fields elsewhere null.
        String caller = new Throwable().getStackTrace()[1].getClassName();
        try {
            for (Field field : Class.forName(caller).getDeclaredFields()) {
                CapabilityInject inject = field.getAnnotation(CapabilityInject.class);
                if (inject != null && inject.value() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, capability);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inject capability " + type.getName(), e);
        }
    }
}
