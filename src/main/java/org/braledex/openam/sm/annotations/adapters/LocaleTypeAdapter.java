/*
 * Converts a java.util.Locale attribute to one stored string and back, using the language tag form
 * in both directions.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.validateSingleValue;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

/**
 * Adapts locales, stored as their IETF language tag such as {@code en-GB}.
 */
public final class LocaleTypeAdapter implements TypeAdapter<Locale> {

    @Override
    public boolean isApplicable(Type type) {
        // Only the exact Locale class applies; no subtype or Optional<Locale> is matched here.
        return type.equals(Locale.class);
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        // Shown as a plain string attribute, so any text may be entered; it is only parsed when
        // read.
        return AttributeSyntax.STRING;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE;
    }

    /**
     * Adds nothing to the schema: a locale has no default or range to set.
     */
    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    @Override
    public Either<IllegalStateException, Locale> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // validateSingleValue must give one string before parsing. Locale.forLanguageTag("en-GB")
        // gives language en and country GB, and toLanguageTag() below writes it back as en-GB.
        return validateSingleValue(value).map(Locale::forLanguageTag);
    }

    @Override
    public Set<String> convertToStrings(Type type, Locale value, Optional<Annotation> annotation) {
        return Collections.singleton(value.toLanguageTag());
    }
}
