package org.braledex.openam.sm.annotations.adapters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The placeholder, such as {@code &{name}}, that stands for an attribute's value; one with an empty
 * default slot, such as {@code &{name|}}, gets the attribute's default value inserted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Placeholder {

    /**
     * @return The placeholder.
     */
    String value();
}
