package org.braledex.openam.sm.annotations.adapters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines literal strings to be used as true and false values within the service schema.
 * Null values are not permitted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@TypeAdapterClass(BooleanTypeAdapter.class)
public @interface BooleanValues {
    String trueValue() default "true";
    // Blank keys, including these defaults, are passed on as absent by BooleanTypeAdapter.
    String trueI18nKey() default "";
    String falseValue() default "false";
    String falseI18nKey() default "";
}
