/*
 * A read-only ConfigurationAttributes built once in a constructor. It holds attributes in a
 * CaseInsensitiveHashMap and placeholders in an insertion-ordered LinkedHashMap, each wrapped by
 * Collections.unmodifiableMap. Every read is passed on to one of those two maps, every mutator
 * throws UnsupportedOperationException, and no placeholder is ever reported as removed.
 */
package org.braledex.openam.sm;

import com.sun.identity.common.CaseInsensitiveHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.braledex.json.JsonPointer;
import org.braledex.openam.core.placeholder.AttributeValue;

class UnmodifiableConfigurationAttributes implements ConfigurationAttributes {

    private final Map<String, Set<String>> attributes;
    private final Map<JsonPointer, AttributeValue> placeholders;

    /**
     * Both maps are empty here, so size() is 0, isEmpty() is true and every lookup returns null or
     * false.
     */
    UnmodifiableConfigurationAttributes() {
        this.attributes = Collections.emptyMap();
        this.placeholders = Collections.emptyMap();
    }

    /**
     * The source is read as a Map for its attributes and through getPlaceholders() for
     * placeholders. The LinkedHashMap copy keeps the source's placeholder iteration order, but the
     * value objects themselves are shared, not duplicated.
     */
    UnmodifiableConfigurationAttributes(ConfigurationAttributes attributes) {
        this.attributes = Collections.unmodifiableMap(new CaseInsensitiveHashMap(attributes));
        this.placeholders = Collections.unmodifiableMap(new LinkedHashMap<>(attributes.getPlaceholders()));
    }

    /**
     * Used when only plain attribute sets exist, so the placeholder side is always empty.
     */
    UnmodifiableConfigurationAttributes(Map<String, Set<String>> attributes) {
        this.attributes = Collections.unmodifiableMap(new CaseInsensitiveHashMap(attributes));
        this.placeholders = Collections.emptyMap();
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
        // Key lookups go through the CaseInsensitiveHashMap built in the constructor, not through
        // the caller's original map.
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
        // All four Map mutators reject the call. The views from keySet, values and entrySet come
        // from the unmodifiable wrapper, so they cannot change the contents either.
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(Map<? extends String, ? extends Set<String>> m) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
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
        throw new UnsupportedOperationException();
    }

    @Override
    public AttributeValue getPlaceholder(JsonPointer key) {
        return placeholders.get(key);
    }

    @Override
    public void putPlaceholder(JsonPointer key, AttributeValue value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AttributeValue removePlaceholder(JsonPointer key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<JsonPointer> getRemovedPlaceholders() {
        // Always empty, because removePlaceholder throws and nothing can ever be removed.
        return Collections.emptySet();
    }

    @Override
    public Map<JsonPointer, AttributeValue> getPlaceholders() {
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
        // The exact-class check means another ConfigurationAttributes type with identical contents
        // compares unequal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UnmodifiableConfigurationAttributes that = (UnmodifiableConfigurationAttributes) o;
        return attributes.equals(that.attributes) && placeholders.equals(that.placeholders);
    }

    @Override
    public int hashCode() {
        // Hashes the same two maps that equals compares, keeping the two methods consistent.
        return Objects.hash(attributes, placeholders);
    }

    @Override
    public String toString() {
        return "UnmodifiableConfigurationAttributes{" +
                "attributes=" + attributes +
                ", placeholders=" + placeholders +
                '}';
    }
}
