/*
 * Models one SubConfig-annotated method. It holds the method name, the element type, the
 * annotation, and the attribute and nested sub-config lists that AnnotatedServiceFactory has
 * already built. The name, resource name, description key and validator are derived from the
 * annotation on each call. Where the annotation leaves name, resource name or description key
 * empty, they fall back to the method name.
 */
package org.braledex.openam.sm.annotations;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Optional;

import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.openam.sm.ServiceConfigValidator;

/**
 * Java representation of an {@link SubConfig} annotated method.
 */
public final class AnnotatedSubConfig implements AnnotatedConfig {

    private final String methodName;
    private final Class<?> type;
    private final SubConfig subConfigAnnotation;

    private final List<AnnotatedAttribute> attributes;
    private final List<AnnotatedSubConfig> subConfigs;

    /**
     * True when the method returns Multiple, as set by AnnotatedServiceFactory.
     */
    private final boolean isCollection;
    private final boolean isContainer;

    AnnotatedSubConfig(String methodName,
                       Class<?> type,
                       SubConfig subConfigAnnotation,
                       boolean isCollection,
                       List<AnnotatedAttribute> attributes,
                       List<AnnotatedSubConfig> subConfigs) {
        this.methodName = methodName;
        this.type = type;
        this.subConfigAnnotation = subConfigAnnotation;

        this.attributes = attributes;
        this.subConfigs = subConfigs;
        this.isCollection = isCollection;
        // Read from the annotation once, at construction.
        this.isContainer = subConfigAnnotation.container();
    }

    /**
     * Example: method "servers" whose annotation has an empty name gives "servers". The factory
     * uses this value to sort sub-configs and as the id of a singleton instance.
     */
    @Override
    public String getName() {
        String overrideName = subConfigAnnotation.name();
        return Strings.isNullOrEmpty(overrideName) ? methodName : overrideName;
    }

    /**
     * The factory looks this up with getMethod on instances, so it must stay the Java method name,
     * not the override.
     */
    public String getMethodName() {
        return methodName;
    }

    @Override
    public String getResourceName() {
        String overrideName = subConfigAnnotation.resourceName();
        return Strings.isNullOrEmpty(overrideName)
                ? getName()
                : overrideName;
    }

    @Override
    public String getDescriptionKey() {
        String key = subConfigAnnotation.descriptionKey();
        // Example: name "servers" with no key gives "servers.description".
        return Strings.isNullOrEmpty(key) ? getName() + ".description" : key;
    }

    @Override
    public List<AnnotatedAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public Class<?> getType() {
        return type;
    }

    @Override
    public boolean isCollection() {
        return isCollection;
    }

    @Override
    public boolean isContainer() {
        return isContainer;
    }

    @Override
    public Optional<Class<? extends ServiceConfigValidator>> getValidator() {
        // Void.class means no validator; any other class is cast without checks and returned as
        // the annotation declares it.
        Class<?> validator = subConfigAnnotation.validator();
        if (validator.equals(Void.class)) {
            return Optional.empty();
        }
        return Optional.of((Class<? extends ServiceConfigValidator>) validator);
    }

    @Override
    public List<AnnotatedSubConfig> getSubConfigs() {
        return subConfigs;
    }

    @Override
    public boolean isHiddenFromConfigUi() {
        return subConfigAnnotation.hiddenFromConfigUi();
    }

    SubConfig.ContainerType containerType() {
        return subConfigAnnotation.containerType();
    }

    @Override
    public String instanceName() {
        return subConfigAnnotation.instanceName();
    }

    public boolean populateDefaultInstanceAttributes() {
        return subConfigAnnotation.populateDefaultInstanceAttributes();
    }

}
