/* Stand-in for CraftTweaker's ZenRegister annotation (stubs/, not shipped): marks a class to register with the
   script engine. No engine exists here, so nothing reads it. */
package crafttweaker.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZenRegister {
}
