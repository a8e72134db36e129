/*
 * Builds an AnnotatedServiceFactory through a Guice injector with the type adapter module and
 * checks which service interfaces it accepts. A well-formed interface is modelled under the name
 * its @Config gives. Each other nested type breaks one rule, and create must then throw
 * IllegalArgumentException. The message must begin with the type's full name and a fixed prefix
 * and must also contain the text paired with that type.
 */
package org.braledex.openam.sm.annotations.validators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;

import java.util.List;
import java.util.stream.Stream;

import org.braledex.openam.annotations.sm.Attribute;
import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.Id;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.openam.sm.annotations.AnnotatedServiceFactory;
import org.braledex.openam.sm.annotations.adapters.TypeAdapterGuiceModule;
import org.braledex.openam.sm.annotations.subconfigs.Multiple;
import org.braledex.openam.sm.annotations.subconfigs.Singleton;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class ValidatorsTest {

    /**
     * Built once when the class loads and shared by every test; each create call only reads the
     * given interface.
     */
    private static final AnnotatedServiceFactory FACTORY =
            Guice.createInjector(new TypeAdapterGuiceModule()).getInstance(AnnotatedServiceFactory.class);

    /**
     * A one-attribute type used as the content of the Singleton and Multiple getters below.
     */
    public interface Sub {
        @Attribute(order = 1)
        String value();
    }

    @Config(name = "wellFormed")
    public interface WellFormed {
        @Id
        String id();

        @Attribute(order = 1)
        String host();

        @Attribute(order = 2, name = "port")
        int portNumber();

        @SubConfig
        Singleton<Sub> single();

        @SubConfig
        Multiple<Sub> many();

        default String helper() {
            return host() + ":" + portNumber();
        }
    }

    @Config
    public abstract static class NotAnInterface {
    }

    /**
     * Any class that is not a service config validator is refused here; String is just such a
     * class.
     */
    @Config(validator = String.class)
    public interface WrongValidator {
    }

    @Config
    public interface GetterWithParameter {
        @Attribute(order = 1)
        String host(String realm);
    }

    /**
     * Every abstract method needs an annotation, unlike the default helper in WellFormed.
     */
    @Config
    public interface UnannotatedAbstractMethod {
        String host();
    }

    /**
     * The orders differ, so the shared stored name is the only clash.
     */
    @Config
    public interface SameAttributeName {
        @Attribute(order = 1, name = "host")
        String a();

        @Attribute(order = 2, name = "host")
        String b();
    }

    /**
     * The stored names come from a and b, so only the resource name clashes.
     */
    @Config
    public interface SameAttributeResourceName {
        @Attribute(order = 1, resourceName = "host")
        String a();

        @Attribute(order = 2, resourceName = "host")
        String b();
    }

    /**
     * Names differ and only the order repeats; the message names the repeated order, 1.
     */
    @Config
    public interface SameAttributeOrder {
        @Attribute(order = 1)
        String a();

        @Attribute(order = 1)
        String b();
    }

    /**
     * Only Singleton and Multiple may hold a sub config, so a List is refused even for the same
     * Sub type.
     */
    @Config
    public interface SubConfigAsList {
        @SubConfig
        List<Sub> subs();
    }

    @Config
    public interface SameSubConfigName {
        @SubConfig(name = "sub")
        Singleton<Sub> a();

        @SubConfig(name = "sub")
        Singleton<Sub> b();
    }

    /**
     * A Singleton and a Multiple still clash when they share a resource name.
     */
    @Config
    public interface SameSubConfigResourceName {
        @SubConfig(resourceName = "sub")
        Singleton<Sub> a();

        @SubConfig(resourceName = "sub")
        Multiple<Sub> b();
    }

    @Test
    void aWellFormedInterfaceIsModelled() {
        // The model takes its name from the name set on @Config.
        assertEquals("wellFormed", FACTORY.create(WellFormed.class).getName());
    }

    /**
     * Each pair is a type breaking one rule and text its error must contain word for word.
     */
    static Stream<Arguments> brokenRules() {
        return Stream.of(
                Arguments.of(NotAnInterface.class, "Type must be an interface"),
                Arguments.of(WrongValidator.class,
                        "Validator java.lang.String is not a ServiceConfigValidator or ServiceConfigValidatorV2"),
                Arguments.of(GetterWithParameter.class, "Method host must take no parameters"),
                Arguments.of(UnannotatedAbstractMethod.class,
                        "Abstract method host must be an @Attribute, @SubConfig or @Id"),
                Arguments.of(SameAttributeName.class, "share the attribute name host"),
                Arguments.of(SameAttributeResourceName.class, "share the attribute resource name host"),
                Arguments.of(SameAttributeOrder.class, "share the attribute order 1"),
                Arguments.of(SubConfigAsList.class, "@SubConfig method subs must return Singleton or Multiple"),
                Arguments.of(SameSubConfigName.class, "share the sub config name sub"),
                Arguments.of(SameSubConfigResourceName.class, "share the sub config resource name sub"));
    }

    @ParameterizedTest
    @MethodSource("brokenRules")
    void anInterfaceBreakingARuleIsRejectedNamingTypeAndProblem(Class<?> type, String problem) {
        // Reflection-based checks must fail as the exception named, not as some other error.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> FACTORY.create(type));
        String message = e.getMessage();
        // Passing the message as the failure text shows the actual error when a check fails.
        assertTrue(message.startsWith(type.getName() + " is not a valid service interface: ")
                && message.contains(problem), message);
    }
}
