/*
 * Builds an AnnotatedService model from an annotated configuration interface by reflection. create
 * accepts a Config or IdRepoConfig annotation; for IdRepoConfig it builds an equivalent Config.
 * createInternal then validates the type and gathers its attributes, sub-configs, nested
 * sub-services and default sub-config instances. Defaults are read by generating a concrete
 * subclass of the type with ByteBuddy and invoking its default methods. Sub-configs recurse
 * through their own element types, so nested trees are modelled depth-first. Reflective failures
 * are wrapped in IllegalStateException, and most problems with a declaration raise
 * IllegalArgumentException.
 */
package org.braledex.openam.sm.annotations;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.RequiredValueValidator;
import com.sun.identity.sm.SMSException;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.scaffold.subclass.ConstructorStrategy;
import net.bytebuddy.implementation.MethodCall;

import org.braledex.am.config.ChoiceValues;
import org.braledex.openam.annotations.sm.Attribute;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.IdRepoConfig;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.openam.core.placeholder.PlaceholderAnnotationUtils;
import org.braledex.openam.sm.annotations.adapters.Placeholder;
import org.braledex.openam.sm.annotations.adapters.TypeAdapter;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.subconfigs.Multiple;
import org.braledex.openam.sm.annotations.validators.Validator;
import org.braledex.openam.utils.CollectionUtils;
import org.braledex.util.Pair;
import org.braledex.util.Reject;

/**
 * Creates an {@link AnnotatedService} from a class which has been annotated with {@link Config}.
 *
 * @see AnnotatedService
 */
@Singleton
public class AnnotatedServiceFactory {

    /**
     * Checks the type against its service annotation first in createInternal, before any attribute
     * or sub-config is modelled.
     */
    private final Validator validator;
    /**
     * Finds the TypeAdapter for each attribute's return type and annotations; if none is found,
     * buildAttributeDetails rejects the attribute.
     */
    private final TypeAdapterLookup typeAdapterLookup;
    /**
     * Expands a TagSwappableDefault value into the single default value of its attribute.
     */
    private final TagSwapper tagSwapper;

    @Inject
    public AnnotatedServiceFactory(Validator validator, TypeAdapterLookup typeAdapterLookup, TagSwapper tagSwapper) {
        this.validator = validator;
        this.typeAdapterLookup = typeAdapterLookup;
        this.tagSwapper = tagSwapper;
    }

    /**
     * Create from the given annotated ConfigInterface.
     *
     * @param type The interface which describes the service. Can be of type T if annotated with {@link Config}.
     * @param <T> A class which has been annotated with a mix of {@link Config}, {@link SubConfig} and {@link Attribute}
     *            annotations, as described in {@link AnnotatedService}.
     */
    public <T> AnnotatedService<T> create(Class<T> type) {
        // Config is checked first, so a type carrying both annotations is described by its Config.
        if (type.isAnnotationPresent(Config.class)) {
            return createInternal(type, type.getAnnotation(Config.class));
        } else if (type.isAnnotationPresent(IdRepoConfig.class)) {
            IdRepoConfig config = type.getAnnotation(IdRepoConfig.class);
            // Adapts the IdRepoConfig into a Config. Version is fixed at "1.0", collection is
            // true, container is false, scope is null and there is no validator. Name, resource
            // name, i18n file, description key and UI visibility are read from the IdRepoConfig on
            // each call.
            return createInternal(type, new Config() {
                @Override
                public Class<? extends Annotation> annotationType() {
                    return Config.class;
                }

                @Override
                public String name() {
                    return config.name();
                }

                @Override
                public String version() {
                    return "1.0";
                }

                @Override
                public String resourceName() {
                    return config.resourceName();
                }

                @Override
                public boolean collection() {
                    return true;
                }

                @Override
                public boolean container() {
                    return false;
                }

                @Override
                public Scope scope() {
                    return null;
                }

                @Override
                public String i18nFile() {
                    return config.i18nFile();
                }

                @Override
                public String descriptionKey() {
                    return config.descriptionKey();
                }

                @Override
                public Class<?> validator() {
                    // Void.class marks "no validator", the same marker this code uses for
                    // choiceValuesClass and SubConfig.validator.
                    return Void.class;
                }

                @Override
                public boolean hiddenFromConfigUi() {
                    return config.hiddenFromConfigUi();
                }
            });
        } else {
            throw new IllegalArgumentException(
                    "Type '" + type.getName() + "' must be annotated with @" + Config.class.getSimpleName()
                            + " or @" + IdRepoConfig.class.getSimpleName());
        }
    }

    /**
     * Create from the given annotated ConfigInterface. Useful for creating AnnotatedService objects which
     * use the information from annotations on sub configs
     * @param type The object to create the {@code AnnotatedService} from
     * @param service The annotation containing the service information
     * @param <T> The generic Type which the AnnotatedService represents
     * @return The {@code AnnotatedService}
     */
    public <T> AnnotatedService<T> create(Class<T> type, Config service) {
        // The caller supplies the service description, so a type that carries its own Config is
        // refused; such types must go through create(Class).
        Reject.ifTrue(type.isAnnotationPresent(Config.class),
                "Type '" + type.getName() + "' must not be annotated with @" + Config.class.getSimpleName());
        return createInternal(type, service);
    }

    private <T> AnnotatedService<T> createInternal(Class<T> type, Config service) {
        try {
            // An IllegalArgumentException from validation or from attribute building is rethrown
            // below, with the type name added to the message.
            validator.validate(type, Either.right(service));

            // Computed once because both the service model and its default instances need the same
            // sub-config list.
            List<AnnotatedSubConfig> annotatedSubConfigs = getSubConfigs(type);

            return new AnnotatedService<>(type, service, getAttributes(type), annotatedSubConfigs,
                                          getSubServices(type),
                                          getDefaultConfigInstances(type, annotatedSubConfigs));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(
                    type.getName() + " is not a valid service interface: " + e.getMessage(), e);
        }
    }

    /**
     * Selects the public nested interfaces annotated with Config and models each one through
     * create, which recurses. Each result is then rebuilt with a ServiceConfigImpl that combines
     * the enclosing type's Config with the sub-service's own Config. The list is ordered by scope,
     * and by name where scopes are equal.
     */
    private List<AnnotatedService<?>> getSubServices(Class<?> type) {
        Comparator<AnnotatedService<?>> orderByScope =
                Comparator.comparing(service -> service.getServiceAnnotation().scope());
        return Arrays.stream(type.getClasses())
                .filter(t -> t.isAnnotationPresent(Config.class))
                .filter(Class::isInterface)
                .filter(t -> Modifier.isPublic(t.getModifiers()))
                .map(this::create)
                .map(annotatedSubService -> new AnnotatedService<>(annotatedSubService.getType(),
                        new ServiceConfigImpl(type.getAnnotation(Config.class),
                                annotatedSubService.getServiceAnnotation()),
                        annotatedSubService.getAttributes(),
                        annotatedSubService.getSubConfigs(),
                        annotatedSubService.getSubServices(),
                        annotatedSubService.getDefaultInstances()))
                .sorted(orderByScope.thenComparing(AnnotatedService::getName))
                .collect(Collectors.toList());
    }

    /**
     * getMethods also returns inherited public methods, so sub-configs declared on
     * super-interfaces are included. The list is sorted by resolved name, which is the annotation
     * name when one is set.
     */
    private <T> List<AnnotatedSubConfig> getSubConfigs(Class<T> type) {
        return Arrays.stream(type.getMethods())
                .filter(AnnotatedServiceMethodUtils::isSubConfig)
                .map(this::newAnnotatedSubConfig)
                .sorted(Comparator.comparing(AnnotatedSubConfig::getName))
                .collect(Collectors.toList());
    }

    /**
     * The element type comes from the generic argument of Multiple or Singleton; isCollection is
     * true only for Multiple. The element type's own attributes and sub-configs are built
     * recursively, so the whole tree exists before the parent is built.
     */
    AnnotatedSubConfig newAnnotatedSubConfig(final Method m) {
        Class<?> type = AnnotatedServiceMethodUtils.getSubConfigType(m);
        boolean isCollection = m.getReturnType().equals(Multiple.class);
        return new AnnotatedSubConfig(m.getName(),
                type,
                m.getAnnotation(SubConfig.class),
                isCollection,
                getAttributes(type),
                getSubConfigs(type));
    }

    /**
     * Needs a live instance of the type so that default methods can be invoked in getDefaultValue
     * to read attribute defaults.
     */
    private List<AnnotatedAttribute> getAttributes(Class<?> type) {
        Object defaultInstance;

        try {
            // Generates a subclass with only a public no-argument constructor that calls Object(),
            // loaded by this factory's class loader. Methods without a default body are left
            // unimplemented; calling one raises AbstractMethodError, which getDefaultValue
            // reports.
            defaultInstance = new ByteBuddy()
                    .subclass(type, ConstructorStrategy.Default.NO_CONSTRUCTORS)
                    .defineConstructor(Visibility.PUBLIC)
                    .intercept(MethodCall.invoke(Object.class.getConstructor()).onSuper())
                    .make()
                    .load(getClass().getClassLoader())
                    .getLoaded()
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException roe) {
            throw new IllegalStateException(roe);
        }

        // Only public methods annotated with Attribute become attributes. Sorting by attribute
        // name gives a fixed order whatever the reflection order is.
        return Arrays.stream(type.getMethods())
                .filter(m -> m.getAnnotation(Attribute.class) != null)
                .map(m -> buildAttributeDetails(m, defaultInstance))
                .sorted(Comparator.comparing(AnnotatedAttribute::getAttributeName))
                .collect(Collectors.toList());
    }

    /**
     * Uses a fresh generated instance, on which each sub-config method with a default body is
     * invoked to produce the service's default sub-config instances.
     */
    private List<AnnotatedSubConfigInstance> getDefaultConfigInstances(Class<?> type,
                                                                       List<AnnotatedSubConfig> subConfigs) {
        try {
            Object defaultInstance = new ByteBuddy()
                    .subclass(type, ConstructorStrategy.Default.NO_CONSTRUCTORS)
                    .defineConstructor(Visibility.PUBLIC)
                    .intercept(MethodCall.invoke(Object.class.getConstructor()).onSuper())
                    .make()
                    .load(getClass().getClassLoader())
                    .getLoaded()
                    .getDeclaredConstructor()
                    .newInstance();
            return getSubConfigInstances(subConfigs, defaultInstance);
        } catch (ReflectiveOperationException roe) {
            throw new IllegalStateException(roe);
        }
    }

    /**
     * A null element (for example Singleton.get returning null) yields null, and callers drop it.
     * Attribute values from ConfigBuilder are copied into a HashMap, and the instance's own nested
     * sub-configs are collected recursively.
     */
    private AnnotatedSubConfigInstance buildSubConfigDetails(AnnotatedSubConfig subConfig,
                                                             Object instance,
                                                             String id) {
        if (instance == null) {
            return null;
        }
        Map<String, Set<String>> attributes = new HashMap<>(new ConfigBuilder().build(subConfig, instance));

        return new AnnotatedSubConfigInstance(id, subConfig, attributes, getSubConfigInstances(
                subConfig.getSubConfigs(), instance));
    }

    /**
     * Each sub-config method is looked up by its Java method name on the runtime class of the
     * instance. An abstract method has no default, so it gives no child and is skipped. If the
     * method is not accessible and the class is not public, an exception is raised. A method that
     * returns null is also skipped.
     */
    private List<AnnotatedSubConfigInstance> getSubConfigInstances(List<AnnotatedSubConfig> subConfigs,
                                                                   Object instance) {
        List<AnnotatedSubConfigInstance> childSubConfigs = new ArrayList<>();

        try {
            for (AnnotatedSubConfig childSubConfig : subConfigs) {
                // A missing method raises NoSuchMethodException, a ReflectiveOperationException,
                // which is rethrown as IllegalStateException below.
                Method m = instance.getClass().getMethod(childSubConfig.getMethodName());
                Object childInstance = null;
                if (m.canAccess(instance) && !Modifier.isAbstract(m.getModifiers())) {
                    childInstance = m.invoke(instance);
                } else if (!m.canAccess(instance) && !Modifier.isPublic(instance.getClass().getModifiers())) {
                    throw new ReflectiveOperationException("SubConfig instance should be public");
                }
                if (childInstance == null) {
                    continue;
                }
                // A Multiple can give several instances, one per id; a Singleton gives at most
                // one.
                if (childSubConfig.isCollection()) {
                    childSubConfigs.addAll(buildMultipleSubConfigDetails(childSubConfig, (Multiple) childInstance));
                } else {
                    AnnotatedSubConfigInstance builtInstance =
                            buildSingletonSubConfigDetails(childSubConfig,
                                    (org.braledex.openam.sm.annotations.subconfigs.Singleton) childInstance);
                    if (builtInstance != null) {
                        childSubConfigs.add(builtInstance);
                    }
                }
            }
        } catch (ReflectiveOperationException roe) {
            throw new IllegalStateException(roe);
        }
        return childSubConfigs;
    }

    /**
     * A singleton instance takes the sub-config's resolved name as its id.
     */
    private AnnotatedSubConfigInstance buildSingletonSubConfigDetails(AnnotatedSubConfig subConfig,
            org.braledex.openam.sm.annotations.subconfigs.Singleton<?> instance) {
        try {
            return buildSubConfigDetails(subConfig, instance.get(), subConfig.getName());
        } catch (SMSException | SSOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds one instance per id in idSet, each carrying that id, and drops nulls. Checked
     * exceptions inside the lambda are wrapped, because a stream lambda cannot throw them.
     */
    private List<AnnotatedSubConfigInstance> buildMultipleSubConfigDetails(AnnotatedSubConfig subConfig,
                                                                           Multiple<?> instance) {
        try {
            return instance.idSet()
                    .stream()
                    .map(id -> {
                        try {
                            return buildSubConfigDetails(subConfig, instance.get(id), id);
                        } catch (SMSException | SSOException e) {
                            throw new IllegalStateException(e);
                        }
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } catch (SMSException | SSOException e) {
            throw new IllegalStateException(e);
        }
    }

    private AnnotatedAttribute buildAttributeDetails(Method method, Object defaultInstance) {
        Type returnType = method.getGenericReturnType();
        String attributeName = AnnotatedServiceMethodUtils.getAttributeName(method);
        String resourceName = AnnotatedServiceMethodUtils.getResourceName(method);
        String i18nKey = AnnotatedServiceMethodUtils.getAttributeI18nKey(method);
        String exampleValue = AnnotatedServiceMethodUtils.getExampleValue(method);
        Optional<Pair<Integer, Integer>> numberRange = AnnotatedServiceMethodUtils.getNumberRange(method);

        TypeAdapter<?> typeAdapter =
                typeAdapterLookup.getTypeAdapter(returnType, method.getAnnotations())
                        .orElseThrow(() -> new IllegalArgumentException(
                                "@" + Attribute.class.getSimpleName() + " cannot be applied to method '"
                                        + method.getName() + "' "
                                        + "with return type " + returnType));

        // Defaults must be known first, because a placeholder may embed the single default value.
        Set<String> defaultValues = getDefaultValue(defaultInstance, method, typeAdapter);

        Optional<String> placeholder = getPlaceholder(defaultValues, method);

        // A TreeSet ordered by class name removes duplicates and fixes the order. A
        // RequiredValueValidator that is both listed and implied by requiredValue appears once.
        var validators = new TreeSet<Class<?>>(Comparator.comparing(Class::getName));
        validators.addAll(Arrays.asList(method.getAnnotation(Attribute.class).validators()));

        if (method.getAnnotation(Attribute.class).requiredValue()) {
            validators.add(RequiredValueValidator.class);
        }

        Class<?> choiceValues = method.getAnnotation(Attribute.class).choiceValuesClass();

        // Void.class means no choice values. Any other class must be a concrete ChoiceValues
        // implementation; an interface or abstract class is refused because its modifiers include
        // abstract.
        if (!choiceValues.equals(Void.class) && (!ChoiceValues.class.isAssignableFrom(choiceValues)
                || Modifier.isAbstract(choiceValues.getModifiers()))) {
            throw new IllegalArgumentException(
                    "@" + Attribute.class.getSimpleName() + " on " + method.getName()
                            + " has an invalid choiceValuesClass value - not a ChoiceValues implementation: "
                            + choiceValues);
        }

        AttributeSyntax attributeSyntax = typeAdapter.getSyntax(returnType);
        // NumberRange is allowed only on attributes whose syntax is NUMBER, and it upgrades their
        // syntax to NUMBER_RANGE.
        if (numberRange.isPresent()) {
            if (attributeSyntax != AttributeSyntax.NUMBER) {
                throw new IllegalArgumentException(
                        "Applied NumberRange to non numerical attribute " + attributeName);
            }
            attributeSyntax = AttributeSyntax.NUMBER_RANGE;
        }

        return new AnnotatedAttribute(returnType,
                method.getName(),
                attributeName,
                resourceName,
                i18nKey,
                typeAdapter,
                attributeSyntax,
                defaultValues,
                placeholder,
                method.getAnnotation(Attribute.class).order(),
                validators,
                method.getAnnotations(),
                choiceValues.equals(Void.class) ? null : choiceValues,
                method.getAnnotation(Attribute.class).minLength(),
                exampleValue,
                numberRange,
                method.getAnnotation(Attribute.class).hiddenFromConfigUi());
    }

    /**
     * Handles four cases. A default body together with TagSwappableDefault is an error. Having
     * neither gives an empty set. TagSwappableDefault alone gives one swapped value. A default
     * body alone is invoked on the generated instance, and its result is converted to strings by
     * the type adapter.
     */
    private Set<String> getDefaultValue(Object defaultInstance, Method method, TypeAdapter<?> typeAdapter) {
        TagSwappableDefault tagSwappableDefault = method.getAnnotation(TagSwappableDefault.class);

        if (method.isDefault() && tagSwappableDefault != null) {
            throw new IllegalStateException("Cannot specify both a default and a tag swappable default");
        }

        if (!method.isDefault() && tagSwappableDefault == null) {
            return Collections.emptySet();
        }

        if (tagSwappableDefault != null) {
            return Set.of(tagSwapper.tagSwap(tagSwappableDefault.value()));
        }

        try {
            // Lets the method be invoked reflectively even when access checks would otherwise
            // block it; an IllegalAccessException that still occurs becomes IllegalStateException.
            method.setAccessible(true);
            Object defaultValue = method.invoke(defaultInstance);

            // A null default cannot be converted to strings, so it is rejected instead of giving
            // an empty set.
            if (defaultValue == null) {
                throw new IllegalArgumentException(
                        "Annotated method '" + method.getName() + "' must not return null");
            }

            Type returnType = method.getGenericReturnType();
            return typeAdapter.convertToStringsRaw(returnType,
                    defaultValue,
                    typeAdapterLookup.getTypeAdapterAnnotation(method.getAnnotations()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // AbstractMethodError means the default body called a method that the generated
            // instance leaves unimplemented.
            if (e.getTargetException() instanceof AbstractMethodError) {
                throw new IllegalArgumentException(
                        "Annotated method '" + method.getName() + "' is not allowed to call a non-default method");
            } else {
                throw new IllegalArgumentException(
                        "Annotated method '" + method.getName() + "' threw an exception", e.getTargetException());
            }
        }
    }

    /**
     * Without a Placeholder annotation there is none, and a plain placeholder is returned as
     * written. A placeholder with a default-value slot needs exactly one default: defaults {"30"}
     * fill the slot with "30", while an empty set or two values raise IllegalStateException.
     */
    private Optional<String> getPlaceholder(Set<String> defaultValues, Method method) {
        Placeholder placeholderAnnotation = method.getAnnotation(Placeholder.class);
        if (placeholderAnnotation == null) {
            return Optional.empty();
        }
        if (!PlaceholderAnnotationUtils.isPlaceholderWithDefaultValue(placeholderAnnotation.value())) {
            return Optional.of(placeholderAnnotation.value());
        }
        if (defaultValues.size() != 1) {
            throw new IllegalStateException(
                    "None or too many default values to include in placeholder. Default value: " + defaultValues);
        }
        return Optional.of(PlaceholderAnnotationUtils.insertDefaultValueIntoPlaceholder(placeholderAnnotation.value(),
                                                             CollectionUtils.getFirstItem(defaultValues)));
    }

}
