/*
 * Maps int and Integer properties to a single NUMBER attribute, converting in decimal with
 * Integer.parseInt and Integer.toString.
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

public class IntegerTypeAdapter implements TypeAdapter<Integer> {

    @Override
    public boolean isApplicable(Type type) {
        return type.equals(int.class)
                || type.equals(Integer.class);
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
        // Only the primitive gets a "0" default, since it cannot be null; an Integer wrapper gets
        // no default.
        if (type.equals(int.class)) {
            attributeSchemaBuilder.setEmptyDefaultValues(Collections.singleton("0"));
        }
    }

    @Override
    public Either<IllegalStateException, Integer> convertFromStrings(
            Type type,
            Optional<Realm> unusedRealm,
            Set<String> value,
            Optional<Annotation> unusedAnnotation) {
        // {"42"} gives 42; an empty or multi-valued set gives a Left, while text such as "4.2", or
        // a number beyond the int range, throws NumberFormatException from inside map.
        return validateSingleValue(value).map(Integer::parseInt);
    }

    @Override
    public Set<String> convertToStrings(Type type, Integer value, Optional<Annotation> unusedAnnotation) {
        // The boxed value is unboxed for Integer.toString.
        return Collections.singleton(Integer.toString(value));
    }
}
