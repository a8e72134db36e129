/*
 * Checks the two sub config holders: a Singleton keeps only the last value set and empties on
 * delete, a Multiple edits the very map it was built from, and neither gives defaults.
 */
package org.braledex.openam.sm.annotations.subconfigs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SubConfigsTest {

    @Test
    void singletonHoldsWhatWasLastSet() throws Exception {
        Singleton<String> singleton = Singleton.of("first");
        singleton.set("second");
        assertEquals("second", singleton.get());

        singleton.delete();
        assertNull(singleton.get());
        // A Singleton made with of has no defaults to give, so asking for them throws instead of
        // returning null.
        assertThrows(UnsupportedOperationException.class, singleton::defaults);
    }

    @Test
    void multipleWritesThroughToTheMapItWasGiven() throws Exception {
        Map<String, String> held = new HashMap<>(Map.of("a", "1"));
        Multiple<String> multiple = Multiple.of(held);
        multiple.add("b", "2");
        multiple.update("a", "3");
        multiple.delete("b");

        // After adding b, changing a to 3 and deleting b, the caller's own map holds just a=3, so
        // Multiple writes through to the map it was given.
        assertEquals(Map.of("a", "3"), held);
        assertEquals(Set.of("a"), multiple.idSet());
        // A Multiple built on a null map answers a lookup with null.
        assertNull(Multiple.<String>of(null).get("a"));
        assertThrows(UnsupportedOperationException.class, multiple::defaults);
    }
}
