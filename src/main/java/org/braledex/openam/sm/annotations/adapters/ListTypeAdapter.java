/*
 * Maps List properties whose element type one of the injected simple adapters accepts onto
 * ordered-list attributes. Each method finds the element adapter again with getTypeAdapter on the
 * first type argument and delegates one element at a time. On write each element is stored as an
 * index-prefixed string, since the stored form is an unordered Set, and on read the set is turned
 * into a list by CollectionHelper.toValueList before each entry is converted.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.firstGenericArg;
import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.getTypeAdapter;

import com.sun.identity.shared.datastruct.CollectionHelper;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.sm.annotations.model.UiType;

/**
 * Converts simple types from list values to their single counterparts. Only lists of simple
 * types are supported, no nesting.
 */
public final class ListTypeAdapter implements TypeAdapter<List<?>> {

    /**
     * The pool searched for an element adapter; when more than one matches, getTypeAdapter takes
     * whichever the set's iterator yields first.
     */
    private final Set<TypeAdapter<?>> simpleTypeAdapters;

    @Inject
    public ListTypeAdapter(@Named("SimpleAdapters") Set<TypeAdapter<?>> simpleTypeAdapters) {
        this.simpleTypeAdapters = simpleTypeAdapters;
    }

    @Override
    public boolean isApplicable(Type type) {
        // A raw List carries no element type, so it is never matched.
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        final ParameterizedType parameterizedType = (ParameterizedType) type;
        final Type rawType = parameterizedType.getRawType();
        // Only the exact List interface matches; any other raw type falls through to false.
        if (rawType.equals(List.class)) {
            return getTypeAdapter(simpleTypeAdapters, firstGenericArg(parameterizedType)).isPresent();
        }
        return false;
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        final Type itemType = firstGenericArg(type);
        // The get() relies on isApplicable having accepted this type; otherwise it throws.
        return getTypeAdapter(simpleTypeAdapters, itemType).get().getSyntax(itemType);
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.LIST;
    }

    @Override
    public Optional<UiType> getUiType(Type type) {
        return Optional.of(UiType.ORDERED_LIST);
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    @Override
    public Either<IllegalStateException, List<?>> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> values,
            Optional<Annotation> annotation) {
        final Type itemType = firstGenericArg(type);
        final Optional<TypeAdapter<?>> adapter = getTypeAdapter(simpleTypeAdapters, itemType);
        // Each entry is wrapped in a one-element set for the element adapter, and get() throws if
        // that conversion is a Left. The returned list is unmodifiable, and an empty set gives an
        // empty list.
        final List<?> list = CollectionHelper.toValueList(values)
                .stream()
                .map(v -> adapter.get().convertFromStrings(itemType, realm, Collections.singleton(v), annotation).get())
                .collect(Collectors.collectingAndThen(Collectors.toList(), Collections::unmodifiableList));
        return Either.right(list);
    }

    @Override
    public Set<String> convertToStrings(Type type, List<?> value, Optional<Annotation> annotation) {
        final Type itemType = firstGenericArg(type);
        final Set<String> results = new HashSet<>();
        int i = 0;
        final Optional<TypeAdapter<?>> adapter = getTypeAdapter(simpleTypeAdapters, itemType);
        for (Object item : value) {
            // Only the first string of each element's conversion is kept.
            final String result = adapter.get().convertToStringsRaw(itemType, item, annotation).iterator().next();
            // The index keeps the order: with an element adapter writing "5" and "7", the list [5,
            // 7] becomes {"[0]=5", "[1]=7"}.
            results.add("[" + i + "]=" + result);
            i++;
        }
        return results;
    }

}
