// Stand-in for the server's annotation of an identity repository configuration interface.
package org.braledex.openam.annotations.sm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface whose getters describe an identity repository's configuration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IdRepoConfig {

    /** @return The service name; empty means the interface's simple name. */
    String name() default "";

    /** @return The name in the API; empty means the service name. */
    String resourceName() default "";

    /** @return The i18n file; empty means the interface's full name. */
    String i18nFile() default "";

    /** @return The i18n key of the description. */
    String descriptionKey() default "";

    /** @return Whether the config UI hides the service. */
    boolean hiddenFromConfigUi() default false;
}
