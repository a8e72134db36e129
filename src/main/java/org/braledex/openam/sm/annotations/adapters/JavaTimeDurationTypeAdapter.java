/*
 * Binds a java.time.Duration property to a single numeric attribute, stored as a whole count of
 * the unit given by the property's TimeUnit annotation. getTimeUnit turns that annotation's
 * java.util.concurrent.TimeUnit into a ChronoUnit, which both convert methods use, so the
 * annotation is required for either direction.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.validateSingleValue;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.time.temporal.TemporalUnit;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

public class JavaTimeDurationTypeAdapter implements TypeAdapter<java.time.Duration> {

    @Override
    public boolean isApplicable(Type type) {
        return type.equals(java.time.Duration.class);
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
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    @Override
    public Set<String> convertToStrings(Type type, java.time.Duration value, Optional<Annotation> annotation) {
        // dividedBy returns the whole number of units, truncated: with MINUTES, five and a half
        // minutes is written as "5", so the remainder does not survive a round trip.
        return Collections.singleton(Long.toString(value.dividedBy(getTimeUnit(annotation).getDuration())));
    }

    @Override
    public Either<IllegalStateException, java.time.Duration> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // With MINUTES, {"5"} gives a five-minute duration; non-numeric text throws
        // NumberFormatException from inside map, while an empty or multi-valued set gives a Left.
        return validateSingleValue(value)
                .map(v -> java.time.Duration.of(Long.parseLong(v), getTimeUnit(annotation)));
    }

    private TemporalUnit getTimeUnit(Optional<Annotation> annotation) {
        // A missing annotation throws IllegalStateException, and the cast requires the annotation
        // to be TimeUnit.
        return ((TimeUnit) annotation.orElseThrow(() -> new IllegalStateException("No annotation provided for TimeUnit")))
                .value().toChronoUnit();
    }

}
