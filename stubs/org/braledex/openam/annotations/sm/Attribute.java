// Stand-in for the server's annotation of a configuration attribute getter.
package org.braledex.openam.annotations.sm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter as a configuration attribute.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Attribute {

    /** @return The display order. */
    int order();

    /** @return The stored name; empty means the method name. */
    String name() default "";

    /** @return The name in the API; empty means the attribute name. */
    String resourceName() default "";

    /** @return The i18n key; empty means the attribute name. */
    String i18nKey() default "";

    /** @return The validators of the attribute's values. */
    Class<?>[] validators() default {};

    /** @return Whether a value is required. */
    boolean requiredValue() default false;

    /** @return The ChoiceValues class, or Void.class for none. */
    Class<?> choiceValuesClass() default Void.class;

    /** @return The minimum length of a text value, or zero. */
    int minLength() default 0;

    /** @return Whether the config UI hides the attribute. */
    boolean hiddenFromConfigUi() default false;
}
