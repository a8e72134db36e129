/*
 * Describes enum properties as single-choice string attributes and converts between constants and
 * their names. augmentAttributeSchema lists every constant as a Choice, taking an optional i18n
 * key from the I18nKey annotation on the constant's field, and the convert methods use Enum.name
 * and Enum.valueOf, so stored values are the constants' exact names.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.validateSingleValue;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.braledex.openam.annotations.sm.I18nKey;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

/**
 * Adapts enums.
 */
public final class EnumTypeAdapter implements TypeAdapter<Enum> {

    @Override
    public boolean isApplicable(Type type) {
        // Only Class instances qualify; parameterized or wildcard types fail the instanceof check.
        return type instanceof Class && ((Class) type).isEnum();
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return AttributeSyntax.STRING;
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.SINGLE_CHOICE;
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
        // getEnumConstants returns constants in declaration order, so choices appear in that
        // order; the property's annotation is not used here.
        final List<Choice> choices = Arrays.stream(((Class<? extends Enum>) type).getEnumConstants())
                .map(e -> new Choice(e.name(), getAnnotatedI18nKey(e)))
                .collect(Collectors.toList());
        attributeSchemaBuilder.addStaticChoiceValues(choices);
    }

    /**
     * Reads the I18nKey annotation from the static field that backs the constant, returning null
     * when the field has none.
     */
    private String getAnnotatedI18nKey(Enum<?> e) {
        String i18nKey = null;
        try {
            // getDeclaringClass gives the enum type even for a constant with its own body, so the
            // field is looked up by the constant's name on that type.
            I18nKey i18nKeyAnnotation = e.getDeclaringClass().getDeclaredField(e.name()).getAnnotation(I18nKey.class);
            if (i18nKeyAnnotation != null) {
                i18nKey = i18nKeyAnnotation.value();
            }
        } catch (NoSuchFieldException ignored) {}
        return i18nKey;
    }

    @Override
    public Either<IllegalStateException, Enum> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // The match is exact and case-sensitive: {"RED"} gives RED, while an unknown name makes
        // Enum.valueOf throw IllegalArgumentException inside map rather than producing a Left; an
        // empty or multi-valued set gives a Left.
        return validateSingleValue(value).map(v -> Enum.valueOf((Class) type, v));
    }

    @Override
    public Set<String> convertToStrings(Type type, Enum value, Optional<Annotation> annotation) {
        return Collections.singleton(value.name());
    }

    /**
     * A choice of values for an enum entry, optionally also with a translated name.
     */
    public static class Choice {

        /**
         * The constant's name, used as the stored value.
         */
        private final String name;
        /**
         * May be null; getI18nKey wraps it in an Optional.
         */
        private final String i18nKey;

        private Choice(String name, String i18nKey) {
            this.name = name;
            this.i18nKey = i18nKey;
        }

        public static Choice of(String name) {
            return new Choice(name, null);
        }

        public static Choice of(String name, String i18nKey) {
            return new Choice(name, i18nKey);
        }

        public String getName() {
            return name;
        }

        public Optional<String> getI18nKey() {
            return Optional.ofNullable(i18nKey);
        }

    }
}
