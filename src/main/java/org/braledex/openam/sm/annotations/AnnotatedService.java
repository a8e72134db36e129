/*
 * Describes a service class by combining its Class object with its Config annotation and the lists
 * built for it. Names and the i18n file fall back to the class name when the annotation leaves
 * them empty. The scope flags and the validator are read from the annotation on every call, not
 * cached.
 */
package org.braledex.openam.sm.annotations;

import com.google.common.base.Strings;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.braledex.openam.annotations.Supported;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.sm.ServiceConfigValidator;
import org.braledex.openam.utils.StringUtils;

/**
 * Represent the Config that will be a Service type - not to be used with config objects.
 */
@Supported
public class AnnotatedService<T> implements AnnotatedConfig {

    private final Class<T> type;
    private final Config serviceAnnotation;
    private final List<AnnotatedAttribute> attributes;
    private final List<AnnotatedSubConfig> subConfigs;
    private final List<AnnotatedService<?>> subServices;
    private final List<AnnotatedSubConfigInstance> defaultInstances;

    AnnotatedService(Class<T> type,
                     Config serviceAnnotation,
                     List<AnnotatedAttribute> attributes,
                     List<AnnotatedSubConfig> subConfigs,
                     List<AnnotatedService<?>> subServices,
                     List<AnnotatedSubConfigInstance> defaultInstances) {

        this.type = type;
        this.serviceAnnotation = serviceAnnotation;
        // The unmodifiable wrappers block changes through this object, but they still show later
        // changes the caller makes to the lists passed in. defaultInstances is stored unwrapped,
        // exactly as given.
        this.attributes = Collections.unmodifiableList(attributes);
        this.subConfigs = Collections.unmodifiableList(subConfigs);
        this.subServices = Collections.unmodifiableList(subServices);
        this.defaultInstances = defaultInstances;
    }

    Config getServiceAnnotation() {
        return serviceAnnotation;
    }

    @Override
    public String getName() {
        String overrideName = serviceAnnotation.name();
        // A null or empty annotation name falls back to the simple class name. For example, a
        // class FooService with name "" gives "FooService".
        return Strings.isNullOrEmpty(overrideName) ? type.getSimpleName() : overrideName;
    }

    @Override
    public String getResourceName() {
        String overrideName = serviceAnnotation.resourceName();
        // The fallback chain is resourceName, then getName(), then the simple class name.
        return Strings.isNullOrEmpty(overrideName) ? getName() : overrideName;
    }

    public String getVersion() {
        return serviceAnnotation.version();
    }

    public String getI18nFileName() {
        // Unlike getName, this falls back to the fully qualified class name, such as
        // com.x.FooService.
        return StringUtils.isNotEmpty(serviceAnnotation.i18nFile()) ? serviceAnnotation.i18nFile() : type.getName();
    }

    @Override
    public String getDescriptionKey() {
        return serviceAnnotation.descriptionKey();
    }

    @Override
    public List<AnnotatedAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean isCollection() {
        return serviceAnnotation.collection();
    }

    @Override
    public boolean isContainer() {
        return serviceAnnotation.container();
    }

    public boolean isGlobal() {
        // REALM_AND_GLOBAL makes both isGlobal and isRealm true. IDENTITY and SERVICE each satisfy
        // only their own check.
        return serviceAnnotation.scope() == Config.Scope.GLOBAL
                || serviceAnnotation.scope() == Config.Scope.REALM_AND_GLOBAL;
    }

    public boolean isRealm() {
        return serviceAnnotation.scope() == Config.Scope.REALM
                || serviceAnnotation.scope() == Config.Scope.REALM_AND_GLOBAL;
    }

    public boolean isIdentity() {
        return serviceAnnotation.scope() == Config.Scope.IDENTITY;
    }

    public boolean isService() {
        return serviceAnnotation.scope() == Config.Scope.SERVICE;
    }

    public List<AnnotatedService<?>> getSubServices() {
        return subServices;
    }

    @Override
    public Optional<Class<? extends ServiceConfigValidator>> getValidator() {
        Class<?> validator = serviceAnnotation.validator();
        // Void.class in the annotation is treated as meaning no validator. Any other class is cast
        // without a runtime type check because of generic erasure.
        if (validator.equals(Void.class)) {
            return Optional.empty();
        }
        return Optional.of((Class<? extends ServiceConfigValidator>) validator);
    }

    @Override
    public boolean isHiddenFromConfigUi() {
        return serviceAnnotation.hiddenFromConfigUi();
    }

    @Override
    public List<AnnotatedSubConfig> getSubConfigs() {
        return subConfigs;
    }

    public List<AnnotatedSubConfigInstance> getDefaultInstances() {
        return defaultInstances;
    }
}
