/*
 * Converts Map<K, V> attributes, with K and V each accepted by a simple adapter, to a map
 * attribute with a map-list UI, one stored string per entry in the form [key]=value. Reading
 * splits each string at the first ]= and converts the two parts with the key and value adapters.
 * Writing joins the first string each adapter returns. The adapters are looked up again by K and V
 * in every method with get(), so isApplicable must have accepted the type.
 */
package org.braledex.openam.sm.annotations.adapters;

import static org.braledex.openam.sm.annotations.adapters.AdapterUtils.getTypeAdapter;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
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
 * Converts maps whose keys and values are simple types, each entry stored as {@code "[key]=value"}.
 */
public final class SimpleMapTypeAdapter implements TypeAdapter<Map<?, ?>> {

    private final Set<TypeAdapter<?>> simpleTypeAdapters;

    @Inject
    public SimpleMapTypeAdapter(@Named("SimpleAdapters") Set<TypeAdapter<?>> simpleTypeAdapters) {
        this.simpleTypeAdapters = simpleTypeAdapters;
    }

    @Override
    public boolean isApplicable(Type type) {
        // Both the key type and the value type need an adapter in the simple set.
        return type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType().equals(Map.class)
                && getTypeAdapter(simpleTypeAdapters, keyType(type)).isPresent()
                && getTypeAdapter(simpleTypeAdapters, valueType(type)).isPresent();
    }

    /**
     * The type arguments of Map<K, V> are [K, V], so K is index 0 and V is index 1.
     */
    private static Type keyType(Type type) {
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    private static Type valueType(Type type) {
        return ((ParameterizedType) type).getActualTypeArguments()[1];
    }

    @Override
    public AttributeSyntax getSyntax(Type type) {
        // The syntax comes from the value type alone; keys do not affect it.
        return getTypeAdapter(simpleTypeAdapters, valueType(type)).get().getSyntax(valueType(type));
    }

    @Override
    public AttributeType getType(Type type) {
        return AttributeType.MAP;
    }

    @Override
    public Optional<UiType> getUiType(Type type) {
        return Optional.of(UiType.MAP_LIST);
    }

    @Override
    public void augmentAttributeSchema(
            Type type,
            AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation) {
    }

    @Override
    public Either<IllegalStateException, Map<?, ?>> convertFromStrings(
            Type type,
            Optional<Realm> realm,
            Set<String> values,
            Optional<Annotation> annotation) {
        final TypeAdapter<?> keyAdapter = getTypeAdapter(simpleTypeAdapters, keyType(type)).get();
        final TypeAdapter<?> valueAdapter = getTypeAdapter(simpleTypeAdapters, valueType(type)).get();
        // LinkedHashMap keeps the stored values' iteration order, and a later entry whose key
        // converts equal overwrites an earlier one.
        final Map<Object, Object> map = new LinkedHashMap<>();
        for (String entry : values) {
            // The key ends at the first "]=", so a key may hold "]" but not "]=".
            final int keyEnd = entry.indexOf("]=");
            // An entry such as a=b, or [a=b with no ]=, stops the whole read with a left naming
            // that entry.
            if (!entry.startsWith("[") || keyEnd < 0) {
                return Either.left(new IllegalStateException("Expecting [key]=value but got " + entry));
            }
            // For "[a]=b=c" keyEnd is 2, so the key is substring(1, 2) = "a" and the value is
            // substring(4) = "b=c". A left from either conversion throws from get() here.
            map.put(keyAdapter.convertFromStrings(keyType(type), realm,
                            Collections.singleton(entry.substring(1, keyEnd)), annotation).get(),
                    valueAdapter.convertFromStrings(valueType(type), realm,
                            Collections.singleton(entry.substring(keyEnd + 2)), annotation).get());
        }
        // The returned map cannot be changed by the caller.
        return Either.right(Collections.unmodifiableMap(map));
    }

    @Override
    public Set<String> convertToStrings(Type type, Map<?, ?> value, Optional<Annotation> annotation) {
        final TypeAdapter<?> keyAdapter = getTypeAdapter(simpleTypeAdapters, keyType(type)).get();
        final TypeAdapter<?> valueAdapter = getTypeAdapter(simpleTypeAdapters, valueType(type)).get();
        // Each adapter's result is cut to its first string, so key a and value b give [a]=b; toSet
        // leaves the entries in no fixed order.
        return value.entrySet().stream()
                .map(e -> "[" + keyAdapter.convertToStringsRaw(keyType(type), e.getKey(), annotation).iterator().next()
                        + "]=" + valueAdapter.convertToStringsRaw(valueType(type), e.getValue(), annotation)
                                .iterator().next())
                .collect(Collectors.toSet());
    }
}
