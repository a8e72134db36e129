/*
 * Drives DefaultAnnotatedServiceRegistry, built by Guice over an in-memory store, through
 * annotated config interfaces of each scope. Each test first installs or registers its services,
 * then creates, updates and reads singletons and instances. It checks that values round-trip
 * through the type adapters (text, lists, enums, durations with a TimeUnit and optionals), that
 * unset values come from the interfaces' default methods, and that reads stay inside their realm
 * or identity. Listener callbacks and the refusal of calls outside a service's scope are checked
 * as well.
 */
package org.braledex.openam.sm;

import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.sun.identity.sm.SMSException;
import com.sun.identity.sm.ServiceNotFoundException;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.braledex.am.config.ConfigIdentity;
import org.braledex.openam.annotations.sm.Attribute;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.Id;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.InMemoryServiceStore;
import org.braledex.openam.sm.annotations.adapters.TimeUnit;
import org.braledex.openam.sm.annotations.adapters.TypeAdapterGuiceModule;
import org.braledex.util.time.Duration;
import org.junit.jupiter.api.Test;

public class DefaultAnnotatedServiceRegistryTest {

    /**
     * Two realms let the tests show that data written in one realm is not read in the other.
     */
    private static final Realm REALM = new Realm("/customers");
    private static final Realm OTHER_REALM = new Realm("/staff");

    public enum Colour { RED, BLUE }

    /**
     * This service is realm-and-global scoped, so it is used both as the global singleton and as a
     * per-realm singleton. Every attribute except note has a default.
     */
    @Config(name = "settings", scope = Config.Scope.REALM_AND_GLOBAL)
    public interface Settings {
        @Attribute(order = 1)
        default String host() {
            return "localhost";
        }

        @Attribute(order = 2)
        default List<Integer> ports() {
            return List.of(80, 443);
        }

        @Attribute(order = 3)
        default Colour colour() {
            return Colour.RED;
        }

        @Attribute(order = 4)
        @TimeUnit(SECONDS)
        default Duration timeout() {
            return Duration.duration(30, SECONDS);
        }

        /**
         * note has no default, so an empty Optional is read until a value is written.
         */
        @Attribute(order = 5)
        Optional<String> note();

        /**
         * This method is unannotated and has a body, so it is computed from the attributes rather
         * than stored. It passes the non-default-method rule because it is not abstract.
         */
        default String address() {
            return host() + ":" + ports().get(0);
        }
    }

    @Config(scope = Config.Scope.GLOBAL, collection = true)
    public interface Server {
        @Id
        String id();

        @Attribute(order = 1)
        String host();
    }

    @Config(scope = Config.Scope.REALM, collection = true)
    public interface RealmServer extends Server {
    }

    @Config(scope = Config.Scope.IDENTITY)
    public interface Profile {
        @Attribute(order = 1)
        String theme();
    }

    @Config(scope = Config.Scope.SERVICE)
    public interface Parent {
        @Config(name = "child")
        interface Child {
            @Attribute(order = 1)
            String host();
        }
    }

    public interface Unannotated {
        @Attribute(order = 1)
        String host();
    }

    /**
     * JUnit 5 creates a test instance for each test method, so each test gets a fresh injector and
     * an empty in-memory store.
     */
    private final AnnotatedServiceRegistry registry = Guice.createInjector(new TypeAdapterGuiceModule(),
            new AbstractModule() {
                @Override
                protected void configure() {
                    // The same store is bound as ServiceStore and as the registration listener, so
                    // install and unregister events reach the data that reads use.
                    InMemoryServiceStore store = new InMemoryServiceStore();
                    bind(ServiceStore.class).toInstance(store);
                    bind(AnnotatedServiceRegistrationListener.class).toInstance(store);
                    bind(AnnotatedServiceRegistry.class).to(DefaultAnnotatedServiceRegistry.class);
                }
            }).getInstance(AnnotatedServiceRegistry.class);

    /**
     * Overrides every stored attribute so that no default leaks into what is written. address
     * keeps its default body and is derived from host and ports.
     */
    private static Settings settings(String host, List<Integer> ports, Colour colour, Duration timeout, String note) {
        return new Settings() {
            @Override
            public String host() {
                return host;
            }

            @Override
            public List<Integer> ports() {
                return ports;
            }

            @Override
            public Colour colour() {
                return colour;
            }

            @Override
            public Duration timeout() {
                return timeout;
            }

            @Override
            public Optional<String> note() {
                // A null note becomes an empty Optional, which is the only way to write "no note".
                return Optional.ofNullable(note);
            }
        };
    }

    private static Settings settings(String host) {
        // Each value differs from its default, so a read shows whether the stored value or the
        // default came back.
        return settings(host, List.of(8080), Colour.BLUE, Duration.duration(2, MINUTES), "n");
    }

    /**
     * The proxy answers host with the given text and every other method, including id, with null.
     * The id is supplied instead as the name when the instance is created.
     */
    private static <T extends Server> T server(Class<T> type, String host) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("host") ? host : null));
    }

    private static Set<String> ids(Set<? extends Server> servers) {
        return servers.stream().map(Server::id).collect(Collectors.toSet());
    }

    @Test
    void lifecycleCallsReachTheStore() throws Exception {
        // Both installService and registerService make a type appear among the registered
        // services.
        registry.installService(Settings.class);
        registry.registerService(Server.class);
        assertEquals(Set.of(Settings.class, Server.class), Set.copyOf(registry.getRegisteredServices()));
        assertEquals(Settings.class, registry.findTypeByServiceName("settings"));
        // typeOf maps an anonymous implementation back to its annotated interface.
        assertEquals(Settings.class, registry.typeOf(settings("h")));

        registry.updateGlobalSingleton(settings("h"));
        // After unregistering, reads fail until upgradeService brings the service back, and only
        // defaults are seen then, so the earlier update of host to "h" is not kept.
        registry.unregisterService(Settings.class);
        assertThrows(ServiceNotFoundException.class, () -> registry.getGlobalSingleton(Settings.class));
        registry.upgradeService(Settings.class);
        assertEquals("localhost", registry.getGlobalSingleton(Settings.class).host());

        // Unannotated borrows the Config of Settings. Because it has one abstract method, a lambda
        // can implement it for the update.
        Config config = Settings.class.getAnnotation(Config.class);
        registry.installService(Unannotated.class, config);
        registry.unregisterService(Unannotated.class, config);
        assertThrows(ServiceNotFoundException.class, () -> registry.getGlobalSingleton(Unannotated.class));
        registry.upgradeService(Unannotated.class, config);
        registry.startService(Unannotated.class, config);
        registry.updateGlobalSingleton((Unannotated) () -> "u");
        assertEquals("u", registry.getGlobalSingleton(Unannotated.class).host());

        // Installing Parent registers its nested Child but not Parent itself.
        registry.installService(Parent.class);
        assertTrue(registry.getRegisteredServices().contains(Parent.Child.class));
        assertFalse(registry.getRegisteredServices().contains(Parent.class));

        // Once plugins count as installed, installing a new service fails with SMSException and
        // registering an unknown one fails with ServiceNotFoundException. Registering an already
        // known service still works.
        registry.setPluginsAreInstalled(true);
        assertThrows(SMSException.class, () -> registry.installService(Profile.class));
        assertThrows(ServiceNotFoundException.class, () -> registry.registerService(Profile.class));
        registry.registerService(Server.class);
    }

    @Test
    void globalSingletonReadsDefaultsUntilUpdated() throws Exception {
        registry.installService(Settings.class);
        // Every value comes from a default method: timeout is 30 seconds, note is empty and
        // address is derived as "localhost:80".
        Settings defaults = registry.getGlobalDefaults(Settings.class);
        assertEquals(List.of("localhost", List.of(80, 443), Colour.RED, 30L, Optional.empty(), "localhost:80"),
                List.of(defaults.host(), defaults.ports(), defaults.colour(), defaults.timeout().to(SECONDS),
                        defaults.note(), defaults.address()));
        assertEquals("localhost", registry.getGlobalSingleton(Settings.class).host());

        // The port list 8443, 80, 8443 reads back in order with the repeat intact. A null note
        // reads back empty, and 2 minutes reads as 120 seconds.
        registry.updateGlobalSingleton(settings("example.org", List.of(8443, 80, 8443), Colour.BLUE,
                Duration.duration(2, MINUTES), null));

        Settings read = registry.getGlobalSingleton(Settings.class);
        assertEquals(List.of("example.org", List.of(8443, 80, 8443), Colour.BLUE, 120L, Optional.empty(),
                        "example.org:8443"),
                List.of(read.host(), read.ports(), read.colour(), read.timeout().to(SECONDS), read.note(),
                        read.address()));
    }

    @Test
    void realmSingletonIsReadInItsOwnRealmOnly() throws Exception {
        registry.installService(Settings.class);
        // A realm singleton is written in one realm only.
        registry.createRealmSingleton(REALM, settings("realm-host"));

        assertEquals("realm-host", registry.getRealmSingleton(Settings.class, REALM).orElseThrow().host());
        assertEquals(Optional.of("n"), registry.getRealmSingleton(Settings.class, REALM).orElseThrow().note());
        // The other realm has no singleton, and the realm defaults still come from the default
        // methods.
        assertEquals(Optional.empty(), registry.getRealmSingleton(Settings.class, OTHER_REALM));
        assertEquals("localhost", registry.getRealmDefaults(Settings.class).host());
        // A second create in the same realm fails instead of overwriting the singleton.
        assertThrows(SMSException.class, () -> registry.createRealmSingleton(REALM, settings("again")));
    }

    @Test
    void globalInstancesAreReadByNameAndAll() throws Exception {
        registry.installService(Server.class);
        registry.createGlobalInstance("a", server(Server.class, "a-host"));
        registry.createGlobalInstance("b", server(Server.class, "b-host"));

        Server a = registry.getGlobalInstance(Server.class, "a").orElseThrow();
        assertEquals(List.of("a", "a-host"), List.of(a.id(), a.host()));
        // An unknown instance name gives an empty Optional rather than an exception.
        assertEquals(Optional.empty(), registry.getGlobalInstance(Server.class, "c"));
        assertEquals(Set.of("a", "b"), ids(registry.getGlobalInstances(Server.class)));
    }

    @Test
    void realmInstancesAreReadPerRealm() throws Exception {
        registry.installService(RealmServer.class);
        registry.createRealmInstance(REALM, "x", server(RealmServer.class, "x-host"));
        registry.createRealmInstance(REALM, "y", server(RealmServer.class, "y-host"));
        // The instance z lives in the other realm, so it must not appear in the listings for the
        // first realm.
        registry.createRealmInstance(OTHER_REALM, "z", server(RealmServer.class, "z-host"));

        assertEquals("x-host", registry.getRealmInstance(RealmServer.class, REALM, "x").orElseThrow().host());
        assertEquals(Optional.empty(), registry.getRealmInstance(RealmServer.class, OTHER_REALM, "x"));
        assertEquals(Set.of("x", "y"), ids(registry.getRealmInstances(RealmServer.class, REALM)));
        assertEquals(Set.of("z"), ids(registry.getRealmInstances(RealmServer.class, OTHER_REALM)));
    }

    @Test
    void identitySingletonIsReadForItsOwnIdentityOnly() throws Exception {
        registry.installService(Profile.class);
        // A lambda implements the single abstract theme method, and the singleton is stored under
        // alice's identity only.
        registry.createIdentitySingleton(new ConfigIdentity("alice"), (Profile) () -> "dark");

        assertEquals("dark", registry.getIdentitySingleton(Profile.class, new ConfigIdentity("alice"))
                .orElseThrow().theme());
        // A different identity reads nothing.
        assertEquals(Optional.empty(), registry.getIdentitySingleton(Profile.class, new ConfigIdentity("bob")));
    }

    @Test
    void attributesOfATypeAreFoundAcrossServicesInARealm() throws Exception {
        registry.installService(Settings.class);
        registry.installService(RealmServer.class);
        registry.installService(Profile.class);
        registry.createRealmSingleton(REALM, settings("settings-host"));
        registry.createRealmInstance(REALM, "x", server(RealmServer.class, "x-host"));
        registry.createRealmInstance(OTHER_REALM, "z", server(RealmServer.class, "z-host"));

        // Only values in this realm are collected: the realm Settings host and instance x's host.
        // z from the other realm is left out, and note's "n" is not included.
        assertEquals(Set.of("settings-host", "x-host"), registry.findAttributesByType(String.class, REALM));
        // The realm Settings singleton holds BLUE, and it is the only Colour attribute in the
        // realm.
        assertEquals(Set.of(Colour.BLUE), registry.findAttributesByType(Colour.class, REALM));
    }

    @Test
    void listenerCallbacksRunAfterEachChangeOfTheirService() throws Exception {
        registry.installService(Settings.class);
        registry.installService(Server.class);
        AtomicInteger changes = new AtomicInteger();
        // The callback counts changes to the Settings service only.
        registry.createListener(Settings.class).addCallback(changes::incrementAndGet);

        registry.updateGlobalSingleton(settings("h"));
        registry.createRealmSingleton(REALM, settings("h"));
        registry.createGlobalInstance("a", server(Server.class, "a-host"));

        // The global update and the realm create of Settings count, making two. Creating a Server
        // instance does not count.
        assertEquals(2, changes.get());
    }

    @Test
    void requestsOutsideAServicesScopeOrRegistrationAreRefused() throws Exception {
        registry.installService(Server.class);
        registry.installService(RealmServer.class);
        registry.installService(Settings.class);

        // Reading a service that was never installed fails. An unknown type, unknown service name
        // or non-service object is refused as an illegal argument.
        assertThrows(ServiceNotFoundException.class, () -> registry.getGlobalSingleton(Profile.class));
        assertThrows(IllegalArgumentException.class, () -> registry.createListener(Profile.class));
        assertThrows(IllegalArgumentException.class, () -> registry.findTypeByServiceName("unknown"));
        assertThrows(IllegalArgumentException.class, () -> registry.typeOf("not a service"));
        // Each scope misuse is refused with a message naming the rule: a global service created in
        // a realm, a collection created as a singleton, and a realm service read globally.
        IllegalArgumentException globalOnly = assertThrows(IllegalArgumentException.class,
                () -> registry.createRealmSingleton(REALM, server(Server.class, "h")));
        assertEquals("Cannot create a global service in a realm", globalOnly.getMessage());
        IllegalArgumentException collection = assertThrows(IllegalArgumentException.class,
                () -> registry.createRealmSingleton(REALM, server(RealmServer.class, "h")));
        assertEquals("Cannot create a collection as a singleton", collection.getMessage());
        IllegalArgumentException realmOnly = assertThrows(IllegalArgumentException.class,
                () -> registry.getGlobalInstances(RealmServer.class));
        assertEquals("Cannot read a realm service globally", realmOnly.getMessage());
        // Settings is not a collection, so it cannot be created as a named instance.
        assertThrows(IllegalArgumentException.class,
                () -> registry.createGlobalInstance("s", settings("h")));
    }
}
