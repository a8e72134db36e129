// Stand-in for the commons library's JSON value, which is not part of this library.
package org.braledex.json;

/**
 * Wraps a JSON value held as plain Java objects: maps, lists, strings, numbers, booleans or null.
 */
public class JsonValue {

    private final Object object;

    /**
     * @param object The wrapped value.
     */
    public JsonValue(Object object) {
        this.object = object;
    }

    /**
     * @return The wrapped value.
     */
    public Object getObject() {
        return object;
    }
}
