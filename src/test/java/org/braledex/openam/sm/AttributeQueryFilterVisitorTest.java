/*
 * Checks how AttributeQueryFilterVisitor evaluates query filters against a fixed map of attribute
 * names to stored string sets. The tests cover the boolean combinators, the case rules of text
 * filters, and numeric comparisons that parse the stored text according to the assertion value's
 * type.
 */
package org.braledex.openam.sm;

import static org.braledex.util.query.QueryFilter.and;
import static org.braledex.util.query.QueryFilter.contains;
import static org.braledex.util.query.QueryFilter.equalTo;
import static org.braledex.util.query.QueryFilter.greaterThan;
import static org.braledex.util.query.QueryFilter.lessThanOrEqualTo;
import static org.braledex.util.query.QueryFilter.or;
import static org.braledex.util.query.QueryFilter.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.braledex.util.query.QueryFilter;
import org.junit.jupiter.api.Test;

class AttributeQueryFilterVisitorTest {

    /**
     * Every value is stored as text. port and ratio act as numbers only when a numeric filter
     * parses them.
     */
    private static final Map<String, Set<String>> ATTRIBUTES = Map.of(
            "name", Set.of("ServerOne"),
            "port", Set.of("10"),
            "ratio", Set.of("1.5"));

    private static boolean matches(QueryFilter<String> filter) {
        // The map is passed as the visitor's parameter, so every filter is evaluated against these
        // same three attributes.
        return filter.accept(new AttributeQueryFilterVisitor(), ATTRIBUTES);
    }

    @Test
    void andAndOrCombineTheirSubFilters() {
        assertTrue(matches(and(List.of(equalTo("name", "ServerOne"), QueryFilter.alwaysTrue()))));
        assertFalse(matches(and(List.of(equalTo("name", "ServerOne"), QueryFilter.alwaysFalse()))));
        assertTrue(matches(or(List.of(equalTo("name", "other"), startsWith("name", "Server")))));
        // An empty and is true and an empty or is false, which matches the identities of the two
        // operators.
        assertTrue(matches(and(List.of())));
        assertFalse(matches(or(List.of())));
    }

    @Test
    void textFiltersMatchCaseAsTheirRulesSay() {
        // Equality and startsWith compare with case, while contains ignores it: "VERON" is found
        // in "ServerOne" but "server" does not start it.
        assertFalse(matches(equalTo("name", "serverone")));
        assertTrue(matches(contains("name", "VERON")));
        assertFalse(matches(startsWith("name", "server")));
        // Equality with the Long 10 does not match the stored text "10", and an attribute that is
        // absent makes the filter false instead of throwing.
        assertFalse(matches(equalTo("port", 10L)));
        assertFalse(matches(equalTo("missing", "x")));
    }

    @Test
    void numberFiltersParseTheStoredTextAsTheAssertionsType() {
        // The stored text is parsed to the type of the assertion value: "10" is compared as a Long
        // against 5L, and "1.5" as a floating-point number against 1.2.
        assertTrue(matches(greaterThan("port", 5L)));
        assertTrue(matches(greaterThan("ratio", 1.2)));
        assertTrue(matches(lessThanOrEqualTo("port", 10L)));
        assertFalse(matches(greaterThan("missing", 5L)));

        // "1.5" cannot be read as a Long, and the visitor reports this as unsupported with a
        // message naming the field.
        UnsupportedOperationException notLong =
                assertThrows(UnsupportedOperationException.class, () -> matches(greaterThan("ratio", 1L)));
        assertEquals("Value of field \"ratio\" is not a Long", notLong.getMessage());
        // An Integer assertion (5 rather than 5L) is refused even though "10" would parse, so the
        // boxed type of the assertion value matters.
        assertThrows(UnsupportedOperationException.class, () -> matches(greaterThan("port", 5)));
    }
}
