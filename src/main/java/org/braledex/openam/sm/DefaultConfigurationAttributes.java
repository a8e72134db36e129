/*
 * Works as a map from attribute names to value sets: every Map method delegates to a
 * case-insensitive map. Alongside it, two insertion-ordered collections record placeholder values
 * by JSON pointer and the pointers whose placeholders were removed. The placeholder methods keep
 * these two collections in step: putting a placeholder takes its pointer out of the removed set,
 * and removing one adds it. Equality and the hash cover all three parts.
 */
package org.braledex.openam.sm;

import com.sun.identity.common.CaseInsensitiveHashMap;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.braledex.json.JsonPointer;
import org.braledex.openam.core.placeholder.AttributeValue;

/**
 * Default implementation of {@code ConfigurationAttributes}, backed by a case insensitive map and with
 * support for tracking placeholders and removed placeholders.
 *
 */
class DefaultConfigurationAttributes implements ConfigurationAttributes {

    private final Map<String, Set<String>> attributes;
    /**
     * A LinkedHashMap, so iteration follows the order in which placeholders were first added.
     */
    private final Map<JsonPointer, AttributeValue> placeholders;
    /**
     * Pointers whose placeholders were removed, kept so that a removal can be told apart from a
     * pointer that never had one.
     */
    private final Set<JsonPointer> removedPlaceholders;

    /**
     * Construct a new empty instance.
     */
    DefaultConfigurationAttributes() {
        this.attributes = new CaseInsensitiveHashMap();
        this.placeholders = new LinkedHashMap<>();
        this.removedPlaceholders = new LinkedHashSet<>();
    }

    /**
     * Construct a new empty instance with an initial capacity.
     *
     * @param initialSize the initial size of the map.
     */
    DefaultConfigurationAttributes(int initialSize) {
        this.attributes = new CaseInsensitiveHashMap(initialSize);
        this.placeholders = new LinkedHashMap<>();
        this.removedPlaceholders = new LinkedHashSet<>();
    }

    /**
     * Construct a new instance with the values copied from the supplied {@code ConfigurationAttributes}.
     *
     * @param attributes the set of attributes to copy.
     */
    DefaultConfigurationAttributes(ConfigurationAttributes attributes) {
        // New Linked collections are created for placeholder state, so later placeholder puts and
        // removes on the copy do not change the source's collections.
        this.attributes = new CaseInsensitiveHashMap(attributes);
        this.placeholders = new LinkedHashMap<>(attributes.getPlaceholders());
        this.removedPlaceholders = new LinkedHashSet<>(attributes.getRemovedPlaceholders());
    }

    /**
     * Construct a new instance with the values copied from the supplied {@code Map}.
     *
     * @param attributes the set of attributes to copy.
     */
    DefaultConfigurationAttributes(Map<String, Set<String>> attributes) {
        // Only plain attributes come from the map, so placeholder and removal tracking start
        // empty.
        this.attributes = new CaseInsensitiveHashMap(attributes);
        this.placeholders = new LinkedHashMap<>();
        this.removedPlaceholders = new LinkedHashSet<>();
    }

    @Override
    public int size() {
        return attributes.size();
    }

    @Override
    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return attributes.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return attributes.containsValue(value);
    }

    @Override
    public Set<String> get(Object key) {
        return attributes.get(key);
    }

    @Override
    public Set<String> put(String key, Set<String> value) {
        return attributes.put(key, value);
    }

    @Override
    public Set<String> remove(Object key) {
        return attributes.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Set<String>> m) {
        attributes.putAll(m);
    }

    @Override
    public void clear() {
        attributes.clear();
    }

    @Override
    public Set<String> keySet() {
        return attributes.keySet();
    }

    @Override
    public Collection<Set<String>> values() {
        return attributes.values();
    }

    @Override
    public Set<Map.Entry<String, Set<String>>> entrySet() {
        return attributes.entrySet();
    }

    @Override
    public void putAllPlaceholders(Map<JsonPointer, AttributeValue> placeholders) {
        // A null or empty argument does nothing. Otherwise each supplied pointer also leaves the
        // removed set; for example, a pointer removed and then supplied again ends up only in the
        // placeholders.
        if (placeholders != null && !placeholders.isEmpty()) {
            this.placeholders.putAll(placeholders);
            this.removedPlaceholders.removeAll(placeholders.keySet());
        }
    }

    @Override
    public AttributeValue getPlaceholder(JsonPointer key) {
        return placeholders.get(key);
    }

    @Override
    public void putPlaceholder(JsonPointer key, AttributeValue value) {
        this.placeholders.put(key, value);
        // Re-adding a placeholder cancels any earlier removal of the same pointer.
        this.removedPlaceholders.remove(key);
    }

    @Override
    public AttributeValue removePlaceholder(JsonPointer key) {
        // The removal is recorded even when no placeholder existed, in which case the
        // LinkedHashMap returns null.
        removedPlaceholders.add(key);
        return placeholders.remove(key);
    }

    @Override
    public Set<JsonPointer> getRemovedPlaceholders() {
        // The live set is returned, so changes made by a caller alter this object's state and its
        // equality.
        return removedPlaceholders;
    }

    @Override
    public Map<JsonPointer, AttributeValue> getPlaceholders() {
        // The live map is returned, not a copy; changes go straight into placeholder state without
        // updating the removed set.
        return placeholders;
    }

    @Override
    public boolean containsPlaceholder(JsonPointer key) {
        return placeholders.containsKey(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so another ConfigurationAttributes implementation with
        // the same content never compares equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DefaultConfigurationAttributes that = (DefaultConfigurationAttributes) o;
        return Objects.equals(attributes, that.attributes)
                && Objects.equals(getPlaceholders(), that.getPlaceholders())
                && Objects.equals(getRemovedPlaceholders(), that.getRemovedPlaceholders());
    }

    @Override
    public int hashCode() {
        return Objects.hash(attributes, getPlaceholders(), getRemovedPlaceholders());
    }

    @Override
    public String toString() {
        return "DefaultConfigurationAttributes{"
                + "attributes=" + attributes
                + ", placeholders=" + placeholders
                + ", removedPlaceholders=" + removedPlaceholders + '}';
     }
}
