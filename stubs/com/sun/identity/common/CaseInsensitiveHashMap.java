// Stand-in for the server's case-insensitive map, which is not part of this library.
package com.sun.identity.common;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map whose String keys match regardless of case. A key keeps the case it was first put with.
 *
 * @param <K> The key type, in practice String.
 * @param <V> The value type.
 */
public class CaseInsensitiveHashMap<K, V> extends TreeMap<K, V> {

    /**
     * Creates an empty map.
     */
    public CaseInsensitiveHashMap() {
        super((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a), String.valueOf(b)));
    }

    /**
     * Creates an empty map; a tree map needs no capacity, so the size is only a hint.
     *
     * @param initialCapacity The expected size.
     */
    public CaseInsensitiveHashMap(int initialCapacity) {
        this();
    }

    /**
     * Creates a map holding the given entries.
     *
     * @param map The entries to copy.
     */
    public CaseInsensitiveHashMap(Map<? extends K, ? extends V> map) {
        this();
        putAll(map);
    }
}
