// Stand-in for the server's annotation of a sub config getter.
package org.braledex.openam.annotations.sm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter returning Singleton or Multiple as a sub config.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubConfig {

    /** @return The sub config name; empty means the method name. */
    String name() default "";

    /** @return The name in the API; empty means the sub config name. */
    String resourceName() default "";

    /** @return The i18n key of the description; empty means the name and ".description". */
    String descriptionKey() default "";

    /** @return The service config validator, or Void.class for none. */
    Class<?> validator() default Void.class;

    /** @return Whether the sub config only contains sub configs. */
    boolean container() default false;

    /** @return The kind of container. */
    ContainerType containerType() default ContainerType.NONE;

    /** @return The instance name. */
    String instanceName() default "instance";

    /** @return Whether default instances get their attributes filled in. */
    boolean populateDefaultInstanceAttributes() default false;

    /** @return Whether the config UI hides the sub config. */
    boolean hiddenFromConfigUi() default false;

    /**
     * The kind of container a sub config is.
     */
    enum ContainerType {
        NONE
    }
}
