// Stand-in for the server's annotation of a service configuration interface.
package org.braledex.openam.annotations.sm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an interface whose getters describe a service's configuration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {

    /** @return The service name; empty means the interface's simple name. */
    String name() default "";

    /** @return The schema version. */
    String version() default "1.0";

    /** @return The name in the API; empty means the service name. */
    String resourceName() default "";

    /** @return Whether the service holds named instances. */
    boolean collection() default false;

    /** @return Whether the service only contains sub configs. */
    boolean container() default false;

    /** @return Where the configuration is held. */
    Scope scope() default Scope.GLOBAL;

    /** @return The i18n file; empty means the interface's full name. */
    String i18nFile() default "";

    /** @return The i18n key of the description. */
    String descriptionKey() default "";

    /** @return The service config validator, or Void.class for none. */
    Class<?> validator() default Void.class;

    /** @return Whether the config UI hides the service. */
    boolean hiddenFromConfigUi() default false;

    /**
     * Where a service's configuration is held.
     */
    enum Scope {
        GLOBAL, REALM, REALM_AND_GLOBAL, IDENTITY, SERVICE
    }
}
