/*
 * Adapts java.net.URL attributes to a single-valued schema entry of URL syntax, writing a value as
 * its toString text and reading it back by parsing one string with the URL constructor.
 */
package org.braledex.openam.sm.annotations.adapters;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

/**
 * A TypeAdapter for {@link java.net.URL}.
 * <p>
 *     Maps single values to Strings in the default format used by the {@link URL} object.
 * </p>
 */
public class URLTypeAdapter implements TypeAdapter<URL> {

    @Override
    public boolean isApplicable(Type type) {
        // Exact class equality, so generic or other types never match this adapter.
        return type.equals(URL.class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return AttributeSyntax.URL;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE;
    }

    @Override
    public void augmentAttributeSchema(Type type, AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
        //nothing to do here!
    }

    @Override
    public Set<String> convertToStrings(Type type, URL value, Optional<Annotation> annotation) {
        // Always yields a one-element set; a null value fails here with a NullPointerException.
        return Collections.singleton(value.toString());
    }

    @Override
    public Either<IllegalStateException, URL> convertFromStrings(Type type, Optional<Realm> realm, Set<String> value,
            Optional<Annotation> annotation) {
        // AdapterUtils.validateSingleValue checks the incoming set; the mapper runs only on its
        // success value, and any failure it returns is passed back unchanged.
        return AdapterUtils.validateSingleValue(value).map(v -> {
            try {
                return new URL(v);
            } catch (MalformedURLException e) {
                // Thrown from inside the mapper, so it propagates out of convertFromStrings; the
                // message carries the rejected text, for example "abc is not a valid URL".
                throw new IllegalStateException(v + " is not a valid URL");
            }
        });
    }
}
