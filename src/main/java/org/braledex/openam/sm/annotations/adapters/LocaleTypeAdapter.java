package org.braledex.openam.sm.annotations.adapters;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

/**
 * Not yet written.
 */
public class LocaleTypeAdapter implements TypeAdapter<Object> {

    @Override
    public boolean isApplicable(Type type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AttributeType getType(Type type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void augmentAttributeSchema(Type type, AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Either<IllegalStateException, Object> convertFromStrings(Type type, Optional<Realm> realm,
            Set<String> value, Optional<Annotation> annotation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> convertToStrings(Type type, Object value, Optional<Annotation> annotation) {
        throw new UnsupportedOperationException();
    }
}
