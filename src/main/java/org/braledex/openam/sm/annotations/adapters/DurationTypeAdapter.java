/*
 * Binds a property of the project's own Duration type to a single numeric attribute, storing a
 * plain count in the unit named by the property's TimeUnit annotation. Both convert methods read
 * that unit through getTimeUnit, so the annotation must be present for either direction.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.validateSingleValue;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.util.time.Duration;

public class DurationTypeAdapter implements TypeAdapter<Duration> {

    @Override
    public boolean isApplicable(Type type) {
        return type.equals(Duration.class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return AttributeSyntax.NUMBER;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE;
    }

    @Override
    public void augmentAttributeSchema(Type type, AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    @Override
    public Set<String> convertToStrings(Type type, Duration value, Optional<Annotation> annotation) {
        // The number written is value.to(unit) for the annotated unit, so the stored text carries
        // no unit of its own.
        return Collections.singleton(Long.toString(value.to(getTimeUnit(annotation))));
    }

    @Override
    public Either<IllegalStateException, Duration> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // With SECONDS as the unit, {"30"} becomes Duration.duration(30, SECONDS); non-numeric
        // text throws NumberFormatException from inside map instead of giving a Left, while an
        // empty or multi-valued set gives a Left.
        return validateSingleValue(value)
                .map(v -> Duration.duration(Long.parseLong(v), getTimeUnit(annotation)));
    }

    private java.util.concurrent.TimeUnit getTimeUnit(Optional<Annotation> annotation) {
        // A missing annotation throws IllegalStateException, and the cast requires the annotation
        // to be TimeUnit.
        return ((TimeUnit) annotation.orElseThrow(() -> new IllegalStateException("No annotation provided for TimeUnit")))
                .value();
    }

}
