// Stand-in for the server's collection helpers, which are not part of this library.
package org.braledex.openam.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Small collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * @param values The values.
     * @param <T> The type of the values.
     * @return A set of the values in the order given.
     */
    @SafeVarargs
    public static <T> Set<T> asSet(T... values) {
        return new LinkedHashSet<>(Arrays.asList(values));
    }

    /**
     * @param collection The collection.
     * @param <T> The type of its items.
     * @return Its first item, or null when it is empty.
     */
    public static <T> T getFirstItem(Collection<T> collection) {
        return collection.isEmpty() ? null : collection.iterator().next();
    }
}
