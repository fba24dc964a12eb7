/* Stand-in for ZenScript's ZenExpansion annotation (stubs/, not shipped): names the script type a class adds methods to. */
package stanhebben.zenscript.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZenExpansion {
    String value();
}
