package org.braledex.openam.sm.annotations;

import com.google.common.base.Strings;
import com.google.common.reflect.TypeToken;
import com.sun.identity.sm.SMSException;

import io.vavr.control.Either;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.braledex.openam.annotations.sm.Attribute;
import org.braledex.openam.annotations.sm.Id;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.adapters.ExampleValue;
import org.braledex.openam.sm.annotations.adapters.NumberRange;
import org.braledex.openam.sm.annotations.subconfigs.Multiple;
import org.braledex.openam.sm.annotations.subconfigs.Singleton;
import org.braledex.util.Pair;

/**
 * Utility functions for interpreting the Java known methods of an {@link Attribute} or {@link SubConfig} annotated
 * method.
 */
public final class AnnotatedServiceMethodUtils {
    /**
     * Type variables of Singleton.get() and Multiple.get(String). They are resolved later against
     * a method's generic return type to find the sub config class.
     */
    private static final Type SINGLETON_GENERIC_TYPE;
    private static final Type MULTIPLE_GENERIC_TYPE;

    static {
        try {
            SINGLETON_GENERIC_TYPE = Singleton.class.getMethod("get").getGenericReturnType();
        } catch (NoSuchMethodException e) {
            // If the method is missing, class initialisation fails and every later use of this
            // class fails too.
            throw new IllegalStateException("Apparently Singleton is missing the 'get' method!", e);
        }

        try {
            MULTIPLE_GENERIC_TYPE = Multiple.class.getMethod("get", String.class).getGenericReturnType();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Apparently Multiple is missing the 'get' method!", e);
        }
    }

    private AnnotatedServiceMethodUtils() {
    }

    /**
     * @param m Method to test.
     *
     * @return True if the method is annotated with {@link Attribute}, false otherwise.
     */
    public static boolean isAttribute(Method m) {
        return m.isAnnotationPresent(Attribute.class);
    }

    /**
     * @param m Method to test.
     *
     * @return True if the method is annotated with {@link Id}, false otherwise.
     */
    public static boolean isId(Method m) {
        return m.isAnnotationPresent(Id.class);
    }

    /**
     * @param m Method to test
     *
     * @return True if the method is annotated with {@link SubConfig}, false otherwise.
     */
    public static boolean isSubConfig(Method m) {
        return m.isAnnotationPresent(SubConfig.class);
    }

    /**
     * Works out the appropriate name of an annotated {@link Attribute} method.
     *
     * @param m Method to get name for.
     *
     * @return If the {@link Attribute} annotation has an override name it will be used, otherwise the method's
     *         name will be used.
     */
    public static String getAttributeName(Method m) {
        String overrideName = m.getAnnotation(Attribute.class).name();
        return Strings.isNullOrEmpty(overrideName) ? m.getName() : overrideName;
    }

    /**
     * Falls back to the attribute name, which in turn falls back to the method name.
     */
    public static String getResourceName(Method m) {
        String overrideName = m.getAnnotation(Attribute.class).resourceName();
        return Strings.isNullOrEmpty(overrideName) ? getAttributeName(m) : overrideName;
    }

    /**
     * Uses the same fallback chain as the resource name: override, then attribute name, then
     * method name.
     */
    public static String getAttributeI18nKey(Method m) {
        String overrideKey = m.getAnnotation(Attribute.class).i18nKey();
        return Strings.isNullOrEmpty(overrideKey) ? getAttributeName(m) : overrideKey;
    }

    /**
     * Works out the appropriate name of an annotated {@link SubConfig} method.
     *
     * @param m Method to get name for.
     *
     * @return If the {@link SubConfig} annotation has an override name it will be used, otherwise the method's
     *         name will be used.
     */
    public static String getSubConfigName(Method m) {
        String overrideName = m.getAnnotation(SubConfig.class).name();
        return Strings.isNullOrEmpty(overrideName) ? m.getName() : overrideName;
    }

    /**
     * Falls back to the sub config name, then to the method name.
     */
    public static String getSubConfigResourceName(Method m) {
        String overrideName = m.getAnnotation(SubConfig.class).resourceName();
        return Strings.isNullOrEmpty(overrideName) ? getSubConfigName(m) : overrideName;
    }

    /**
     * Works out the appropriate sub config type referred to by the {@link SubConfig} method.
     *
     * @param m Method to get type for.
     *
     * @return The class of the type the {@link SubConfig} method pertains to. This is either {@link Multiple} or
     *         {@link Singleton} generic parameter.
     */
    public static Class<?> getSubConfigType(Method m) {
        Type genericArgument;
        // The match is exact, so a subtype of Multiple or Singleton is rejected.
        if (m.getReturnType().equals(Multiple.class)) {
            genericArgument = MULTIPLE_GENERIC_TYPE;
        } else if (m.getReturnType().equals(Singleton.class)) {
            genericArgument = SINGLETON_GENERIC_TYPE;
        } else {
            throw new IllegalArgumentException("Method should return Multiple or Singleton if it is for a SubConfig");
        }
        // Resolves the type variable against the declared return type, e.g. Multiple<Foo> gives
        // Foo.
        return TypeToken.of(m.getGenericReturnType()).resolveType(genericArgument).getRawType();
    }

    /**
     * Works out the appropriate example value of an annotated {@link Attribute} method.
     *
     * @param method Method to get example value for.
     * @return The example value specified by user or empty string if not present
     */
    public static String getExampleValue(Method method) {
        // An empty string, not null, when there is no ExampleValue annotation.
        String exampleValue = "";
        if (method.isAnnotationPresent(ExampleValue.class)) {
            exampleValue = method.getAnnotation(ExampleValue.class).value();
        }
        return exampleValue;
    }

    /**
     * Works out the range of the annotated {@link Attribute} method.
     *
     * @param method Method of the attribute to get range for.
     * @return An optional {@link Pair} object with lowest value on the left and highest value on the right.
     */
    public static Optional<Pair<Integer, Integer>> getNumberRange(Method method) {
        Optional<Pair<Integer, Integer>> numberRange = Optional.empty();
        if (method.isAnnotationPresent(NumberRange.class)) {
            NumberRange numberRangeAnnotation = method.getAnnotation(NumberRange.class);
            // The start goes on the left and the end on the right; the order of the bounds is not
            // checked here.
            numberRange = Optional.of(Pair.of(numberRangeAnnotation.rangeStart(),
                    numberRangeAnnotation.rangeEnd()));
        }
        return numberRange;
    }

    /**
     * Finds the names of all attributes which are equal to the specified return type.
     *
     * @param service The service containing the attributes
     * @param type The type of the attribute
     * @return A list of attribute names
     * @param <T> The service type
     */
    public static <T> List<String> getAttributeWithReturnType(AnnotatedService<T> service, Type type) {
        // Compares by identity, not equals(). A match is certain only for Class objects, which are
        // unique per class loader.
        return service.getAttributes().stream().filter(attr -> attr.returnType == type)
                .map(a -> a.attributeName)
                .collect(Collectors.toList());
    }

    /**
     * Returns the values of the specified attribute in all of the realmInstances as java objects of type T.
     *
     * @param service The service containing the attribute
     * @param attributeName The name of the attribute
     * @param realmInstances The service instances to get the object instances for
     * @param realm The realm the calls are being made from
     * @return The set of attribute values
     * @param <T> The return type the objects should be converted to
     * @throws SMSException If there is a problem converting the type or finding the attribute
     */
    public static <T> Set<T> getServiceAttributeValue(AnnotatedService<?> service, String attributeName,
                                                      Set<ServiceInstance> realmInstances, Optional<Realm> realm)
            throws SMSException {
        Set<T> result = new HashSet<>();

        // The first attribute with that name is used. A missing name raises SMSException instead
        // of returning an empty set.
        AnnotatedAttribute annotatedAttribute = service.getAttributes().stream()
                .filter(a -> a.attributeName.equals(attributeName))
                .findAny().orElseThrow(() -> new SMSException("Cannot find Attribute"));

        for (ServiceInstance serviceInstance : realmInstances) {
            // Null when the instance has no value for the attribute; it is passed on as is.
            Set<String> attributes = serviceInstance.getAttributes().get(attributeName);
            Either<IllegalStateException, ?> attributeValue =
                    annotatedAttribute.convertFromString(realm, attributes);
            // Unchecked cast to T. Equal values from different instances collapse into one element
            // of the set.
            result.add((T) attributeValue.getOrElseThrow(() -> new SMSException("Could not get attribute value")));
        }
        return result;
    }
}
