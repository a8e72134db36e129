/*
 * Converts char[] password attributes to one stored string and back, marked with the password
 * syntax in the schema.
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

/**
 * Adapts passwords, held as {@code char[]} so that callers can clear them after use.
 */
public final class PasswordTypeAdapter implements TypeAdapter<char[]> {

    @Override
    public boolean isApplicable(Type type) {
        // Only the char[] array class applies; a String getter is not matched here.
        return type.equals(char[].class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        // The PASSWORD syntax, not STRING, sets this attribute apart from plain text ones in the
        // schema.
        return AttributeSyntax.PASSWORD;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE;
    }

    /**
     * Adds nothing to the schema; a password has no default value here.
     */
    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    /**
     * The error from convertToSingleValue is rewrapped as an IllegalStateException, keeping only
     * its message, to fit the return type.
     */
    @Override
    public Either<IllegalStateException, char[]> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // An unset password gives null; several values give a left.
        return convertToSingleValue(value)
                .map(password -> password == null ? null : password.toCharArray())
                .mapLeft(e -> new IllegalStateException(e.getMessage()));
    }

    @Override
    public Set<String> convertToStrings(Type type, char[] value, Optional<Annotation> annotation) {
        // The chars {'a','b'} are stored as the single value "ab"; convertFromStrings turns it
        // back into a new array.
        return Collections.singleton(new String(value));
    }
}
