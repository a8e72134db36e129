/*
 * Tracks annotated service descriptors in a concurrent map keyed by service interface class, and
 * passes install, register, start, upgrade and unregister events to the registration listener.
 * Read methods look up the descriptor for an interface, fetch stored ServiceInstance data and
 * defaults from ServiceStore, and have InstanceBuilder turn them into typed objects. Write methods
 * go the other way, with ConfigBuilder turning an instance into stored configuration. The
 * pluginsAreInstalled flag separates the install phase from later calls: installService is
 * rejected once the flag is set, and registerService then skips listener registration. Lookups
 * that start from an object's runtime class fall back, recursively, to the interfaces that class
 * directly implements.
 */
package org.braledex.openam.sm;

import com.iplanet.sso.SSOException;
import com.sun.identity.sm.SMSException;
import com.sun.identity.sm.ServiceNotFoundException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.braledex.am.config.ConfigIdentity;
import org.braledex.am.config.Listener;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.IdRepoConfig;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.AnnotatedService;
import org.braledex.openam.sm.annotations.AnnotatedServiceFactory;
import org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils;
import org.braledex.openam.sm.annotations.ConfigBuilder;
import org.braledex.openam.sm.annotations.InstanceBuilder;
import org.braledex.openam.sm.annotations.ServiceDefaults;
import org.braledex.openam.sm.annotations.ServiceInstance;
import org.braledex.util.Reject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the AnnotatedServiceRegistry.
 *
 */
@Singleton
public class DefaultAnnotatedServiceRegistry implements AnnotatedServiceRegistry {

    public static final String INSTANCE_SUB_SCHEMA_NAME = "instance";

    private final Logger logger = LoggerFactory.getLogger(DefaultAnnotatedServiceRegistry.class);

    private final ConfigBuilder configBuilder;
    private final InstanceBuilder instanceBuilder;
    private final AnnotatedServiceFactory serviceFactory;
    private final ServiceStore serviceStore;
    private final AnnotatedServiceRegistrationListener registrationListener;
    /**
     * Keys are service interface classes and values are their descriptors; almost every read and
     * write path resolves its descriptor here. A type missing from the map leads to
     * ServiceNotFoundException or IllegalArgumentException, depending on which lookup is used.
     */
    private final Map<Class<?>, AnnotatedService<?>> services = new ConcurrentHashMap<>();
    /**
     * Starts false and changes only through setPluginsAreInstalled. While it is false,
     * installService is allowed and registerService also calls registerService on the listener.
     */
    private boolean pluginsAreInstalled = false;

    @Inject
    public DefaultAnnotatedServiceRegistry(ConfigBuilder configBuilder, InstanceBuilder instanceBuilder,
            AnnotatedServiceFactory serviceFactory, AnnotatedServiceRegistrationListener registrationListener,
            ServiceStore serviceStore) {
        this.configBuilder = configBuilder;
        this.instanceBuilder = instanceBuilder;
        this.serviceFactory = serviceFactory;
        this.serviceStore = serviceStore;
        this.registrationListener = registrationListener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerService(Class<?> annotatedServiceInterface) throws SSOException, SMSException {
        // The descriptor is built without an explicit Config and handed to the private overload,
        // which stores it and notifies the listener.
        registerService(annotatedServiceInterface, serviceFactory.create(annotatedServiceInterface));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerService(Class<?> serviceInterface, Config serviceAnnotation)
            throws SMSException, SSOException {
        registerService(serviceInterface, serviceFactory.create(serviceInterface, serviceAnnotation));
    }

    /**
     * The descriptor is put into the map before the listener hears about it, and it replaces any
     * earlier descriptor for the same type. Listener registration happens only before plugins are
     * installed, but the start event is sent in both cases.
     */
    private void registerService(Class<?> type, AnnotatedService<?> annotatedService)
            throws SSOException, SMSException {
        services.put(type, annotatedService);
        if (!pluginsAreInstalled) {
            registrationListener.registerService(annotatedService);
        }
        registrationListener.startService(annotatedService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startService(Class<?> annotatedServiceInterface,
            Config serviceAnnotation) throws SMSException {
        startService(annotatedServiceInterface, Optional.of(serviceAnnotation));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startService(Class<?> annotatedServiceInterface) throws SMSException {
        startService(annotatedServiceInterface, Optional.empty());
    }

    /**
     * There are three cases. An IdRepoConfig-annotated interface is started but never stored. An
     * interface already in the map is skipped, so a repeated start does nothing. Anything else is
     * built, started and then stored.
     */
    private void startService(Class<?> annotatedServiceInterface, Optional<Config> serviceAnnotation)
            throws SMSException {
        if (annotatedServiceInterface.isAnnotationPresent(IdRepoConfig.class)) {
            registrationListener.startService(serviceFactory.create(annotatedServiceInterface));
        } else if (!services.containsKey(annotatedServiceInterface)) {
            Supplier<AnnotatedService<?>> withoutConfig =
                    () -> serviceFactory.create(annotatedServiceInterface);
            Function<Config, AnnotatedService<?>> withConfig =
                    annotation -> serviceFactory.create(annotatedServiceInterface, annotation);
            // Optional.map applies withConfig when an annotation was supplied, and the orElseGet
            // supplier runs only in the empty case, so the factory is called exactly once. For
            // example, startService(type) passes Optional.empty(), so withoutConfig builds the
            // descriptor.
            AnnotatedService<?> annotatedService = serviceAnnotation.map(withConfig).orElseGet(withoutConfig);
            registrationListener.startService(annotatedService);
            // A descriptor that reports isService is not stored itself; each of its sub-services
            // is stored under its own type. Only a plain configuration descriptor is stored under
            // the requested interface.
            if (annotatedService.isService()) {
                annotatedService.getSubServices().forEach(config -> services.put(config.getType(), config));
            } else {
                services.put(annotatedServiceInterface, annotatedService);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void upgradeService(Class<?> annotatedServiceInterface,
            Config serviceAnnotation) throws SMSException, SSOException {
        upgradeService(serviceFactory.create(annotatedServiceInterface, serviceAnnotation));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void upgradeService(Class<?> annotatedServiceInterface) throws SMSException, SSOException {
        upgradeService(serviceFactory.create(annotatedServiceInterface));
    }

    /**
     * Upgrading builds a fresh descriptor and forwards it, leaving the registry map as it was.
     */
    private void upgradeService(AnnotatedService<?> annotatedService)
            throws SSOException, SMSException {
        registrationListener.upgradeService(annotatedService);
    }

    @Override
    public void installService(Class<?> annotatedServiceInterface, Config serviceAnnotation)
            throws SSOException, SMSException {
        // The phase check comes first, so a late call fails before the listener installs anything.
        // The start that follows adds the descriptor to the map, unless the type is already there.
        rejectAfterPluginsInstalled();
        registrationListener.installService(serviceFactory.create(annotatedServiceInterface, serviceAnnotation));
        startService(annotatedServiceInterface, serviceAnnotation);
    }

    @Override
    public void installService(Class<?> annotatedServiceInterface) throws SSOException, SMSException {
        rejectAfterPluginsInstalled();
        // Same order as the Config overload, but the factory builds the descriptor without an
        // explicit annotation.
        registrationListener.installService(serviceFactory.create(annotatedServiceInterface));
        startService(annotatedServiceInterface);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Class<?>> getRegisteredServices() {
        // A read-only view over the live key set, so it reflects later registrations but cannot be
        // modified by callers.
        return Collections.unmodifiableSet(services.keySet());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterService(Class<?> serviceInterface) throws SMSException, SSOException {
        // Only the listener is notified; the descriptor stays in the map, so lookups for this type
        // keep succeeding.
        registrationListener.unregisterService(serviceFactory.create(serviceInterface));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterService(Class<?> serviceInterface, Config serviceAnnotation)
            throws SMSException, SSOException {
        registrationListener.unregisterService(serviceFactory.create(serviceInterface, serviceAnnotation));
    }

    @Override
    public Class<?> findTypeByServiceName(String serviceName) {
        // This is a linear scan over all descriptors comparing service names. ConcurrentHashMap
        // has no defined iteration order, so if two descriptors share a name, which type is
        // returned is not fixed.
        return services.entrySet().stream()
                .filter(e -> e.getValue().getName().equals(serviceName))
                .findFirst()
                .map(Map.Entry::getKey)
                .orElseThrow(() ->
                        new IllegalArgumentException("Unable to find service with name: " + serviceName));
    }

    @Override
    public Listener createListener(Class<?> serviceType) {
        // The type is checked against the map before the store is asked for a listener, so the
        // store always receives a registered descriptor.
        Reject.ifFalse(services.containsKey(serviceType), "Not a registered service: " + serviceType);
        return serviceStore.createListener(services.get(serviceType));
    }

    @Override
    public <T> T getGlobalSingleton(Class<T> serviceInterface)
            throws SSOException, SMSException {
        // An unregistered interface raises ServiceNotFoundException here. The instance is then
        // built with no realm, the stored singleton configuration and the global defaults.
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        ServiceInstance config = serviceStore.getGlobalSingleton(service);
        return instanceBuilder.buildInstance(Optional.empty(), service, Optional.of(config),
                serviceStore.getGlobalDefaults(service));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void updateGlobalSingleton(T instance) throws SSOException, SMSException {
        // The search starts at the concrete runtime class and walks its directly implemented
        // interfaces. The cast is needed because getClass() returns Class<? extends T>, not
        // Class<T>.
        AnnotatedService<? super T> service = findAnnotatedService((Class<T>) instance.getClass())
                .orElseThrow(() ->
                        new IllegalArgumentException(
                                "Type does not implement an annotated service: " + instance.getClass()));
        serviceStore.updateGlobalSingleton(service, configBuilder.build(service, instance));
    }

    @Override
    public <T> Optional<T> getRealmSingleton(Class<T> serviceInterface, Realm realm)
            throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        Optional<ServiceInstance> config = serviceStore.getRealmSingleton(service, realm);
        // When the store has no configuration for this realm, the result is empty and the realm
        // defaults are never read.
        if (config.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(instanceBuilder.buildInstance(Optional.of(realm), service, config,
                serviceStore.getRealmDefaults(service)));
    }

    @Override
    public <T> Optional<T> getGlobalInstance(Class<T> serviceInterface, String id)
            throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        // A missing id gives an empty result; otherwise the instance is built with global defaults
        // and no realm.
        Optional<ServiceInstance> config = serviceStore.getGlobalInstance(service, id);
        if (config.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(instanceBuilder.buildInstance(Optional.empty(), service, config,
                serviceStore.getGlobalDefaults(service)));
    }

    @Override
    public <T> T getGlobalDefaults(Class<T> serviceInterface) throws SMSException, SSOException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        // Only the stored defaults are used, with no realm and no instance configuration.
        return instanceBuilder.buildDefaults(Optional.empty(), service, Optional.empty(),
                serviceStore.getGlobalDefaults(service));
    }

    @Override
    public <T> T getRealmDefaults(Class<T> serviceInterface) throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        // The shape matches getGlobalDefaults, but the stored realm defaults are used instead,
        // still passing no realm.
        return instanceBuilder.buildDefaults(Optional.empty(), service, Optional.empty(),
                serviceStore.getRealmDefaults(service));
    }

    @Override
    public <T> Optional<T> getRealmInstance(Class<T> serviceInterface, Realm realm, String id)
            throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        // Same pattern as the realm singleton, but the instance is looked up by id within the
        // realm.
        Optional<ServiceInstance> config = serviceStore.getRealmInstance(service, realm, id);
        if (config.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(instanceBuilder.buildInstance(Optional.of(realm), service, config,
                serviceStore.getRealmDefaults(service)));
    }

    @Override
    public <T> Optional<T> getIdentitySingleton(Class<T> serviceInterface, ConfigIdentity identity)
            throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        Optional<ServiceInstance> config = serviceStore.getIdentitySingleton(service, identity);
        if (config.isEmpty()) {
            return Optional.empty();
        }
        // The identity singleton is built with no realm and with the identity-level defaults.
        return Optional.of(instanceBuilder.buildInstance(Optional.empty(), service, config,
                serviceStore.getIdentityDefaults(service)));
    }

    @Override
    public <T> void createIdentitySingleton(ConfigIdentity identity, T serviceInstance)
            throws SSOException, SMSException {
        // The descriptor comes from the object's runtime class through findService, not from an
        // explicitly named interface.
        AnnotatedService<T> service = getAnnotatedService(serviceInstance);
        serviceStore.createIdentitySingleton(identity, service, configBuilder.build(service, serviceInstance));
    }

    @Override
    public <T> void createRealmSingleton(Realm realm, T serviceInstance)
            throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInstance);
        // A realm singleton needs a realm-scoped, non-collection service. Either check fails
        // before anything is written.
        Reject.ifFalse(service.isRealm(), "Cannot create a global service in a realm");
        Reject.ifTrue(service.isCollection(), "Cannot create a collection as a singleton");

        serviceStore.createRealmSingleton(realm, service, configBuilder.build(service, serviceInstance));
    }

    @Override
    public <T> void createRealmInstance(Realm realm, String id, T serviceInstance)
            throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInstance);
        Reject.ifFalse(service.isRealm(), "Cannot create a global service in a realm");
        // A realm collection instance needs a realm-scoped service that is a collection, which is
        // the reverse of the singleton check above.
        Reject.ifFalse(service.isCollection(), "Cannot create a singleton as a collection instance");

        serviceStore.createRealmInstance(realm, id, service, configBuilder.build(service, serviceInstance));
    }

    @Override
    public <T> void createGlobalInstance(String id, T serviceInstance) throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInstance);
        // A global collection instance needs a global service that is a collection.
        Reject.ifFalse(service.isGlobal(), "Cannot create a realm service globally");
        Reject.ifFalse(service.isCollection(), "Cannot create a singleton as a collection instance");

        serviceStore.createGlobalInstance(id, service, configBuilder.build(service, serviceInstance));
    }

    @Override
    public <T> Set<T> getGlobalInstances(Class<T> serviceInterface) throws SMSException, SSOException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        // The global defaults are read once and shared by every instance built in the loop. The
        // HashSet drops built instances that are equal and does not keep the store's order.
        Reject.ifFalse(service.isGlobal(), "Cannot read a realm service globally");
        Set<T> result = new HashSet<>();
        ServiceDefaults globalDefaults = serviceStore.getGlobalDefaults(service);
        for (ServiceInstance config : serviceStore.getGlobalInstances(service)) {
            result.add(instanceBuilder.buildInstance(Optional.empty(), service, Optional.of(config), globalDefaults));
        }
        return result;
    }

    @Override
    public <T> Set<T> getRealmInstances(Class<T> serviceInterface, Realm realm)
            throws SSOException, SMSException {
        AnnotatedService<T> service = getAnnotatedService(serviceInterface);
        // The scope check comes before any store access. The realm defaults are read once, and
        // each built instance gets the realm.
        Reject.ifFalse(service.isRealm(), "Cannot read a global service from a realm");
        ServiceDefaults realmDefaults = serviceStore.getRealmDefaults(service);
        Set<T> result = new HashSet<>();
        for (ServiceInstance config : serviceStore.getRealmInstances(service, realm)) {
            result.add(instanceBuilder.buildInstance(
                    Optional.of(realm), service, Optional.of(config), realmDefaults));
        }
        return result;
    }

    @Override
    public <T> Set<T> findAttributesByType(Class<T> type, Realm realm) throws SSOException, SMSException {
        Set<T> result = new HashSet<>();

        // For each registered descriptor this finds the attributes whose return type is type and
        // drops descriptors with none. getAttributeWithReturnType is called twice for each
        // descriptor that matches.
        Map<AnnotatedService<?>, List<String>> attributeNamesByService =
                services.values()
                        .stream()
                        .filter(service -> !AnnotatedServiceMethodUtils.getAttributeWithReturnType(service, type)
                                .isEmpty())
                        .collect(Collectors.toMap(service -> service,
                                service -> AnnotatedServiceMethodUtils.getAttributeWithReturnType(service, type)));

        for (Map.Entry<AnnotatedService<?>, List<String>> service : attributeNamesByService.entrySet()) {
            for (String attribute : service.getValue()) {
                // A collection service contributes all of its realm instances. A singleton
                // contributes a one-element set, or an empty set when it has no configuration in
                // the realm. For example, a singleton with two matching attributes and no realm
                // configuration passes an empty set to each of the two value lookups.
                Set<ServiceInstance> realmInstances = service.getKey().isCollection()
                        ? serviceStore.getRealmInstances(service.getKey(), realm)
                        : serviceStore.getRealmSingleton(service.getKey(), realm)
                                .map(Set::of).orElse(Collections.emptySet());
                // Values from every service and attribute are merged into one HashSet, so equal
                // values from different services appear once.
                result.addAll(AnnotatedServiceMethodUtils
                        .getServiceAttributeValue(service.getKey(), attribute, realmInstances, Optional.of(realm)));
            }
        }
        return result;
    }

    /**
     * This lookup accepts only an exact key match. Unlike the instance-based lookups, it does not
     * search implemented interfaces.
     */
    public <T> AnnotatedService<T> getAnnotatedService(Class<T> serviceInterface) throws ServiceNotFoundException {
        // We can store a raw AnnotatedService in the store as we will always cast it back as expected.
        AnnotatedService<?> annotatedService = services.get(serviceInterface);
        if (annotatedService == null) {
            throw new ServiceNotFoundException(
                    "Interface " + serviceInterface.getName() + " is not registered with the registry");
        }
        // The cast is unchecked because the map stores descriptors with a wildcard type.
        return (AnnotatedService<T>) annotatedService;
    }

    @SuppressWarnings("unchecked")
    private <T> Optional<AnnotatedService<? super T>> findAnnotatedService(Class<T> type) {
        AnnotatedService<?> annotatedService = services.get(type);
        if (annotatedService == null) {
            return Arrays.stream(type.getInterfaces())
                    .map(this::findAnnotatedService)
                    .flatMap(s -> (Stream<AnnotatedService<? super T>>) (Stream) s.map(Stream::of)
                            .orElse(Stream.empty()))
                    .findFirst();
        }
        return Optional.of((AnnotatedService<? super T>) annotatedService);
    }

    private <T> AnnotatedService<T> getAnnotatedService(T serviceInstance) {
        return (AnnotatedService<T>) findService(serviceInstance.getClass())
                .orElseThrow(() ->
                        new IllegalArgumentException("Instance did not implement recognised service type"));
    }

    /**
     * This is the same recursive walk as findAnnotatedService, but it uses findAny. So when
     * several interfaces resolve, which descriptor is returned is not fixed.
     */
    private Optional<? extends AnnotatedService<?>> findService(Class<?> type) {
        if (services.containsKey(type)) {
            return Optional.of(services.get(type));
        }
        return Arrays.stream(type.getInterfaces())
                .map(this::findService)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findAny();
    }

    /**
     * Sets a flag indicating whether the plugins have been installed or not.
     *
     * @param pluginsAreInstalled if the plugins have been installed.
     */
    @Override
    public void setPluginsAreInstalled(boolean pluginsAreInstalled) {
        // This is a plain assignment with no other side effect; it changes how later
        // installService and registerService calls behave.
        this.pluginsAreInstalled = pluginsAreInstalled;
    }

    /**
     * Throws a {@link SMSException} if the plugins are already been loaded.
     *
     * @throws SMSException If the plugins are already been loaded and we're attempting to install a service.
     */
    private void rejectAfterPluginsInstalled() throws SMSException  {
        // Installing is allowed only while the flag is false, which is the install phase.
        if (pluginsAreInstalled) {
            throw new SMSException(
                    "Plugins are already installed, this method should be called during the install phase"
                            + " of the plugin lifecycle using the 'onInstall' hook.");
        }
    }
}
