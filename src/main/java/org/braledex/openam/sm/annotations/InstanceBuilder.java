package org.braledex.openam.sm.annotations;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.subconfigs.Multiple;
import org.braledex.openam.sm.annotations.subconfigs.Singleton;

/**
 * Builds instances of an annotated service interface whose getters read stored configuration.
 */
public class InstanceBuilder {

    /**
     * Builds an instance whose @Attribute getters return the stored value, else the default value,
     * else no value, each converted by the attribute's type adapter; a value the adapter cannot
     * read is thrown from the getter. The @Id getter returns the instance's name, default methods
     * run their own body, and an abstract @SubConfig getter returns an empty Singleton or Multiple.
     *
     * @param realm The realm the configuration is read in, if any.
     * @param service The service's model.
     * @param instance The stored configuration, if any.
     * @param defaults The service's default values.
     * @param <T> The service interface.
     * @return The instance.
     */
    public <T> T buildInstance(Optional<Realm> realm, AnnotatedService<T> service, Optional<ServiceInstance> instance,
            ServiceDefaults defaults) {
        Map<String, Set<String>> stored = instance.<Map<String, Set<String>>>map(ServiceInstance::getAttributes)
                .orElse(Map.of());
        String name = instance.map(ServiceInstance::getName).orElse(null);
        Map<String, AnnotatedAttribute> attributes = service.getAttributes().stream()
                .collect(Collectors.toMap(attribute -> attribute.methodName, Function.identity()));

        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass().equals(Object.class)) {
                return objectMethod(proxy, method, args, service.getType().getSimpleName() + "[" + name + "]");
            }
            if (AnnotatedServiceMethodUtils.isAttribute(method)) {
                AnnotatedAttribute attribute = attributes.get(method.getName());
                Set<String> values = stored.containsKey(attribute.attributeName)
                        ? stored.get(attribute.attributeName)
                        : defaults.getAttributes().getOrDefault(attribute.attributeName, Set.of());
                return attribute.convertFromString(realm, values).getOrElseThrow(e -> e);
            }
            if (AnnotatedServiceMethodUtils.isId(method)) {
                return name;
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            // Only an abstract @SubConfig getter is left, as the validators allow no other
            // abstract method; nothing is stored for sub configs here.
            return method.getReturnType().equals(Multiple.class) ? Multiple.of(null) : Singleton.of(null);
        };
        return service.getType().cast(Proxy.newProxyInstance(service.getType().getClassLoader(),
                new Class<?>[] {service.getType()}, handler));
    }

    /**
     * Equality is identity: the getters read their values on each call, so two instances are not
     * compared by value.
     */
    private static Object objectMethod(Object proxy, Method method, Object[] args, String description) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return description;
        }
    }

    /**
     * Builds an instance from the defaults alone, as {@link #buildInstance} does with no stored
     * configuration.
     *
     * @param realm The realm the configuration is read in, if any.
     * @param service The service's model.
     * @param instance Not read: the defaults alone give the values.
     * @param defaults The service's default values.
     * @param <T> The service interface.
     * @return The instance.
     */
    public <T> T buildDefaults(Optional<Realm> realm, AnnotatedService<T> service, Optional<ServiceInstance> instance,
            ServiceDefaults defaults) {
        return buildInstance(realm, service, Optional.empty(), defaults);
    }
}
