/*
 * Converts Set<X> attributes, where X is a type one of the simple adapters accepts, to a list
 * attribute holding one stored string per item. Each item is read and written through the item
 * adapter, which every method looks up again by X. isApplicable must have accepted the type for
 * those lookups to find one.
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
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;

/**
 * Converts sets of simple types, each item stored as one value. Only sets of simple types are
 * supported, no nesting; sets of enums belong to {@link EnumSetTypeAdapter}.
 */
public final class SetTypeAdapter implements TypeAdapter<Set<?>> {

    /**
     * Only these adapters are searched for the item type X, and the lookups below call get() on
     * the result.
     */
    private final Set<TypeAdapter<?>> simpleTypeAdapters;

    @Inject
    public SetTypeAdapter(@Named("SimpleAdapters") Set<TypeAdapter<?>> simpleTypeAdapters) {
        this.simpleTypeAdapters = simpleTypeAdapters;
    }

    @Override
    public boolean isApplicable(Type type) {
        return type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType().equals(Set.class)
                && getTypeAdapter(simpleTypeAdapters, firstGenericArg(type)).isPresent();
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        // The schema syntax is the item's: if Long's adapter is among the simple ones, a Set<Long>
        // gets NUMBER.
        final Type itemType = firstGenericArg(type);
        return getTypeAdapter(simpleTypeAdapters, itemType).get().getSyntax(itemType);
    }

    @Override
    public AttributeType getType(Type type) {
        // Always LIST, whatever the item type.
        return AttributeType.LIST;
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    @Override
    public Either<IllegalStateException, Set<?>> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> values,
            Optional<Annotation> annotation) {
        final Type itemType = firstGenericArg(type);
        // Each stored value is handed to the item adapter alone in a singleton set, and toSet
        // merges items that convert equal. With an item adapter reading both 01 and 1 as 1, the
        // stored {"01","1"} gives a one-item set.
        final TypeAdapter<?> adapter = getTypeAdapter(simpleTypeAdapters, itemType).get();
        // As for lists, each value is converted on its own and an item failure throws.
        final Set<?> set = values.stream()
                .map(v -> adapter.convertFromStrings(itemType, realm, Collections.singleton(v), annotation).get())
                .collect(Collectors.collectingAndThen(Collectors.toSet(), Collections::unmodifiableSet));
        // The result is never a left, and the set is unmodifiable.
        return Either.right(set);
    }

    @Override
    public Set<String> convertToStrings(Type type, Set<?> value, Optional<Annotation> annotation) {
        final Type itemType = firstGenericArg(type);
        final TypeAdapter<?> adapter = getTypeAdapter(simpleTypeAdapters, itemType).get();
        // flatMap keeps every string an item adapter returns, and toSet drops equal strings, so
        // items that write the same text are stored once.
        return value.stream()
                .flatMap(item -> adapter.convertToStringsRaw(itemType, item, annotation).stream())
                .collect(Collectors.toSet());
    }
}
