// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTest: marks a game test method (template, timeout; Forge's templateNamespace).
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** timeoutTicks */
    int m_177042_() default 100;

    /** template */
    String m_177046_() default "";

    /** Forge: namespace of the template; empty means "minecraft". */
    String templateNamespace() default "";
}
