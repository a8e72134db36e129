package org.braledex.openam.sm.annotations.adapters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The range of values a number attribute accepts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NumberRange {

    /**
     * @return The lowest value.
     */
    int rangeStart();

    /**
     * @return The highest value.
     */
    int rangeEnd();
}
