package org.braledex.openam.sm;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.braledex.am.config.ConfigIdentity;
import org.braledex.am.config.Listener;
import org.braledex.openam.annotations.Supported;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.core.realms.Realm;

/**
 * Provides basic helper functions for service attribute classes.
 */
@Supported
public interface AnnotatedServiceRegistry {

    /**
     * Registers a service against requests for settings of the annotated names.
     *
     * @param attributeSchema The schema containing the kind of data that this service deals with. Must not be {@code
     * null}.
     * @throws SSOException When OpenSSo's authentication fails.
     * @throws SMSException When a service management error occurs when registering the service.
     */
    @Deprecated
    void registerService(Class<?> attributeSchema) throws SSOException, SMSException;

    /**
     * Registers a service against requests for settings of the annotated names.
     *
     * @param attributeSchema The schema containing the kind of data that this service deals with. Must not be {@code
     * null}.
     * @param config The original configuration metadata. Must not be {@code null}.
     * @throws SSOException When OpenSSo's authentication fails.
     * @throws SMSException When a service management error occurs when registering the service.
     */
    @Deprecated
    void registerService(Class<?> attributeSchema, Config config) throws SSOException, SMSException;

    /**
     * Lifecycle operations for a schema class. Each has one form that takes the original Config
     * metadata, as registerService does, and one form without it. Any of them may fail with
     * SMSException or SSOException.
     */
    void upgradeService(Class<?> attributeSchema, Config config) throws SMSException, SSOException;
    void upgradeService(Class<?> attributeSchema) throws SMSException, SSOException;
    void installService(Class<?> attributeSchema, Config config) throws SMSException, SSOException;
    void installService(Class<?> attributeSchema) throws SMSException, SSOException;
    void startService(Class<?> attributeSchema, Config config) throws SMSException, SSOException;
    void startService(Class<?> attributeSchema) throws SMSException, SSOException;

    /**
     * Un-Installs a service away from requests for settings of the annotated names.
     *
     * @param attributeSchema The schema containing the kind of data that this service deals with. Must not be {@code
     * null}.
     * @throws SSOException When OpenSSo's authentication fails.
     * @throws SMSException When a service management error occurs when registering the service.
     */
    void unregisterService(Class<?> attributeSchema) throws SMSException, SSOException;

    /**
     * Un-Installs a service away from requests for settings of the annotated names.
     *
     * @param attributeSchema The schema containing the kind of data that this service deals with. Must not be {@code
     * null}.
     * @param config The original configuration metadata. Must not be {@code null}.
     * @throws SSOException When OpenSSo's authentication fails.
     * @throws SMSException When a service management error occurs when registering the service.
     */
    void unregisterService(Class<?> attributeSchema, Config config) throws SMSException, SSOException;

    /**
     * @return A collection of all the annotated classes that are registered against this registry.
     */
    Collection<Class<?>> getRegisteredServices();

    /**
     * Find the schema type class by the Service Name found in
     * {@link org.braledex.openam.annotations.sm.Service#value()}.
     * @param serviceName The Service name to look up.
     * @param <T> The find type of the schema class.
     * @return The type class.
     * @throws IllegalArgumentException if there is no schema class with a matching Service value.
     */
    <T> Class<T> findTypeByServiceName(String serviceName);

    /**
     * Creates a {@link Listener} for the specified service
     * type.
     *
     * @param attributeSchema The schema containing the kind of data that this service deals with. Must not be {@code
     * null}.
     * @return A listener that will call the necessary callbacks when changes occur to the specified service type.
     */
    Listener createListener(Class<?> attributeSchema);

    /**
     * Creates an instance of the type specified reading the global only configuration.
     *
     * @param attributeSchema The class containing the methods for converting to-from service attributes.
     * @param <T> The type to return.
     * @return An instance of the type specified.
     * @throws SSOException When the administrator could not be authenticated.
     * @throws SMSException If there is a problem reading from the SMS.
     */
    <T> T getGlobalSingleton(Class<T> attributeSchema) throws SSOException, SMSException;

    /**
     * Updates the singleton global config with the new values.
     * @param attribute The new global values.
     * @param <T> The type of the schema class.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> void updateGlobalSingleton(T attribute) throws SSOException, SMSException;

    /**
     * Creates an instance of the type specified, based on the realm-wide configuration.
     *
     * @param attributeSchema The class containing the methods for converting to-from service attributes.
     * @param realm The realm to load the instance from.
     * @param <T> The type to return.
     * @return An instance of the type specified.
     * @throws SSOException When the administrator could not be authenticated.
     * @throws SMSException If there is a problem reading from the SMS.
     */
    <T> Optional<T> getRealmSingleton(Class<T> attributeSchema, Realm realm) throws SSOException, SMSException;

    /**
     * Gets a global instance from the supplied name.
     * @param attributeSchema The schema to use to populate the object.
     * @param name The name of the config.
     * @param <T> The type of schema class the result should be returned as.
     * @return The object according to the global config.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> Optional<T> getGlobalInstance(Class<T> attributeSchema, String name) throws SSOException, SMSException;

    /**
     * Gets a single realm instance (ie. not realm wide) from the supplied name.
     * @param attributeSchema The schema to use to populate the object.
     * @param realm The realm to read the instance data from.
     * @param name The name of the config.
     * @param <T> The type of schema class the result should be returned as.
     * @return The object according to the realm config.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> Optional<T> getRealmInstance(Class<T> attributeSchema, Realm realm, String name) throws SSOException, SMSException;

    /**
     * Creates a new singleton configuration for the given identity from the given classes state.
     *
     * @param identity The identity to store the configuration within.
     * @param defaultValues A class containing the relevant annotated values for the data in question.
     * @param <T> The type of the values class.
     * @throws SMSException If the SMS subsystem barfs.
     * @throws SSOException If the admin user has had their token invalidated.
     */
    <T> void createIdentitySingleton(ConfigIdentity identity, T defaultValues) throws SSOException, SMSException;

    /**
     * Gets the singleton configuration stored for the given identity.
     *
     * @param attributeSchema The schema to use to populate the object.
     * @param <T> The type of schema class the result should be returned as.
     * @param identity The identity the configuration is stored within.
     * @return The object according to the identity's config.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem reading from the SMS.
     */
    <T> Optional<T> getIdentitySingleton(Class<T> attributeSchema, ConfigIdentity identity) throws SSOException, SMSException;

    /**
     * @param realm The realm in which the singleton is stored.
     * @param instance The instance to create within SMS.
     * @param <T> The type of the schema class.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> void createRealmSingleton(Realm realm, T instance) throws SSOException, SMSException;

    /**
     * @param realm The realm in which the instance will be stored.
     * @param name The instance's name.
     * @param instance The instance to create within SMS.
     * @param <T> The type of the schema class.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> void createRealmInstance(Realm realm, String name, T instance) throws SSOException, SMSException;

    /**
     *
     * @param name The instance's name.
     * @param instance The instance to create within SMS
     * @param <T> The type of the schema class
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> void createGlobalInstance(String name, T instance) throws SSOException, SMSException;

    /**
     * Gets a list of all the class instances from the supplied name.
     * @param attributeSchema The schema to use to populate the object.
     * @param <T> The type of schema class the result should be returned as.
     * @return The objects according to the global config.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> Set<T> getGlobalInstances(Class<T> attributeSchema) throws SMSException, SSOException;

    /**
     * Gets the global default values for the supplied schema.
     * @param attributeSchema The schema to use to populate the object.
     * @param <T> The type of schema class the result should be returned as.
     * @return The object populated with the global defaults.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem reading from the SMS.
     */
    <T> T getGlobalDefaults(Class<T> attributeSchema) throws SMSException, SSOException;

    /**
     * Gets the realm default values for the supplied schema.
     * @param attributeSchema The schema to use to populate the object.
     * @param <T> The type of schema class the result should be returned as.
     * @return The object populated with the realm defaults.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem reading from the SMS.
     */
    <T> T getRealmDefaults(Class<T> attributeSchema) throws SSOException, SMSException;

    /**
     * Gets a list of all the realm only class instances (ie. not realm wide) from the supplied name.
     * @param attributeSchema The schema to use to populate the object.
     * @param realm The realm in-which the instances are kept.
     * @param <T> The type of schema class the result should be returned as.
     * @return The objects according to the global config.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> Set<T> getRealmInstances(Class<T> attributeSchema, Realm realm) throws SSOException, SMSException;

    /**
     * Find all the attributes for a type, including the matching schema value, for the realm in question.
     * @param type The type required.
     * @param realm The realm to search in.
     * @param <T> The type of the object.
     * @return The collection of such objects.
     * @throws SSOException If there is a problem with the authentication.
     * @throws SMSException If there is a problem writing to the SMS.
     */
    <T> Set<T> findAttributesByType(Class<T> type, Realm realm) throws SSOException, SMSException;

    /**
     * Set plugins are installed value.
     *
     * @param pluginInstalled <code>true</code> if plugins are installed, <code>false</code> if not
     */
    void setPluginsAreInstalled(boolean pluginInstalled);

    /**
     * Work out the <code>Class</code> type of an object. If it is a registered type (or implements an interface that
     * has a registered type), then return the corresponding <code>Class</code>.
     *
     * @param attributeSchema An instance of a registered type.
     * @return The registered type.
     */
    default Class<?> typeOf(Object attributeSchema) {
        // The registered set is read once, and every level of the search below checks against that
        // one snapshot.
        final Collection<Class<?>> registeredTypes = getRegisteredServices();

        // A lambda cannot refer to itself while it is being defined. Holding it in an
        // AtomicReference lets the body call itself through get() on each interface.
        AtomicReference<Function<Class<?>, Optional<Class>>> findAnnotatedInterface = new AtomicReference<>();
        // The search is depth first. A type matches if it is registered itself; otherwise its
        // directly declared interfaces are tried in declaration order, each searched all the way
        // up its own superinterfaces before the next one is tried. The first hit wins.
        findAnnotatedInterface.set(type -> {
            if (registeredTypes.contains(type)) {
                return Optional.of(type);
            }
            // getInterfaces returns only the interfaces a type declares directly, and superclasses
            // are never visited. A registered interface that the object reaches only through a
            // superclass is therefore not matched. Example: Impl implements A, B, and B extends
            // Registered. A and all its superinterfaces are searched first, then B, which yields
            // Registered.
            return Arrays.stream(type.getInterfaces())
                    .map(findAnnotatedInterface.get())
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .findFirst();
        });

        // The search starts from the runtime class, not the static type. A null argument fails on
        // getClass(), and an object with no registered match, including when nothing is
        // registered, ends in IllegalArgumentException.
        return findAnnotatedInterface.get().apply(attributeSchema.getClass()).orElseThrow(
                () -> new IllegalArgumentException("Object is not of any known service: " + attributeSchema));
    }
}
