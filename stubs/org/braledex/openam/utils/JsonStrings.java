// Stand-in for the server's JSON writer, which is not part of this library; Jackson does the writing.
package org.braledex.openam.utils;

import java.io.IOException;

import org.braledex.json.JsonValue;

/**
 * Writes a {@link JsonValue} as JSON text.
 */
public final class JsonStrings {

    private JsonStrings() {
    }

    /**
     * @param value The value to write.
     * @return Its JSON text.
     * @throws IOException When the value cannot be written.
     */
    public static String toString(JsonValue value) throws IOException {
        return JsonValueBuilder.MAPPER.writeValueAsString(value.getObject());
    }
}
