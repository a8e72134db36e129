/*
 * Maps a java.time.Instant property to a single DATE_TIME attribute without touching the schema.
 * Values are stored as the ISO-8601 text of Instant.toString and read back with Instant.parse, so
 * written values round-trip.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.validateSingleValue;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.time.Instant;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

public final class InstantTypeAdapter implements TypeAdapter<Instant> {
    @Override
    public boolean isApplicable(Type type) {
        return type.equals(Instant.class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return AttributeSyntax.DATE_TIME;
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
    public Either<IllegalStateException, Instant> convertFromStrings(
            Type type,
            Optional<Realm> unusedRealm,
            Set<String> value,
            Optional<Annotation> unusedAnnotation) {
        // An empty or multi-valued set gives a Left; text that Instant.parse cannot read throws
        // DateTimeParseException from inside map rather than becoming a Left.
        return validateSingleValue(value).map(Instant::parse);
    }

    @Override
    public Set<String> convertToStrings(Type type, Instant value, Optional<Annotation> unusedAnnotation) {
        // Realm and annotation play no part in either direction.
        return Collections.singleton(value.toString());
    }
}
