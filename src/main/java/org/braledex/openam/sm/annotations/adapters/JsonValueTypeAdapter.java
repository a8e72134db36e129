/*
 * Maps a JsonValue property to a single JSON attribute, writing it as serialized JSON text and
 * parsing it back with JsonValueBuilder. Reading tolerates an absent value, whereas writing turns
 * a serialization failure into an exception.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.convertToSingleValue;

import io.vavr.control.Either;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Optional;
import java.util.Set;

import org.braledex.json.JsonValue;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.utils.JsonStrings;
import org.braledex.openam.utils.JsonValueBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonValueTypeAdapter implements TypeAdapter<JsonValue> {

    private static final Logger LOGGER = LoggerFactory.getLogger(JsonValueTypeAdapter.class);

    @Override
    public boolean isApplicable(Type type) {
        return type.equals(JsonValue.class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return AttributeSyntax.JSON;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE;
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    @Override
    public Set<String> convertToStrings(Type type, JsonValue value, Optional<Annotation> annotation) {
        try {
            // Set.of gives an immutable one-element set.
            return Set.of(JsonStrings.toString(value));
        } catch (IOException e) {
            // The IOException is logged with its stack trace, and the IllegalStateException then
            // thrown carries only a fixed message, not the cause.
            LOGGER.error("Error converting JSON to String", e);
            throw new IllegalStateException("Illegal JsonValue");
        }
    }

    @Override
    public Either<IllegalStateException, JsonValue> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // An empty set gives Right(null) instead of an error, because the null check skips
        // parsing; more than one value gives a Left whose IllegalStateException wraps the original
        // IllegalArgumentException as its cause.
        return convertToSingleValue(value)
                .map(json -> json == null ? null : JsonValueBuilder.toJsonValue(json))
                .mapLeft(IllegalStateException::new);
    }

}
