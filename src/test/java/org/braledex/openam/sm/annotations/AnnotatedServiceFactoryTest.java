/*
 * Tests that the annotation-driven factory turns annotated interfaces into service models. It
 * checks the names, versions and i18n files taken from @Config or @IdRepoConfig, attributes sorted
 * by name with their converted defaults, placeholders, ranges, choices and validators,
 * sub-configurations with their default instances, and nested interfaces as sub-services. One
 * factory, built from the type-adapter Guice module, is shared by every test, so each default
 * value is converted through those adapters. A parameterized test feeds in interfaces whose
 * attributes the model cannot hold and checks the exception type and a fragment of its message.
 */
package org.braledex.openam.sm.annotations;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.sun.identity.sm.RequiredValueValidator;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.braledex.am.config.ChoiceValues;
import org.braledex.openam.annotations.sm.Attribute;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.IdRepoConfig;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.ServiceConfigValidator;
import org.braledex.openam.sm.annotations.adapters.NumberRange;
import org.braledex.openam.sm.annotations.adapters.Placeholder;
import org.braledex.openam.sm.annotations.adapters.TimeUnit;
import org.braledex.openam.sm.annotations.adapters.TypeAdapterGuiceModule;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.sm.annotations.subconfigs.Multiple;
import org.braledex.openam.sm.annotations.subconfigs.Singleton;
import org.braledex.util.Pair;
import org.braledex.util.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class AnnotatedServiceFactoryTest {

    /**
     * Obtained from the injector rather than constructed, so the factory receives the adapter
     * lookup that the module binds.
     */
    private static final AnnotatedServiceFactory FACTORY =
            Guice.createInjector(new TypeAdapterGuiceModule()).getInstance(AnnotatedServiceFactory.class);

    /**
     * An empty concrete subclass, so that it can be named as choiceValuesClass; the test only
     * checks that this class reaches the attribute model.
     */
    public static class Colours extends ChoiceValues {
    }

    /**
     * Shape of the sub-configurations; with a single abstract method, the default instances below
     * can supply it as lambdas.
     */
    public interface Sub {
        @Attribute(order = 1)
        String value();
    }

    /**
     * Puts every attribute feature in one interface; the assertions show attributes come back
     * sorted by name (colours, plain, port-number, timeout, url), not by their order values.
     */
    @Config(name = "rich", resourceName = "richResource", version = "2.0", descriptionKey = "rich.description")
    public interface Rich {
        @Attribute(order = 1)
        String plain();

        /**
         * name overrides the attribute name while methodName stays 'port'. The default 8080
         * becomes the string set {"8080"}, requiredValue adds RequiredValueValidator, and
         * NumberRange gives the NUMBER_RANGE syntax with the pair (1, 65535).
         */
        @Attribute(order = 2, name = "port-number", resourceName = "port", i18nKey = "port.key", requiredValue = true)
        @NumberRange(rangeStart = 1, rangeEnd = 65535)
        default int port() {
            return 8080;
        }

        @Attribute(order = 3)
        @TagSwappableDefault("http://@rich.test.host@:@UNSET_TAG@/")
        String url();

        /**
         * With TimeUnit SECONDS the 10-second default is stored as "10", and the same value fills
         * the empty slot after the pipe in the placeholder, giving &{rich.timeout|10}.
         */
        @Attribute(order = 4)
        @Placeholder("&{rich.timeout|}")
        @TimeUnit(SECONDS)
        default Duration timeout() {
            return Duration.duration(10, SECONDS);
        }

        /**
         * List defaults are stored with their index, so red and blue become [0]=red and [1]=blue.
         */
        @Attribute(order = 5, choiceValuesClass = Colours.class)
        default List<String> colours() {
            return List.of("red", "blue");
        }

        /**
         * Sub-config defaults become default instances: the singleton's instance id is the method
         * name 'single'.
         */
        @SubConfig
        default Singleton<Sub> single() {
            return Singleton.of(() -> "one");
        }

        /**
         * name makes this sub-config 'manies', which sorts first; its map keys a and b become the
         * ids of two default instances.
         */
        @SubConfig(name = "manies")
        default Multiple<Sub> many() {
            return Multiple.of(Map.of("a", () -> "x", "b", () -> "y"));
        }

        /**
         * Abstract, so it contributes no default instance, but it is still listed among the
         * sub-configs.
         */
        @SubConfig
        Singleton<Sub> none();
    }

    /**
     * Does nothing; only its class is checked, to show that a nested realm child takes the
     * parent's validator.
     */
    public static class ParentValidator implements ServiceConfigValidator {
        @Override
        public void validate(Realm realm, List<String> requestedRealms, Map<String, Set<String>> newSettings) {
        }
    }

    @Config(name = "parent", scope = Config.Scope.SERVICE, i18nFile = "parentI18n", validator = ParentValidator.class)
    public interface Parent {
        @Config(name = "realmChild", scope = Config.Scope.REALM, collection = true)
        interface RealmChild {
            @Attribute(order = 1)
            String value();
        }

        @Config(i18nFile = "globalI18n")
        interface GlobalChild {
        }
    }

    /**
     * With no name, resourceName or version given, the model falls back to the simple class name
     * Repo and version 1.0. An id-repo config becomes a collection but not a container.
     */
    @IdRepoConfig(descriptionKey = "repo.description")
    public interface Repo {
        @Attribute(order = 1)
        String host();
    }

    /**
     * Keys each attribute by attributeName; toMap throws on a duplicate name, so a repeated name
     * would also fail the test.
     */
    private static Map<String, AnnotatedAttribute> attributes(AnnotatedConfig config) {
        return config.getAttributes().stream().collect(Collectors.toMap(a -> a.attributeName, a -> a));
    }

    @Test
    void aRichInterfaceBecomesItsServiceModel() {
        // Must be set before create, because tag swapping happens while the model is built; the
        // finally block clears it so later tests don't see it.
        System.setProperty("rich.test.host", "example.org");
        AnnotatedService<Rich> service;
        try {
            service = FACTORY.create(Rich.class);
        } finally {
            System.clearProperty("rich.test.host");
        }

        assertEquals(List.of("rich", "richResource", "2.0", Rich.class.getName(), "rich.description"),
                List.of(service.getName(), service.getResourceName(), service.getVersion(),
                        service.getI18nFileName(), service.getDescriptionKey()));
        // Sorted by attribute name, not by the order values 1 to 5.
        assertEquals(List.of("colours", "plain", "port-number", "timeout", "url"),
                service.getAttributes().stream().map(AnnotatedAttribute::getAttributeName)
                        .collect(Collectors.toList()));

        Map<String, AnnotatedAttribute> attributes = attributes(service);
        AnnotatedAttribute plain = attributes.get("plain");
        assertEquals(List.of("plain", "plain", AttributeSyntax.STRING, AttributeType.SINGLE, Set.of(),
                        Optional.empty()),
                List.of(plain.resourceName, plain.i18nKey, plain.getSyntax(), plain.getType(), plain.defaultValues,
                        plain.placeholder));
        AnnotatedAttribute port = attributes.get("port-number");
        assertEquals(List.of("port", "port", "port.key", Set.of("8080"), AttributeSyntax.NUMBER_RANGE,
                        Optional.of(Pair.of(1, 65535)), Set.of(RequiredValueValidator.class)),
                List.of(port.methodName, port.resourceName, port.i18nKey, port.defaultValues, port.getSyntax(),
                        port.numberRange, port.validators));
        assertEquals(Set.of("http://example.org:@UNSET_TAG@/"), attributes.get("url").defaultValues);
        assertEquals(Set.of("10"), attributes.get("timeout").defaultValues);
        assertEquals(Optional.of("&{rich.timeout|10}"), attributes.get("timeout").placeholder);
        assertEquals(Colours.class, attributes.get("colours").choiceValues);
        assertEquals(Set.of("[0]=red", "[1]=blue"), attributes.get("colours").defaultValues);

        assertEquals(List.of("manies", "none", "single"),
                service.getSubConfigs().stream().map(AnnotatedSubConfig::getName).collect(Collectors.toList()));
        // Index 0 is 'manies' because the sub-configs are sorted by name.
        AnnotatedSubConfig many = service.getSubConfigs().get(0);
        assertTrue(many.isCollection());
        assertEquals(Sub.class, many.getType());
        assertEquals(Set.of("value"), attributes(many).keySet());
        // Default instances of all sub-configs share one list keyed by id: 'single' for the
        // singleton, a and b for the collection. 'none' adds nothing.
        assertEquals(Map.of("single", Map.of("value", Set.of("one")), "a", Map.of("value", Set.of("x")),
                        "b", Map.of("value", Set.of("y"))),
                service.getDefaultInstances().stream().collect(Collectors.toMap(AnnotatedSubConfigInstance::getId,
                        AnnotatedSubConfigInstance::getAttributes)));
    }

    @Test
    void nestedConfigInterfacesBecomeSubServicesOrderedByScope() {
        AnnotatedService<Parent> parent = FACTORY.create(Parent.class);

        assertTrue(parent.isService());
        List<AnnotatedService<?>> subServices = parent.getSubServices();
        // GlobalChild is declared second but comes first, because sub-services are ordered by
        // scope with global before realm.
        assertEquals(List.of(Parent.GlobalChild.class, Parent.RealmChild.class),
                subServices.stream().map(AnnotatedService::getType).collect(Collectors.toList()));
        AnnotatedService<?> global = subServices.get(0);
        AnnotatedService<?> realm = subServices.get(1);
        assertEquals(List.of("parent", "globalI18n", true, false), List.of(global.getName(),
                global.getI18nFileName(), global.isGlobal(), global.isCollection()));
        assertEquals(List.of("realmChild", "parentI18n", true, true), List.of(realm.getName(),
                realm.getI18nFileName(), realm.isRealm(), realm.isCollection()));
        assertEquals(Optional.of(ParentValidator.class), realm.getValidator());
        assertEquals(Set.of("value"), attributes(realm).keySet());
    }

    @Test
    void anIdRepoConfigBecomesACollectionServiceAndAGivenConfigStandsInForAMissingOne() {
        AnnotatedService<Repo> repo = FACTORY.create(Repo.class);

        assertEquals(List.of("Repo", "Repo", "1.0", Repo.class.getName(), "repo.description"),
                List.of(repo.getName(), repo.getResourceName(), repo.getVersion(), repo.getI18nFileName(),
                        repo.getDescriptionKey()));
        assertTrue(repo.isCollection());
        assertFalse(repo.isContainer());
        assertEquals(Optional.empty(), repo.getValidator());

        // Reuses Rich's @Config as an explicit config. It stands in for the @Config that Repo
        // lacks, but it is refused for Rich, which already carries one. Sub has no config
        // annotation at all and is refused too.
        Config rich = Rich.class.getAnnotation(Config.class);
        assertEquals("rich", FACTORY.create(Repo.class, rich).getName());
        assertThrows(IllegalArgumentException.class, () -> FACTORY.create(Rich.class, rich));
        assertThrows(IllegalArgumentException.class, () -> FACTORY.create(Sub.class));
    }

    /**
     * This and the following interfaces each break one rule of the model; brokenAttributes pairs
     * each with the exception and the message fragment that create must raise.
     */
    @Config
    public interface DefaultReturnsNull {
        @Attribute(order = 1)
        default String a() {
            return null;
        }
    }

    /**
     * b's default calls the abstract a, which has no value when the factory evaluates defaults.
     */
    @Config
    public interface DefaultCallsAbstract {
        @Attribute(order = 1)
        String a();

        @Attribute(order = 2)
        default String b() {
            return a();
        }
    }

    /**
     * A default method together with TagSwappableDefault gives two defaults, which is refused with
     * IllegalStateException.
     */
    @Config
    public interface TwoDefaults {
        @Attribute(order = 1)
        @TagSwappableDefault("x")
        default String a() {
            return "y";
        }
    }

    /**
     * The placeholder needs exactly one default value to fill in; here there is none.
     */
    @Config
    public interface PlaceholderWithoutDefault {
        @Attribute(order = 1)
        @Placeholder("&{p|}")
        String a();
    }

    /**
     * Two default values are refused with the same message as none.
     */
    @Config
    public interface PlaceholderWithTwoDefaults {
        @Attribute(order = 1)
        @Placeholder("&{p|}")
        default Set<String> a() {
            return Set.of("1", "2");
        }
    }

    /**
     * NumberRange is allowed only on numeric attributes, so it is refused on a String.
     */
    @Config
    public interface RangeOnText {
        @Attribute(order = 1)
        @NumberRange(rangeStart = 1, rangeEnd = 2)
        String a();
    }

    /**
     * Naming ChoiceValues itself is refused, and so is String below; both give the same message.
     */
    @Config
    public interface AbstractChoiceValues {
        @Attribute(order = 1, choiceValuesClass = ChoiceValues.class)
        String a();
    }

    @Config
    public interface NotChoiceValues {
        @Attribute(order = 1, choiceValuesClass = String.class)
        String a();
    }

    /**
     * The lookup has no adapter for Object, so the attribute cannot be converted.
     */
    @Config
    public interface NoAdapter {
        @Attribute(order = 1)
        Object a();
    }

    /**
     * Each case holds the interface, the expected exception type, and a fragment that must occur
     * in the message; the placeholder fragment is shared by two cases.
     */
    static Stream<Arguments> brokenAttributes() {
        Class<?> invalid = IllegalArgumentException.class;
        Class<?> illegalState = IllegalStateException.class;
        String placeholderDefaults = "None or too many default values to include in placeholder";
        return Stream.of(
                Arguments.of(DefaultReturnsNull.class, invalid, "Annotated method 'a' must not return null"),
                Arguments.of(DefaultCallsAbstract.class, invalid,
                        "Annotated method 'b' is not allowed to call a non-default method"),
                Arguments.of(TwoDefaults.class, illegalState,
                        "Cannot specify both a default and a tag swappable default"),
                Arguments.of(PlaceholderWithoutDefault.class, illegalState, placeholderDefaults),
                Arguments.of(PlaceholderWithTwoDefaults.class, illegalState, placeholderDefaults),
                Arguments.of(RangeOnText.class, invalid, "Applied NumberRange to non numerical attribute a"),
                Arguments.of(AbstractChoiceValues.class, invalid, "invalid choiceValuesClass value"),
                Arguments.of(NotChoiceValues.class, invalid, "invalid choiceValuesClass value"),
                Arguments.of(NoAdapter.class, invalid, "cannot be applied to method 'a'"));
    }

    @ParameterizedTest
    @MethodSource("brokenAttributes")
    void anAttributeTheModelCannotHoldIsRefused(Class<?> type, Class<? extends Throwable> exception, String message) {
        // Checks only that the message contains the fragment, so it may carry extra context; the
        // full message is shown if the check fails.
        Throwable e = assertThrows(exception, () -> FACTORY.create(type));
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }
}
