/*
 * Handles Set-of-enum properties as multiple-choice attributes by delegating each element to the
 * injected enum adapter. Applicability, syntax, schema choices and per-element conversion all hand
 * that adapter the set's first type argument, taken by firstGenericArg, so every method expects a
 * parameterized Set type.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.firstGenericArg;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

public final class EnumSetTypeAdapter implements TypeAdapter<Set<? extends Enum>> {

    /**
     * The single-enum adapter that does the work for each element.
     */
    private final TypeAdapter<Enum> enumTypeAdapter;

    @Inject
    public EnumSetTypeAdapter(TypeAdapter<Enum> enumTypeAdapter) {
        this.enumTypeAdapter = enumTypeAdapter;
    }

    @Override
    public boolean isApplicable(Type type) {
        // A raw Set has no element type to check, so it is never matched.
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        final ParameterizedType parameterizedType = (ParameterizedType) type;
        // The raw type must be exactly Set, and the element type must be one the enum adapter
        // accepts.
        return parameterizedType.getRawType().equals(Set.class)
                &&
                enumTypeAdapter.isApplicable(firstGenericArg(parameterizedType));
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        return enumTypeAdapter.getSyntax(firstGenericArg(type));
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.MULTIPLE_CHOICE;
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
        // The property's annotation is not forwarded; the enum adapter receives Optional.empty().
        enumTypeAdapter.augmentAttributeSchema(firstGenericArg(type), attributeSchemaBuilder, Optional.empty());
    }

    @Override
    public Either<IllegalStateException, Set<? extends Enum>> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> value,
            Optional<Annotation> annotation) {
        final Type enumType = firstGenericArg(type);
        // Each string is wrapped in a one-element set, since the enum adapter converts single
        // values; get() throws if that conversion is a Left, and an unknown name makes
        // Enum.valueOf throw. Duplicates collapse, so {"A", "A", "B"} yields the unmodifiable set
        // {A, B}; an empty input yields an empty set.
        final Set<Enum> enums = value.stream()
                .map(v -> enumTypeAdapter.convertFromStrings(enumType, realm, Collections.singleton(v), annotation).get())
                .collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
        return Either.right(enums);
    }

    @Override
    public Set<String> convertToStrings(Type type, Set<? extends Enum> value, Optional<Annotation> annotation) {
        final Type enumType = firstGenericArg(type);
        // Each constant's string set is flattened into one mutable set, so {A, B} becomes {"A",
        // "B"}.
        return value.stream()
                .flatMap(v -> enumTypeAdapter.convertToStrings(enumType, v, annotation).stream())
                .collect(Collectors.toSet());
    }
}
