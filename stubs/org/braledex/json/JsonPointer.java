// Stand-in for the commons library's JSON pointer, which is not part of this library.
package org.braledex.json;

import java.util.Objects;

/**
 * A pointer to a place in a JSON document, such as {@code /a/b}.
 */
public final class JsonPointer {

    private final String pointer;

    /**
     * @param pointer The pointer's text.
     */
    public JsonPointer(String pointer) {
        this.pointer = pointer;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonPointer && Objects.equals(pointer, ((JsonPointer) o).pointer);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pointer);
    }
}
