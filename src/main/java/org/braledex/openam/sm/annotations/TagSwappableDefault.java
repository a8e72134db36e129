package org.braledex.openam.sm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives an attribute's default value, in which each {@code @NAME@} tag is swapped for the system
 * property NAME when the service model is built.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TagSwappableDefault {

    /**
     * @return The default value with its tags.
     */
    String value();
}
