package org.braledex.openam.sm.annotations.subconfigs;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;

import java.util.Map;
import java.util.Set;

import org.braledex.util.query.QueryFilter;

/**
 * Represents an entity that allows multiple configurations within a service.
 * <p>
 *     This interface does not have a generic "save" method. Defaults (if any) are returned by the {@link #defaults}
 *     method instead of on the {@code get*} methods in order to remove the need to expose whether any given parameter
 *     represents a default or an explicitly set value. However instances of the interface are permitted to, at
 *     their own discretion, convert values into a default representation when persisting objects if they are
 *     equal to the {@link #defaults()} values.
 * </p>
 *
 * @see NonPersistentMultiple
 * @param <T> The config interface for the resource.
 */
public interface Multiple<T> {

    /**
     * Returns an non-persisting implementation based on the supplied existing values.
     * @param config The existing config values.
     * @param <T> The return type.
     * @return A non-persisted Multiple.
     */
    static <T> Multiple<T> of(Map<String, T> config) {
        // The returned object keeps the given map itself, not a copy, so add, update and delete
        // write straight into it and the caller sees the changes. A null map is replaced by a
        // fresh empty HashMap. The result never persists anything. Its defaults and query-filter
        // get throw UnsupportedOperationException, and none of its methods throws SMSException or
        // SSOException.
        return new NonPersistentMultiple<>(config);
    }

    /**
     * Gets the configuration value represented by the given Id. May return the default values if they
     * are the current values.
     * @param id The Id.
     * @return The config interface.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    T get(String id) throws SMSException, SSOException;

    /**
     * Queries config on the filter provided.
     * @param queryFilter The query filter to use.
     * @return A set of config that match the filter.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    Set<T> get(QueryFilter<String> queryFilter) throws SMSException, SSOException;

    /**
     * Deletes the configuration represented by the given Id.
     * @param id The Id.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    void delete(String id) throws SMSException, SSOException;

    /**
     * Gets the set of Ids for all configured objects. This may not be the same as the set of Ids for this
     * resource if defaults are present.
     * @return The set of Ids.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    Set<String> idSet() throws SMSException, SSOException;

    /**
     * Adds new configuration for the given Id. If any values are the same as the default values, these
     * will be represented by default values in schema rather than explicit user defined configuration.
     * @param id The Id.
     * @param config The config.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    void add(String id, T config) throws SMSException, SSOException;

    /**
     * Replaces the existing configuration for the given Id. If any values are the same as the default values,
     * these will be represented by default values in schema rather than explicit user defined configuration.
     * @param id The Id.
     * @param config The config.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    void update(String id, T config) throws SMSException, SSOException;

    /**
     * Returns the default values for this Id. These defaults may not be present in schema, but must be
     * present as Java defaults in the instance of the sub-config class.
     * @return The default config.
     * @throws SMSException For underlying exceptions.
     * @throws SSOException For underlying exceptions.
     */
    T defaults() throws SMSException, SSOException;
}
