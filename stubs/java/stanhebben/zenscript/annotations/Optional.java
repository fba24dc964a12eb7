/* Stand-in for ZenScript's Optional annotation (stubs/, not shipped): a parameter scripts may leave out. A stand-in
   script is Java, so it always passes the argument (false, 0 or null for "left out"). */
package stanhebben.zenscript.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Optional {
}
