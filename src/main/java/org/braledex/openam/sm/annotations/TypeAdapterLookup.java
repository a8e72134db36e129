package org.braledex.openam.sm.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.braledex.openam.sm.annotations.adapters.AdapterUtils;
import org.braledex.openam.sm.annotations.adapters.TypeAdapter;
import org.braledex.openam.sm.annotations.adapters.TypeAdapterClass;

/**
 * Finds the type adapter for an attribute getter from its generic return type and its annotations.
 */
public class TypeAdapterLookup {

    private final Set<TypeAdapter<?>> typeAdapters;

    @Inject
    public TypeAdapterLookup(@Named("AllAdapters") Set<TypeAdapter<?>> typeAdapters) {
        this.typeAdapters = typeAdapters;
    }

    /**
     * @param annotations The getter's annotations.
     * @return The annotation whose type carries {@link TypeAdapterClass}, if there is one.
     */
    public Optional<Annotation> getTypeAdapterAnnotation(Annotation[] annotations) {
        return Arrays.stream(annotations)
                .filter(a -> a.annotationType().isAnnotationPresent(TypeAdapterClass.class))
                .findFirst();
    }

    /**
     * @param type The getter's generic return type.
     * @param annotations The getter's annotations.
     * @return An adapter that the type-adapter annotation names and that applies to the type, else
     *         the first adapter that applies to it, if any does.
     */
    public Optional<TypeAdapter<?>> getTypeAdapter(Type type, Annotation[] annotations) {
        Optional<TypeAdapter<?>> named = getTypeAdapterAnnotation(annotations).flatMap(annotation -> {
            List<Class<?>> classes =
                    Arrays.asList(annotation.annotationType().getAnnotation(TypeAdapterClass.class).value());
            return typeAdapters.stream()
                    .filter(adapter -> classes.contains(adapter.getClass()) && adapter.isApplicable(type))
                    .findFirst();
        });
        return named.or(() -> AdapterUtils.getTypeAdapter(typeAdapters, type));
    }
}
