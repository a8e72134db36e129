// Stand-in for the server's JSON reader, which is not part of this library; Jackson does the parsing.
package org.braledex.openam.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.braledex.json.JsonValue;

/**
 * Reads JSON text into a {@link JsonValue}.
 */
public final class JsonValueBuilder {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonValueBuilder() {
    }

    /**
     * @param json The JSON text.
     * @return The value it holds.
     * @throws IllegalArgumentException When the text is not JSON.
     */
    public static JsonValue toJsonValue(String json) {
        try {
            return new JsonValue(MAPPER.readValue(json, Object.class));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Not JSON: " + json, e);
        }
    }
}
