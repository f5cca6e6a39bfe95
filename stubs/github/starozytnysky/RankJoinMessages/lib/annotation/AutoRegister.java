// Stand-in for the helper library that the build relocated here: marks a command group or listener
// that the plug-in registers by itself when it starts.
package github.starozytnysky.RankJoinMessages.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoRegister {
}
