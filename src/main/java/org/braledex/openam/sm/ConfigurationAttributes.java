package org.braledex.openam.sm;

import java.util.Map;
import java.util.Set;

import org.braledex.json.JsonPointer;
import org.braledex.openam.core.placeholder.AttributeValue;

/**
 * A multi-valued attribute map that also holds placeholder values keyed by JsonPointer, apart from
 * the map entries. It records which placeholders have been removed, and each placeholder value
 * carries an encrypted flag.
 */
public interface ConfigurationAttributes extends Map<String, Set<String>> {

    /**
     * @param placeholders An attribute set containing placeholder values.
     */
    void putAllPlaceholders(Map<JsonPointer, AttributeValue> placeholders);

    /**
     * @param key The key of the sensitive entry to fetch.
     * @return The value of the placeholder stored under that key, or {@code null} if such key does not exist. The
     *          {@link AttributeValue} should include both the value and a flag showing if it is encrypted or not.
     */
    AttributeValue getPlaceholder(JsonPointer key);

    /**
     * Places a value within the sensitive storage to be set as an attribute.
     *
     * @param key The key to store the value under.
     * @param value The value to store.
     */
    void putPlaceholder(JsonPointer key, AttributeValue value);

    /**
     * Removes the value from the sensitive storage.
     *
     * @param key The key to remove.
     * @return The value in the storage - this may be null.
     */
    AttributeValue removePlaceholder(JsonPointer key);

    /**
     * @return The removed placeholders from this Config instance.
     */
    Set<JsonPointer> getRemovedPlaceholders();

    /**
     * @return all placeholders
     */
    Map<JsonPointer, AttributeValue> getPlaceholders();

    /**
     * Query for placeholders existence.
     *
     * @param key The key to search.
     * @return {@code true} if present.
     */
    boolean containsPlaceholder(JsonPointer key);
}
