// Stand-in for the server's configuration store, which is not part of this library: it holds
// service schemas and their configuration in memory. It sits in this package to read the
// package-private attribute defaults.
package org.braledex.openam.sm.annotations;

import com.sun.identity.sm.SMSException;
import com.sun.identity.sm.ServiceNotFoundException;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.braledex.am.config.ConfigIdentity;
import org.braledex.am.config.Listener;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.AnnotatedServiceRegistrationListener;
import org.braledex.openam.sm.ConfigurationAttributes;
import org.braledex.openam.sm.ConfigurationAttributesFactory;
import org.braledex.openam.sm.ServiceStore;

/**
 * Keeps the schema of each installed, registered or upgraded service, and stores its configuration
 * per type: the global singleton, realm singletons, global and realm instances by name, and
 * identity singletons.
 */
public class InMemoryServiceStore implements ServiceStore, AnnotatedServiceRegistrationListener {

    /** Where a piece of configuration is held; the first element of its key. */
    private enum Where { GLOBAL, REALM, GLOBAL_INSTANCE, REALM_INSTANCE, IDENTITY }

    private final Map<Class<?>, AnnotatedService<?>> schemas = new ConcurrentHashMap<>();
    private final Map<Class<?>, Map<List<Object>, ConfigurationAttributes>> configurations = new ConcurrentHashMap<>();
    private final Map<Class<?>, List<Runnable>> callbacks = new ConcurrentHashMap<>();

    @Override
    public void registerService(AnnotatedService<?> annotatedService) {
        keepSchema(annotatedService);
    }

    @Override
    public void unregisterService(AnnotatedService<?> annotatedService) {
        schemas.remove(annotatedService.getType());
        configurations.remove(annotatedService.getType());
        annotatedService.getSubServices().forEach(this::unregisterService);
    }

    @Override
    public void upgradeService(AnnotatedService<?> annotatedService) {
        keepSchema(annotatedService);
    }

    @Override
    public <T> void startService(AnnotatedService<T> annotatedService) throws SMSException {
        schema(annotatedService);
    }

    @Override
    public void installService(AnnotatedService<?> annotatedService) {
        keepSchema(annotatedService);
    }

    private void keepSchema(AnnotatedService<?> annotatedService) {
        schemas.put(annotatedService.getType(), annotatedService);
        annotatedService.getSubServices().forEach(this::keepSchema);
    }

    private AnnotatedService<?> schema(AnnotatedService<?> as) throws ServiceNotFoundException {
        AnnotatedService<?> schema = schemas.get(as.getType());
        if (schema == null) {
            throw new ServiceNotFoundException("No schema is held for service " + as.getName());
        }
        return schema;
    }

    private Map<List<Object>, ConfigurationAttributes> configurations(AnnotatedService<?> as)
            throws ServiceNotFoundException {
        schema(as);
        return configurations.computeIfAbsent(as.getType(), type -> new ConcurrentHashMap<>());
    }

    private Optional<ServiceInstance> read(AnnotatedService<?> as, String name, Object... where)
            throws ServiceNotFoundException {
        return Optional.ofNullable(configurations(as).get(List.of(where)))
                .map(attributes -> new ServiceInstance(name,
                        ConfigurationAttributesFactory.createUnmodifiable(attributes)));
    }

    private void create(AnnotatedService<?> as, ConfigurationAttributes values, Object... where) throws SMSException {
        if (configurations(as).putIfAbsent(List.of(where), ConfigurationAttributesFactory.create(values)) != null) {
            throw new SMSException("Configuration of " + as.getName() + " already exists at " + List.of(where));
        }
        changed(as);
    }

    private Set<ServiceInstance> instances(AnnotatedService<?> as, Object... where) throws ServiceNotFoundException {
        List<Object> prefix = List.of(where);
        return configurations(as).entrySet().stream()
                .filter(e -> e.getKey().size() == prefix.size() + 1
                        && e.getKey().subList(0, prefix.size()).equals(prefix))
                .map(e -> new ServiceInstance((String) e.getKey().get(prefix.size()),
                        ConfigurationAttributesFactory.createUnmodifiable(e.getValue())))
                .collect(Collectors.toSet());
    }

    private void changed(AnnotatedService<?> as) {
        callbacks.getOrDefault(as.getType(), List.of()).forEach(Runnable::run);
    }

    private ServiceDefaults defaults(AnnotatedService<?> as) throws ServiceNotFoundException {
        return new ServiceDefaults(schema(as).getAttributes().stream()
                .collect(Collectors.toMap(attribute -> attribute.attributeName, attribute -> attribute.defaultValues)));
    }

    @Override
    public Listener createListener(AnnotatedService<?> annotatedService) {
        return callback -> callbacks.computeIfAbsent(annotatedService.getType(), type -> new CopyOnWriteArrayList<>())
                .add(callback);
    }

    @Override
    public ServiceInstance getGlobalSingleton(AnnotatedService<?> as) throws SMSException {
        return read(as, as.instanceName(), Where.GLOBAL)
                .orElse(new ServiceInstance(as.instanceName(), ConfigurationAttributesFactory.empty()));
    }

    @Override
    public void updateGlobalSingleton(AnnotatedService<?> as, ConfigurationAttributes values) throws SMSException {
        configurations(as).put(List.of(Where.GLOBAL), ConfigurationAttributesFactory.create(values));
        changed(as);
    }

    @Override
    public Optional<ServiceInstance> getRealmSingleton(AnnotatedService<?> as, Realm realm) throws SMSException {
        return read(as, as.instanceName(), Where.REALM, realm);
    }

    @Override
    public Optional<ServiceInstance> getGlobalInstance(AnnotatedService<?> as, String name) throws SMSException {
        return read(as, name, Where.GLOBAL_INSTANCE, name);
    }

    @Override
    public Optional<ServiceInstance> getRealmInstance(AnnotatedService<?> as, Realm realm, String name)
            throws SMSException {
        return read(as, name, Where.REALM_INSTANCE, realm, name);
    }

    @Override
    public void createIdentitySingleton(ConfigIdentity id, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SMSException {
        create(as, values, Where.IDENTITY, id);
    }

    @Override
    public Optional<ServiceInstance> getIdentitySingleton(AnnotatedService<?> as, ConfigIdentity id)
            throws SMSException {
        return read(as, as.instanceName(), Where.IDENTITY, id);
    }

    @Override
    public void createRealmSingleton(Realm realm, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SMSException {
        create(as, values, Where.REALM, realm);
    }

    @Override
    public void createRealmInstance(Realm realm, String name, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SMSException {
        create(as, values, Where.REALM_INSTANCE, realm, name);
    }

    @Override
    public void createGlobalInstance(String name, AnnotatedService<?> as, ConfigurationAttributes values)
            throws SMSException {
        create(as, values, Where.GLOBAL_INSTANCE, name);
    }

    @Override
    public Set<ServiceInstance> getGlobalInstances(AnnotatedService<?> as) throws SMSException {
        return instances(as, Where.GLOBAL_INSTANCE);
    }

    @Override
    public ServiceDefaults getGlobalDefaults(AnnotatedService<?> as) throws SMSException {
        return defaults(as);
    }

    @Override
    public ServiceDefaults getRealmDefaults(AnnotatedService<?> as) throws SMSException {
        return defaults(as);
    }

    @Override
    public ServiceDefaults getIdentityDefaults(AnnotatedService<?> as) throws SMSException {
        return defaults(as);
    }

    @Override
    public Set<ServiceInstance> getRealmInstances(AnnotatedService<?> as, Realm realm) throws SMSException {
        return instances(as, Where.REALM_INSTANCE, realm);
    }
}
