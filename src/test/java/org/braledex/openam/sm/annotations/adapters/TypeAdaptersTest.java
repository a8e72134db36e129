/*
 * Tests the type adapters bound by the Guice module, reached through the adapter lookup. Each
 * getter of Sample supplies a generic return type and annotations, from which the lookup picks an
 * adapter and any adapter annotation. The helpers then convert values to stored string sets and
 * back, or record what an adapter adds to an attribute schema. Tests cover the sizes of the named
 * adapter sets, round trips of simple values, enums as choices, collections, lists and maps with
 * index or key prefixes, optionals, and the refusal of malformed stored values.
 */
package org.braledex.openam.sm.annotations.adapters;

import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.braledex.json.JsonValue;
import org.braledex.openam.annotations.sm.I18nKey;
import org.braledex.openam.sm.annotations.TypeAdapterLookup;
import org.braledex.openam.sm.annotations.adapters.EnumTypeAdapter.Choice;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.sm.annotations.model.UiType;
import org.braledex.util.time.Duration;
import org.junit.jupiter.api.Test;

class TypeAdaptersTest {

    /**
     * One injector is shared by all tests; the lookup comes from it, so it sees the same adapter
     * sets whose sizes are checked below.
     */
    private static final Injector INJECTOR = Guice.createInjector(new TypeAdapterGuiceModule());
    private static final TypeAdapterLookup LOOKUP = INJECTOR.getInstance(TypeAdapterLookup.class);

    /**
     * RED carries an i18n key and BLUE has none, so the recorded choices show both cases.
     */
    public enum Colour {
        @I18nKey("colour.red") RED,
        BLUE
    }

    /** Getters whose return types and annotations the adapters are looked up by. */
    public interface Sample {
        boolean enabled();

        /**
         * Custom names for true and false; only trueI18nKey is given, so the false key is recorded
         * as '-'.
         */
        @BooleanValues(trueValue = "on", trueI18nKey = "switch.on", falseValue = "off")
        Boolean switched();

        int count();

        long size();

        String text();

        char[] password();

        Locale locale();

        URL url();

        Instant instant();

        /**
         * The duration adapter converts with this unit; untimed below has no TimeUnit and fails
         * when it is written.
         */
        @TimeUnit(SECONDS)
        Duration timeout();

        @TimeUnit(MINUTES)
        java.time.Duration interval();

        Duration untimed();

        JsonValue json();

        Colour colour();

        Set<Colour> colours();

        List<Integer> numbers();

        Set<String> names();

        Map<String, Integer> limits();

        Optional<Long> maybe();

        Optional<List<String>> maybeList();

        /**
         * No adapter handles Object, so the lookup returns empty for it.
         */
        Object unsupported();
    }

    /** Records what an adapter adds to a schema. */
    private static final class RecordingSchemaBuilder implements AttributeSchemaBuilder {
        /**
         * Each builder call appends one readable line, so describe can compare the whole schema as
         * a single string.
         */
        private final List<String> calls = new ArrayList<>();

        @Override
        public AttributeSchemaBuilder setEmptyDefaultValues(Set<String> defaultValues) {
            calls.add("defaults " + defaultValues);
            return this;
        }

        @Override
        public AttributeSchemaBuilder setOptional() {
            calls.add("optional");
            return this;
        }

        /**
         * None of the tested adapters adds dynamic choices, so any call here would fail the test.
         */
        @Override
        public DynamicChoiceValueBuilder addDynamicChoiceValues(Class<?> interfaceClass) {
            throw new UnsupportedOperationException();
        }

        @Override
        public AttributeSchemaBuilder addStaticChoiceValues(Iterable<Choice> values) {
            // Writes '-' for a choice with no i18n key.
            values.forEach(c -> calls.add("choice " + c.getName() + " " + c.getI18nKey().orElse("-")));
            return this;
        }

        @Override
        public AttributeSchemaBuilder addBooleanValues(String trueName, Optional<String> trueI18nKey,
                String falseName, Optional<String> falseI18nKey) {
            calls.add("boolean " + trueName + " " + trueI18nKey.orElse("-") + " " + falseName + " "
                    + falseI18nKey.orElse("-"));
            return this;
        }
    }

    private static Method getter(String name) throws NoSuchMethodException {
        return Sample.class.getMethod(name);
    }

    /**
     * orElseThrow makes a getter with no adapter fail here; that is why the unsupported getter is
     * checked through the lookup directly.
     */
    private static TypeAdapter<?> adapter(String getter) throws NoSuchMethodException {
        Method m = getter(getter);
        return LOOKUP.getTypeAdapter(m.getGenericReturnType(), m.getAnnotations()).orElseThrow();
    }

    private static Optional<Annotation> annotation(String getter) throws NoSuchMethodException {
        return LOOKUP.getTypeAdapterAnnotation(getter(getter).getAnnotations());
    }

    /**
     * Passes the generic return type so that collection and optional adapters can find their item
     * type.
     */
    private static Set<String> toStrings(String getter, Object value) throws NoSuchMethodException {
        return adapter(getter).convertToStringsRaw(getter(getter).getGenericReturnType(), value, annotation(getter));
    }

    /**
     * getOrElseThrow(e -> e) throws the Left value itself, so a failed conversion surfaces as its
     * own exception.
     */
    private static Object fromStrings(String getter, Set<String> values) throws NoSuchMethodException {
        return adapter(getter)
                .convertFromStrings(getter(getter).getGenericReturnType(), Optional.empty(), values, annotation(getter))
                .getOrElseThrow(e -> e);
    }

    /**
     * Result format: syntax, type, UI type or '-', then the builder calls; for example, enabled
     * gives 'BOOLEAN SINGLE - [defaults [false]]'.
     */
    private static String describe(String getter) throws NoSuchMethodException {
        java.lang.reflect.Type type = getter(getter).getGenericReturnType();
        TypeAdapter<?> adapter = adapter(getter);
        RecordingSchemaBuilder builder = new RecordingSchemaBuilder();
        adapter.augmentAttributeSchema(type, builder, annotation(getter));
        return adapter.getSyntax(type) + " " + adapter.getType(type) + " "
                + adapter.getUiType(type).map(UiType::name).orElse("-") + " " + builder.calls;
    }

    @Test
    void moduleBindsTheNamedAdapterSets() {
        // Expected set sizes: 11 simple adapters, 14 optional-typed adapters and 17 in all.
        for (Map.Entry<String, Integer> set : Map.of("SimpleAdapters", 11, "OptionalTypedAdapters", 14,
                "AllAdapters", 17).entrySet()) {
            assertEquals(set.getValue(), INJECTOR.getInstance(Key.get(new TypeLiteral<Set<TypeAdapter<?>>>() { },
                    Names.named(set.getKey()))).size());
        }
        // The raw Enum binding resolves to EnumTypeAdapter.
        assertInstanceOf(EnumTypeAdapter.class,
                INJECTOR.getInstance(Key.get(new TypeLiteral<TypeAdapter<Enum>>() { })));
    }

    @Test
    void simpleValuesRoundTripAndDescribeTheirSchema() throws Exception {
        // Each value must come back equal after toStrings followed by fromStrings.
        Map<String, Object> values = Map.of("enabled", true, "count", 42, "size", 5_000_000_000L, "text", "hello",
                "locale", Locale.UK, "url", new URL("https://example.com/a"),
                "instant", Instant.parse("2026-01-02T03:04:05Z"), "interval", java.time.Duration.ofMinutes(3));
        for (Map.Entry<String, Object> value : values.entrySet()) {
            assertEquals(value.getValue(), fromStrings(value.getKey(), toStrings(value.getKey(), value.getValue())));
        }
        // Locale is stored as its language tag. Under MINUTES, 3 minutes is stored as 3; under
        // SECONDS, 2 minutes is stored as 120, and "120" reads back as 120 seconds.
        assertEquals(Set.of("en-GB"), toStrings("locale", Locale.UK));
        assertEquals(Set.of("3"), toStrings("interval", java.time.Duration.ofMinutes(3)));
        assertEquals(Set.of("120"), toStrings("timeout", Duration.duration(2, MINUTES)));
        assertEquals(120, ((Duration) fromStrings("timeout", Set.of("120"))).to(SECONDS));
        assertArrayEquals("secret".toCharArray(), (char[]) fromStrings("password", toStrings("password",
                "secret".toCharArray())));
        assertEquals(Map.of("a", List.of(1)), ((JsonValue) fromStrings("json", toStrings("json",
                new JsonValue(Map.of("a", List.of(1)))))).getObject());
        // For a plain string, an empty stored set reads back as null.
        assertEquals(null, fromStrings("text", Set.of()));

        // Primitive boolean and numbers get an empty default of false or 0. The boxed Boolean with
        // BooleanValues gets named values instead, and password, locale and json add nothing.
        assertEquals("BOOLEAN SINGLE - [defaults [false]]", describe("enabled"));
        assertEquals("BOOLEAN SINGLE - [boolean on switch.on off -]", describe("switched"));
        assertEquals("NUMBER SINGLE - [defaults [0]]", describe("count"));
        assertEquals("NUMBER SINGLE - [defaults [0]]", describe("size"));
        assertEquals("PASSWORD SINGLE - []", describe("password"));
        assertEquals("STRING SINGLE - []", describe("locale"));
        assertEquals("JSON SINGLE - []", describe("json"));
    }

    @Test
    void enumsStoreTheirNamesAndOfferTheirConstantsAsChoices() throws Exception {
        // Enums are stored by constant name, one string per element for a set.
        assertEquals(Set.of("RED"), toStrings("colour", Colour.RED));
        assertEquals(Colour.BLUE, fromStrings("colour", Set.of("BLUE")));
        assertEquals(Set.of("RED", "BLUE"), toStrings("colours", Set.of(Colour.RED, Colour.BLUE)));
        assertEquals(Set.of(Colour.RED), fromStrings("colours", Set.of("RED")));

        assertEquals("STRING SINGLE_CHOICE - [choice RED colour.red, choice BLUE -]", describe("colour"));
        assertEquals("STRING MULTIPLE_CHOICE - [choice RED colour.red, choice BLUE -]", describe("colours"));
    }

    @Test
    void collectionsOfSimpleTypesStoreEachItem() throws Exception {
        assertEquals(Set.of("a", "b"), toStrings("names", Set.of("a", "b")));
        assertEquals(Set.of("a", "b"), fromStrings("names", Set.of("a", "b")));
        // Map entries are stored as [key]=value and parsed back through the value adapter.
        assertEquals(Set.of("[x]=1", "[y]=2"), toStrings("limits", Map.of("x", 1, "y", 2)));
        assertEquals(Map.of("x", 1, "y", 2), fromStrings("limits", Set.of("[x]=1", "[y]=2")));

        // Lists use the ORDERED_LIST UI type and maps use MAP_LIST, while sets of strings have
        // none.
        assertEquals("NUMBER LIST ORDERED_LIST []", describe("numbers"));
        assertEquals("STRING LIST - []", describe("names"));
        assertEquals("NUMBER MAP MAP_LIST []", describe("limits"));
    }

    @Test
    void listsKeepOrderAndRepeatedItemsThroughTheirIndex() throws Exception {
        // Index prefixes keep equal items apart in the set and let the list be rebuilt in order,
        // whatever order the set yields: [2]=3, [0]=3, [1]=1 reads back as 3, 1, 3.
        assertEquals(Set.of("[0]=3", "[1]=1", "[2]=3"), toStrings("numbers", List.of(3, 1, 3)));
        assertEquals(List.of(3, 1, 3), fromStrings("numbers", Set.of("[2]=3", "[0]=3", "[1]=1")));
    }

    @Test
    void optionalsStoreNothingWhenEmptyAndTheirValueAsTheInnerAdapterDoes() throws Exception {
        // An empty optional is stored as an empty set, and an empty set reads back as an empty
        // optional.
        assertEquals(Set.of(), toStrings("maybe", Optional.empty()));
        assertEquals(Optional.empty(), fromStrings("maybe", Set.of()));
        assertEquals(Optional.of(7L), fromStrings("maybe", toStrings("maybe", Optional.of(7L))));
        // The inner list adapter's indexed format is used unchanged.
        assertEquals(Set.of("[0]=a"), toStrings("maybeList", Optional.of(List.of("a"))));

        // Optionals are described like their inner type, with an 'optional' call added.
        assertEquals("NUMBER SINGLE - [optional]", describe("maybe"));
        assertEquals("STRING LIST ORDERED_LIST [optional]", describe("maybeList"));
    }

    @Test
    void lookupFindsTheTypeAdapterAnnotationAndNothingForAnUnknownType() throws Exception {
        // TimeUnit counts as an adapter annotation; count carries none.
        assertInstanceOf(TimeUnit.class, annotation("timeout").orElseThrow());
        assertFalse(annotation("count").isPresent());
        Method unsupported = getter("unsupported");
        assertFalse(LOOKUP.getTypeAdapter(unsupported.getGenericReturnType(), unsupported.getAnnotations())
                .isPresent());
    }

    @Test
    void malformedStoredValuesAreRefused() throws Exception {
        // Two stored values for a single-valued attribute give a Left result rather than a thrown
        // exception.
        for (String singleValued : List.of("count", "text", "enabled")) {
            assertTrue(adapter(singleValued).convertFromStrings(getter(singleValued).getGenericReturnType(),
                    Optional.empty(), Set.of("1", "2"), Optional.empty()).isLeft());
        }
        // A bad URL or an unknown enum name is thrown during reading; a Duration with no TimeUnit
        // fails when it is written.
        IllegalStateException badUrl = assertThrows(IllegalStateException.class,
                () -> fromStrings("url", Set.of("not a url")));
        assertEquals("not a url is not a valid URL", badUrl.getMessage());
        assertThrows(IllegalArgumentException.class, () -> fromStrings("colour", Set.of("GREEN")));
        IllegalStateException noUnit = assertThrows(IllegalStateException.class,
                () -> toStrings("untimed", Duration.duration(1, SECONDS)));
        assertEquals("No annotation provided for TimeUnit", noUnit.getMessage());
    }
}
