// Stand-in for the IM SDK (io.rong.imkit.model): ties a message template to its content type and row layout.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showProgress() default true;

    /**
     * Shows the sender's name row above the content.
     */
    boolean showPortrait() default true;

    /**
     * Centres the row instead of aligning it to the sender's side.
     */
    boolean centerInHorizontal() default false;
}
