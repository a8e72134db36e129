package org.braledex.openam.sm.annotations.adapters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The unit in which a duration attribute is stored.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@TypeAdapterClass({DurationTypeAdapter.class, JavaTimeDurationTypeAdapter.class})
public @interface TimeUnit {

    /**
     * @return The unit of the stored number.
     */
    java.util.concurrent.TimeUnit value();
}
