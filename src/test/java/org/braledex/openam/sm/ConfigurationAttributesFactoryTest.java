/*
 * Exercises the ConfigurationAttributesFactory ways of building ConfigurationAttributes. These are
 * case-insensitive attribute maps, placeholder values keyed by JSON pointer with a record of
 * removed pointers, copies that carry that placeholder state, and read-only forms that refuse
 * every change through the map, its views and the placeholder methods.
 */
package org.braledex.openam.sm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.braledex.json.JsonPointer;
import org.braledex.openam.core.placeholder.AttributeValue;
import org.junit.jupiter.api.Test;

class ConfigurationAttributesFactoryTest {

    /**
     * One pointer and one placeholder value are reused across the tests, and they matter only
     * through equality.
     */
    private static final JsonPointer PORT = new JsonPointer("/port");
    private static final AttributeValue PORT_VALUE = new AttributeValue("&{port}", false);

    @Test
    void attributeNamesMatchRegardlessOfCase() {
        // Lookup, containment and removal ignore the case of the key, but keySet keeps the
        // spelling the key was put with.
        ConfigurationAttributes attributes = ConfigurationAttributesFactory.create();
        attributes.put("ServerName", Set.of("a"));

        assertEquals(Set.of("a"), attributes.get("servername"));
        assertTrue(attributes.containsKey("SERVERNAME"));
        assertEquals(Set.of("ServerName"), attributes.keySet());
        attributes.remove("SERVERname");
        assertTrue(attributes.isEmpty());
    }

    @Test
    void placeholderRemovalIsTrackedUntilThePlaceholderIsPutAgain() {
        ConfigurationAttributes attributes = ConfigurationAttributesFactory.create(4);
        attributes.putPlaceholder(PORT, PORT_VALUE);

        // removePlaceholder returns the value it removed and records the pointer as removed, so
        // containsPlaceholder becomes false.
        assertEquals(PORT_VALUE, attributes.removePlaceholder(PORT));
        assertTrue(attributes.getRemovedPlaceholders().contains(PORT));
        assertFalse(attributes.containsPlaceholder(PORT));

        // Putting the pointer back, here through putAllPlaceholders, clears it from the removed
        // set again.
        attributes.putAllPlaceholders(Map.of(PORT, PORT_VALUE));
        assertTrue(attributes.getRemovedPlaceholders().isEmpty());
        assertEquals(PORT_VALUE, attributes.getPlaceholder(PORT));
    }

    @Test
    void createCopiesAttributesAndCarriesPlaceholdersAndRemovalsOver() {
        ConfigurationAttributes source = ConfigurationAttributesFactory.create(Map.of("a", Set.of("1")));
        source.putPlaceholder(PORT, PORT_VALUE);
        // Removing a pointer that was never put still records it as removed, which lets the copy
        // be checked for carrying removals.
        source.removePlaceholder(new JsonPointer("/gone"));

        // The cast makes the call resolve to the Map overload of create. The test shows that this
        // overload, when handed ConfigurationAttributes, still copies placeholders and removed
        // pointers.
        ConfigurationAttributes copy = ConfigurationAttributesFactory.create((Map<String, Set<String>>) source);

        assertEquals(source, copy);
        assertEquals(Set.of(new JsonPointer("/gone")), copy.getRemovedPlaceholders());
        // The copy has its own storage, so adding to it leaves the source unchanged.
        copy.put("b", Set.of("2"));
        assertFalse(source.containsKey("b"));
        // The cast picks the overload for the null argument, and a null map gives an empty result
        // rather than a failure.
        assertTrue(ConfigurationAttributesFactory.create((Map<String, Set<String>>) null).isEmpty());
    }

    @Test
    void unmodifiableAttributesRefuseEveryChange() {
        ConfigurationAttributes source = ConfigurationAttributesFactory.create();
        source.put("a", Set.of("1"));
        source.putPlaceholder(PORT, PORT_VALUE);
        ConfigurationAttributes unmodifiable = ConfigurationAttributesFactory.createUnmodifiable(source);
        // The single-entry form keeps the case-insensitive lookup, so the key "A" is found as "a".
        ConfigurationAttributes single = ConfigurationAttributesFactory.of("A", Set.of("1"));

        assertEquals(Set.of("1"), single.get("a"));
        assertEquals(PORT_VALUE, unmodifiable.getPlaceholder(PORT));
        // A read-only copy of a plain map with the key "a" equals the single entry put under "A",
        // so equality does not depend on key case.
        assertEquals(single, ConfigurationAttributesFactory.createUnmodifiable(Map.of("a", Set.of("1"))));
        ConfigurationAttributes empty = ConfigurationAttributesFactory.empty();
        // Every mutator, for attributes and placeholders alike, throws on all three read-only
        // kinds: a wrapped copy, a single entry and the empty instance.
        for (ConfigurationAttributes attributes : List.of(unmodifiable, single, empty)) {
            assertThrows(UnsupportedOperationException.class, () -> attributes.put("b", Set.of()));
            assertThrows(UnsupportedOperationException.class, () -> attributes.remove("a"));
            assertThrows(UnsupportedOperationException.class, attributes::clear);
            assertThrows(UnsupportedOperationException.class, () -> attributes.putAll(Map.of()));
            assertThrows(UnsupportedOperationException.class, () -> attributes.putPlaceholder(PORT, PORT_VALUE));
            assertThrows(UnsupportedOperationException.class, () -> attributes.removePlaceholder(PORT));
            assertThrows(UnsupportedOperationException.class, () -> attributes.putAllPlaceholders(Map.of()));
        }
        // The collection views and the placeholder map are also read-only, so the contents cannot
        // be changed through them.
        assertThrows(UnsupportedOperationException.class, () -> unmodifiable.keySet().remove("a"));
        assertThrows(UnsupportedOperationException.class, () -> unmodifiable.values().clear());
        assertThrows(UnsupportedOperationException.class,
                () -> unmodifiable.entrySet().iterator().next().setValue(Set.of()));
        assertThrows(UnsupportedOperationException.class, () -> unmodifiable.getPlaceholders().remove(PORT));
        assertEquals(Set.of("1"), unmodifiable.get("A"));
        // empty returns one shared instance, and a lookup on it gives null.
        assertSame(ConfigurationAttributesFactory.empty(), ConfigurationAttributesFactory.empty());
        assertNull(ConfigurationAttributesFactory.empty().get("a"));
    }
}
