/*
 * Wraps another adapter for Optional<X> getters. isApplicable accepts the type only when the
 * OptionalTypedAdapters set holds an adapter for X, and every other method passes X and its work
 * to that inner adapter. Reads turn no stored values into Optional.empty() and a converted value
 * into a present Optional. Writes store an empty Optional as no values.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.firstGenericArg;
import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.getTypeAdapter;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.sm.annotations.model.UiType;

/**
 * Converts optional values of a simple or collection type: an empty Optional is stored as no value,
 * and a present one as its inner adapter stores it.
 */
public final class OptionalTypeAdapter implements TypeAdapter<Optional<?>> {

    /**
     * The adapters an Optional may wrap; only X types one of these accepts are supported.
     */
    private final Set<TypeAdapter<?>> optionalTypedAdapters;

    @Inject
    public OptionalTypeAdapter(@Named("OptionalTypedAdapters") Set<TypeAdapter<?>> optionalTypedAdapters) {
        this.optionalTypedAdapters = optionalTypedAdapters;
    }

    @Override
    public boolean isApplicable(Type type) {
        // The later innerAdapter calls use get() on this same lookup, so they rely on this check
        // having passed for the type.
        return type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType().equals(Optional.class)
                && getTypeAdapter(optionalTypedAdapters, firstGenericArg(type)).isPresent();
    }

    private TypeAdapter<?> innerAdapter(Type type) {
        return getTypeAdapter(optionalTypedAdapters, firstGenericArg(type)).get();
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return innerAdapter(type).getSyntax(firstGenericArg(type));
    }

    @Override
    public AttributeType getType(Type type) {
        return innerAdapter(type).getType(firstGenericArg(type));
    }

    @Override
    public Optional<UiType> getUiType(Type type) {
        return innerAdapter(type).getUiType(firstGenericArg(type));
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
        // The attribute is marked optional first, then the inner adapter adds its own settings for
        // X with the same annotation.
        attributeSchemaBuilder.setOptional();
        innerAdapter(type).augmentAttributeSchema(firstGenericArg(type), attributeSchemaBuilder, annotation);
    }

    @Override
    public Either<IllegalStateException, Optional<?>> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        // An empty set returns Optional.empty() without calling the inner adapter, whatever X is.
        if (value.isEmpty()) {
            return Either.right(Optional.empty());
        }
        // ofNullable turns a null right from the inner adapter into an empty Optional; a left
        // passes through unchanged.
        return innerAdapter(type).convertFromStrings(firstGenericArg(type), realm, value, annotation)
                .map(Optional::ofNullable);
    }

    @Override
    public Set<String> convertToStrings(Type type, Optional<?> value, Optional<Annotation> annotation) {
        // Optional.of(5L) is written as the inner adapter writes 5L, and Optional.empty() as an
        // empty set.
        return value.map(v -> innerAdapter(type).convertToStringsRaw(firstGenericArg(type), v, annotation))
                .orElse(Collections.emptySet());
    }
}
