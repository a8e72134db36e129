package org.braledex.openam.sm.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Optional;

import org.braledex.openam.sm.annotations.adapters.TypeAdapter;

/**
 * Not yet written.
 */
public class TypeAdapterLookup {

    public Optional<Annotation> getTypeAdapterAnnotation(Annotation[] annotations) {
        throw new UnsupportedOperationException();
    }

    public Optional<TypeAdapter<?>> getTypeAdapter(Type type, Annotation[] annotations) {
        throw new UnsupportedOperationException();
    }
}
