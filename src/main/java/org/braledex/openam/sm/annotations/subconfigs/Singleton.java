package org.braledex.openam.sm.annotations.subconfigs;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;

/**
 * Represents an entity that allows a single configuration within a service.
 * <p>
 *     This interface does not have a generic "save" method. Defaults (if any) are returned by the {@link #defaults}
 *     method instead of on the {@link #get()} methods in order to remove the need to expose whether any given
 *     parameter represents a default or an explicitly set value. However instances of the interface are permitted to,
 *     at their own discretion, convert values into a default representation when persisting objects if they are
 *     equal to the {@link #defaults()} values.
 * </p>
 *
 * @see NonPersistentSingleton
 * @param <T> The config interface for the resource.
 */
public interface Singleton<T> {

    /**
     * Returns an non-persisting implementation based on the supplied existing values.
     * @param config The existing config values.
     * @param <T> The return type.
     * @return A non-persisted Singleton.
     */
    static <T> Singleton<T> of(T config) {
        // The given config is held as is, and null is accepted. get returns exactly what was last
        // passed here or to set, and null after delete. The result never persists anything, and
        // its defaults method throws UnsupportedOperationException.
        return new NonPersistentSingleton<>(config);
    }

    /**
     * Gets the configuration for this singleton. May return the optional defaults if they are present as
     * instances of the object in the current configuration.
     * @return The config interface.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    T get() throws SMSException, SSOException;

    /**
     * Deletes the configuration represented by this Singleton.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    void delete() throws SMSException, SSOException;

    /**
     * Sets the configuration for the given Singleton. If any values are the same as the default values, these
     * will be represented by default values in the schema rather than explicit user defined configuration.
     * @param config The config.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    void set(T config) throws SMSException, SSOException;

    /**
     * Returns the default values for this singleton. These defaults may not be present in schema, but must be
     * present as Java defaults in the instance of the sub-config class.
     * @return The default config.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    T defaults() throws SMSException, SSOException;
}
