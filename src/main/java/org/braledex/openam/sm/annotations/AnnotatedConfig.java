/*
 * A read-only description of a configuration type: its names, description key, attributes,
 * sub-configs, optional validator class and display flags. An instance name is provided by default
 * and can be overridden.
 */
package org.braledex.openam.sm.annotations;

import java.util.List;
import java.util.Optional;

import org.braledex.openam.sm.ServiceConfigValidator;

public interface AnnotatedConfig {

    String getName();

    String getResourceName();

    String getDescriptionKey();

    List<AnnotatedAttribute> getAttributes();

    Class getType();

    boolean isCollection();

    boolean isContainer();

    Optional<Class<? extends ServiceConfigValidator>> getValidator();

    List<AnnotatedSubConfig> getSubConfigs();

    boolean isHiddenFromConfigUi();

    /**
     * The service instance's name is fixed to 'instance'.
     */
    default String instanceName() {
        return "instance";
    }
}
