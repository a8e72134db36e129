/*
 * Maps boolean and Boolean properties onto a single-valued BOOLEAN attribute and converts between
 * them and stored string sets. augmentAttributeSchema only configures the schema builder, while
 * the convert methods work on values alone, so the two paths are independent.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.convertToSingleValue;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.utils.StringUtils;

public final class BooleanTypeAdapter implements TypeAdapter<Boolean> {

    @Override
    public boolean isApplicable(Type type) {
        return type.equals(boolean.class)
                || type.equals(Boolean.class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return AttributeSyntax.BOOLEAN;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE;
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotationOptional) {
        // Only the primitive gets a "false" default, since it cannot hold null; a Boolean wrapper
        // is left without one.
        if (type.equals(boolean.class)) {
            attributeSchemaBuilder.setEmptyDefaultValues(Collections.singleton("false"));
        }
        annotationOptional.ifPresent(annotation -> {
            // Any other annotation type is ignored, so custom true and false names come only from
            // BooleanValues.
            if (!(annotation instanceof BooleanValues)) {
                return;
            }
            final BooleanValues booleanValues = (BooleanValues) annotation;
            // Blank keys, including the annotation's default, become empty Optionals so the
            // builder receives no key at all.
            final Optional<String> trueI18nKey = Optional.of(booleanValues.trueI18nKey())
                    .filter(StringUtils::isNotBlank);
            final Optional<String> falseI18nKey = Optional.of(booleanValues.falseI18nKey())
                    .filter(StringUtils::isNotBlank);
            attributeSchemaBuilder.addBooleanValues(
                    booleanValues.trueValue(),
                    trueI18nKey,
                    booleanValues.falseValue(),
                    falseI18nKey
            );
        });
    }

    @Override
    public Either<IllegalStateException, Boolean> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // An empty set gives Right(null), and Boolean.parseBoolean(null) is false; {"TRUE"} gives
        // true and {"yes"} gives false, as only a case-insensitive "true" parses as true. Two or
        // more values stay a Left, rebuilt as an IllegalStateException with the same message.
        return convertToSingleValue(value)
                .map(Boolean::parseBoolean)
                .mapLeft(e -> new IllegalStateException(e.getMessage()));
    }

    @Override
    public Set<String> convertToStrings(Type type, Boolean value, Optional<Annotation> annotation) {
        return Collections.singleton(Boolean.toString(value));
    }
}
