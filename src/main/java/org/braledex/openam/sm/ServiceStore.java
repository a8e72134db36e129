package org.braledex.openam.sm;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;

import java.util.Optional;
import java.util.Set;

import org.braledex.am.config.ConfigIdentity;
import org.braledex.am.config.Listener;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.AnnotatedService;
import org.braledex.openam.sm.annotations.ServiceDefaults;
import org.braledex.openam.sm.annotations.ServiceInstance;

/**
 * Exposes the underlying service configuration store from this service management module.
 */
public interface ServiceStore {

    /**
     * Creates a new listener for services with configuration data defined by the given {@link
     * AnnotatedService}.
     *
     * @param annotatedService the service configuration to monitor for changes.
     * @return a new {@link Listener} that will notify all callbacks when any the
     * configuration data defined by {@link AnnotatedService} is modified.
     */
    Listener createListener(AnnotatedService<?> annotatedService);

    /**
     * Retrieves the existing service instance for the given {@link AnnotatedService} using a global {@link
     * ConfigIdentity}.
     *
     * @param as An {@link AnnotatedService}.
     * @return The existing service instance.
     */
    ServiceInstance getGlobalSingleton(AnnotatedService<?> as) throws SSOException, SMSException;

    /**
     * Updates an existing global (generic) service instance.
     *
     * @param as     An {@link AnnotatedService}
     * @param values The attribute values of the global service to update.
     */
    void updateGlobalSingleton(AnnotatedService<?> as, ConfigurationAttributes values) throws SSOException,
            SMSException;

    /**
     * Retrieves the existing service instance for the given {@link AnnotatedService} using a Realm {@link
     * ConfigIdentity}.
     *
     * @param as    An {@link AnnotatedService}.
     * @param realm The Realm used to reference the service instance.
     * @return The existing service instance or empty.
     */
    Optional<ServiceInstance> getRealmSingleton(AnnotatedService<?> as, Realm realm) throws SSOException, SMSException;

    /**
     * Retrieves the existing service instance for the given {@link AnnotatedService} at the global level.
     *
     * @param as   An {@link AnnotatedService}.
     * @param name The name of the instance you wish to retrieve.
     * @return The existing service instance or empty.
     */
    Optional<ServiceInstance> getGlobalInstance(AnnotatedService<?> as, String name)
            throws SSOException, SMSException;

    /**
     * Retrieves the existing service instance for the given {@link AnnotatedService} within the realm.
     *
     * @param as    An {@link AnnotatedService}.
     * @param realm The Realm containing the instance.
     * @param name  The name of the instance you wish to retrieve.
     * @return The existing service instance or empty.
     */
    Optional<ServiceInstance> getRealmInstance(AnnotatedService<?> as, Realm realm, String name)
            throws SSOException, SMSException;

    /**
     * Creates a service instance for the given {@link AnnotatedService} using an Identity {@link ConfigIdentity}.
     *
     * @param id     A {@link ConfigIdentity}.
     * @param as     An {@link AnnotatedService}.
     * @param values The new configuration values to be used to create the service.
     */
    void createIdentitySingleton(ConfigIdentity id, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SSOException, SMSException;

    /**
     * Retrieves the existing service instance for the given {@link AnnotatedService} using an Identity {@link
     * ConfigIdentity}.
     *
     * @param as A {@link AnnotatedService}.
     * @param id A {@link ConfigIdentity}.
     * @return The existing service instance or empty.
     */
    Optional<ServiceInstance> getIdentitySingleton(AnnotatedService<?> as, ConfigIdentity id) throws SSOException,
            SMSException;

    /**
     * Creates a service instance for the given {@link AnnotatedService} using a Realm {@link ConfigIdentity}.
     *
     * @param realm  The Realm configuration where the service is to be created.
     * @param as     An {@link AnnotatedService}.
     * @param values The new configuration values to be used to create the service.
     */
    void createRealmSingleton(Realm realm, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SSOException, SMSException;

    /**
     * Creates a new instance of a given AnnotatedService for a realm.
     *
     * @param realm  The realm in which to create the instance.
     * @param name   The name of the instance to create.
     * @param as     The Annotated Service
     * @param values The new configuration values to be used to create the service.
     */
    void createRealmInstance(Realm realm, String name, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SSOException, SMSException;

    /**
     * Creates a new instance of a given AnnotatedService at the global level.
     *
     * @param name   The name of the instance to create.
     * @param as     The Annotated Service.
     * @param values The new configuration values to be used to create the service.
     */
    void createGlobalInstance(String name, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SSOException, SMSException;

    /**
     * Returns all the global level instances for a given AnnotatedService.
     *
     * @param as The Annotated Service.
     * @return   The set of instances configured at the global level.
     */
    Set<ServiceInstance> getGlobalInstances(AnnotatedService<?> as) throws SMSException, SSOException;

    /**
     * Gets a service objects defaults at the global level.
     * @param as The Annotated Service.
     * @return A set of global defaults.
     */
    ServiceDefaults getGlobalDefaults(AnnotatedService<?> as) throws SMSException, SSOException;

    /**
     * Returns realm level defaults.
     * @param as The annotated service to get defaults for.
     * @return The realm defaults.
     */
    ServiceDefaults getRealmDefaults(AnnotatedService<?> as) throws SSOException, SMSException;

    /**
     * Returns identity level defaults.
     * @param as The annotated service to get defaults for.
     *
     * @return The identity defaults.
     */
    ServiceDefaults getIdentityDefaults(AnnotatedService<?> as) throws SSOException, SMSException;

    /**
     * Returns the service instances configured against a realm.
     *
     * @param as The Annotated Service.
     * @param realm The realm to look in.
     * @return The service instances configured anywhere in the realm.
     */
    Set<ServiceInstance> getRealmInstances(final AnnotatedService<?> as, final Realm realm)
            throws SSOException, SMSException;
}
