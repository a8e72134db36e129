/*
 * Describes a String-typed attribute getter as a single-valued string attribute in the schema, and
 * converts between the value and its stored set of strings. Each method ignores the annotation
 * argument.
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

public final class StringTypeAdapter implements TypeAdapter<String> {

    @Override
    public boolean isApplicable(Type type) {
        // The check is exact equality, so a parameterized type such as List<String> or
        // Optional<String> is not matched, even though it holds text.
        return type.equals(String.class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return AttributeSyntax.STRING;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE;
    }

    /**
     * Nothing is added to the schema, because plain text takes no annotation-driven settings here.
     */
    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    /**
     * The helper's failure is rebuilt as an IllegalStateException that keeps only its message, so
     * the original exception's type and stack trace are dropped.
     */
    @Override
    public Either<IllegalStateException, String> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // Text may be unset, so no value gives null; several values give a left.
        return convertToSingleValue(value).mapLeft(e -> new IllegalStateException(e.getMessage()));
    }

    @Override
    public Set<String> convertToStrings(Type type, String value, Optional<Annotation> annotation) {
        // Collections.singleton gives an immutable one-element set, so callers cannot add to what
        // is stored.
        return Collections.singleton(value);
    }
}
