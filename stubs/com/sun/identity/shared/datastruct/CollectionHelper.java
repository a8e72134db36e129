// Stand-in for the server's collection helpers, which are not part of this library.
package com.sun.identity.shared.datastruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reads values out of multi-valued attribute maps.
 */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    /**
     * @param map The attribute map.
     * @param name The attribute name.
     * @return The attribute's first value, or null when it has none.
     */
    public static String getMapAttr(Map<String, Set<String>> map, String name) {
        Set<String> values = map.get(name);
        return values == null || values.isEmpty() ? null : values.iterator().next();
    }

    /**
     * Reads {@code "[i]=value"} entries back into a list in index order.
     *
     * @param values The indexed entries.
     * @return The values, ordered by their index.
     */
    public static List<String> toValueList(Set<String> values) {
        TreeMap<Integer, String> ordered = new TreeMap<>();
        for (String entry : values) {
            int end = entry.indexOf("]=");
            ordered.put(Integer.parseInt(entry.substring(1, end)), entry.substring(end + 2));
        }
        return new ArrayList<>(ordered.values());
    }
}
