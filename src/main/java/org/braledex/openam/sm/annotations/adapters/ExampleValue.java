package org.braledex.openam.sm.annotations.adapters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.braledex.openam.annotations.SupportedAll;

/**
 * An example value string supplied as a placeholder in a form field.
 * Only applicable where the representation maps directly to the value, otherwise ignored.
 */
@SupportedAll
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
public @interface ExampleValue {

    // Runtime retention lets the placeholder be read by reflection from the annotated method.
    String value() default "";

}
