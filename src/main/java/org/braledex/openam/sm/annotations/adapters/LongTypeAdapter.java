/*
 * Converts long and Long attributes to a single stored decimal string and back, shown in the
 * schema as a single number.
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

public class LongTypeAdapter implements TypeAdapter<Long> {

    @Override
    public boolean isApplicable(Type type) {
        // Both the primitive and the boxed type apply, so one adapter serves either getter.
        return type.equals(long.class)
                || type.equals(Long.class);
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
        // As for int, only the primitive, which cannot hold null, gets a default of 0.
        if (type.equals(long.class)) {
            // The default is the string 0, which convertFromStrings reads back as 0L.
            attributeSchemaBuilder.setEmptyDefaultValues(Collections.singleton("0"));
        }
    }

    @Override
    public Either<IllegalStateException, Long> convertFromStrings(
            Type type,
            Optional<Realm> unusedRealm,
            Set<String> value,
            Optional<Annotation> unusedAnnotation) {
        // Long.parseLong runs inside map, so a value such as 12a throws NumberFormatException from
        // this call rather than becoming a left; "-42" gives -42L.
        return validateSingleValue(value).map(Long::parseLong);
    }

    @Override
    public Set<String> convertToStrings(Type type, Long value, Optional<Annotation> unusedAnnotation) {
        // Long.toString(7L) gives "7", the form parseLong reads back.
        return Collections.singleton(Long.toString(value));
    }
}
