package org.braledex.openam.sm.annotations.adapters;

import io.vavr.control.Either;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public final class AdapterUtils {

    private AdapterUtils() {}

    /**
     * Unpack the set to get the single String contained within.
     *
     * @param value Collection of Strings
     * @return String
     */
    public static Either<IllegalStateException, String> validateSingleValue(Collection<String> value) {
        // Exactly one element is required; a null, empty or multi-element collection gives a left.
        if (value != null && value.size() == 1) {
            return Either.right(value.iterator().next());
        }
        return Either.left(new IllegalStateException("Expecting a single value"));
    }

    /**
     * Convert the set to a single String (or null).
     *
     * @param value Collection of Strings
     * @return String or null if there is no value.
     */
    public static Either<IllegalArgumentException, String> convertToSingleValue(Collection<String> value) {
        // Zero or one element is accepted. An empty collection yields a right holding null, so
        // callers must cope with a null value.
        if (value != null && value.size() <= 1) {
            return Either.right(value.isEmpty() ? null : value.iterator().next());
        }
        return Either.left(new IllegalArgumentException("Expecting a single value"));
    }

    /**
     * Get the first generic parameter of the parameterised type.
     *
     * @param type Parameterised type
     * @return First generic parameter
     */
    public static Type firstGenericArg(Type type) {
        // Assumes a parameterized type and throws ClassCastException otherwise; for List<Integer>
        // this returns Integer.
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    /**
     * Get a type adapter that can be applied to the given type.
     *
     * @param simpleTypeAdapters The set of type adapters to check.
     * @param type The type.
     * @return The optionally present applicable type adapter.
     */
    public static Optional<TypeAdapter<?>> getTypeAdapter(Set<TypeAdapter<?>> simpleTypeAdapters, Type type) {
        // When several adapters apply to the type, which one is returned depends on the set's
        // iteration order.
        return simpleTypeAdapters.stream()
                .filter(a -> a.isApplicable(type))
                .findFirst();
    }
}
