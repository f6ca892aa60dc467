// Stand-in for the IM SDK (io.rong.imlib): names a message type; the kit stores and decodes content by this value.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /**
     * The object name the content travels under, e.g. "RC:TxtMsg".
     */
    String value();

    /**
     * 1 stored, 2 counted as unread, 3 both.
     */
    int flag() default 0;
}
