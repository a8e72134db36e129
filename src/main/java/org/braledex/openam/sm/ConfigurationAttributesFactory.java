package org.braledex.openam.sm;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Set;

/**
 * Factory for creating ConfigurationAttributes instances.
 *
 */
public final class ConfigurationAttributesFactory {
    /**
     * One instance is handed out by every empty() call, so callers never get a fresh map from it.
     */
    private static final ConfigurationAttributes EMPTY = new UnmodifiableConfigurationAttributes();

    private ConfigurationAttributesFactory() {
    }

    /**
     * Wraps the given {@code attributes} into a {@link ConfigurationAttributes} instance and makes the wrapper
     *  unmodifiable.
     *
     * @param attributes The config attributes to be included into wrapper.
     *
     * @return created wrapper instance
     */
    public static ConfigurationAttributes createUnmodifiable(Map<String, Set<String>> attributes) {
        return new UnmodifiableConfigurationAttributes(attributes);
    }

    /**
     * Wraps the given {@code attributes} into a unmodifiable {@link ConfigurationAttributes} instance.
     *
     * @param attributes The config attributes to be wrapped.
     *
     * @return wrapper instance
     */
    public static ConfigurationAttributes createUnmodifiable(ConfigurationAttributes attributes) {
        return new UnmodifiableConfigurationAttributes(attributes);
    }

    /**
     * Creates a new default, modifiable {@link ConfigurationAttributes} instance.
     *
     * @return new default, modifiable configuration attributes instance
     */
    public static ConfigurationAttributes create() {
        return new DefaultConfigurationAttributes();
    }

    /**
     * Creates a new default, modifiable {@link ConfigurationAttributes} instance with a specific, initial
     * size.
     *
     * @param initialCapacity The size with which to initialize this Map.
     *
     * @return new default, modifiable configuration attributes instance
     */
    public static ConfigurationAttributes create(int initialCapacity) {
        return new DefaultConfigurationAttributes(initialCapacity);
    }

    /**
     * Wraps the given {@code attributes} into a default, modifiable {@link ConfigurationAttributes} instance.
     *
     * @param attributes The config attributes to be wrapped.
     *
     * @return wrapper instance
     */
    public static ConfigurationAttributes create(Map<String, Set<String>> attributes) {
        // A null map gives an empty modifiable instance instead of an exception.
        if (null == attributes) {
            return new DefaultConfigurationAttributes();
        }
        // Choosing the constructor by runtime type picks the ConfigurationAttributes overload even
        // when the caller's static type is a plain Map.
        if (attributes instanceof ConfigurationAttributes) {
            return new DefaultConfigurationAttributes((ConfigurationAttributes) attributes);
        }
        return new DefaultConfigurationAttributes(attributes);
    }

    /**
     * @return a shared, empty, unmodifiable configuration attributes instance
     */
    public static ConfigurationAttributes empty() {
        return EMPTY;
    }

    /**
     * A convenience method to create a single attribute configuration.
     *
     * @param name The name of the attribute to set.
     * @param values A set of values for this attribute.
     *
     * @return wrapper instance
     */
    public static ConfigurationAttributes of(String name, Set<String> values) {
        // Guava's ImmutableMap.of rejects a null name or null values with NullPointerException.
        // Unlike create(), the result is unmodifiable.
        return createUnmodifiable(ImmutableMap.of(name, values));
    }
}
