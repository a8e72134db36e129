/*
 * Runs a greeting service end to end against an in-memory store. A Guice injector, built from the
 * type adapter module and an inline module, yields the registry. The registry installs the
 * Greeting interface and prints its global defaults, then writes and reads back the global
 * singleton, then creates and lists two named instances in one realm. Each value written is an
 * anonymous Greeting from greeting(), and each value read is printed by print(). installService
 * runs before any read or write.
 */
package org.braledex.openam.sm.example;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;

import java.util.Comparator;
import java.util.List;

import org.braledex.openam.annotations.sm.Attribute;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.Id;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.AnnotatedServiceRegistrationListener;
import org.braledex.openam.sm.AnnotatedServiceRegistry;
import org.braledex.openam.sm.DefaultAnnotatedServiceRegistry;
import org.braledex.openam.sm.ServiceStore;
import org.braledex.openam.sm.annotations.InMemoryServiceStore;
import org.braledex.openam.sm.annotations.adapters.TypeAdapterGuiceModule;

/**
 * Installs a small annotated service in the in-memory configuration store, then writes and reads
 * its configuration through the registry.
 */
public final class ServiceConfigExample {

    /**
     * A greeting, configured globally and as named instances in realms.
     */
    @Config(name = "greeting", scope = Config.Scope.REALM_AND_GLOBAL, collection = true)
    public interface Greeting {
        /**
         * greeting() returns null here; realm instances get their names from the name argument of
         * createRealmInstance instead.
         */
        @Id
        String id();

        @Attribute(order = 1)
        default String message() {
            return "Hello";
        }

        @Attribute(order = 2)
        default List<String> languages() {
            return List.of("en");
        }
    }

    private ServiceConfigExample() {
    }

    /**
     * @param args Not used.
     * @throws Exception When the store refuses a request.
     */
    public static void main(String[] args) throws Exception {
        InMemoryServiceStore store = new InMemoryServiceStore();
        // One InMemoryServiceStore is bound as both ServiceStore and
        // AnnotatedServiceRegistrationListener, so every call the registry makes through either
        // interface reaches the same store.
        AnnotatedServiceRegistry registry = Guice.createInjector(new TypeAdapterGuiceModule(), new AbstractModule() {
            @Override
            protected void configure() {
                bind(ServiceStore.class).toInstance(store);
                bind(AnnotatedServiceRegistrationListener.class).toInstance(store);
                bind(AnnotatedServiceRegistry.class).to(DefaultAnnotatedServiceRegistry.class);
            }
        }).getInstance(AnnotatedServiceRegistry.class);

        registry.installService(Greeting.class);
        print("defaults", registry.getGlobalDefaults(Greeting.class));

        registry.updateGlobalSingleton(greeting("Good day", "en", "fr"));
        print("global", registry.getGlobalSingleton(Greeting.class));

        Realm realm = new Realm("/customers");
        registry.createRealmInstance(realm, "welcome", greeting("Welcome", "de"));
        registry.createRealmInstance(realm, "farewell", greeting("Goodbye", "en", "nl"));
        // Sorting by id gives a fixed print order, farewell before welcome, whatever order the
        // returned list holds.
        registry.getRealmInstances(Greeting.class, realm).stream()
                .sorted(Comparator.comparing(Greeting::id))
                .forEach(greeting -> print(realm + " " + greeting.id(), greeting));
    }

    private static Greeting greeting(String message, String... languages) {
        return new Greeting() {
            @Override
            public String id() {
                return null;
            }

            @Override
            public String message() {
                return message;
            }

            @Override
            public List<String> languages() {
                // List.of copies the varargs array into an unmodifiable list; greeting("Welcome",
                // "de") gives [de].
                return List.of(languages);
            }
        };
    }

    private static void print(String what, Greeting greeting) {
        // For the global singleton written above this prints global: Good day [en, fr].
        System.out.println(what + ": " + greeting.message() + " " + greeting.languages());
    }
}
