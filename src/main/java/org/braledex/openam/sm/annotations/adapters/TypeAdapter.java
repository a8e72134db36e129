package org.braledex.openam.sm.annotations.adapters;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Optional;
import java.util.Set;

import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.sm.annotations.model.UiType;

/**
 * Converts the values of an attribute's type to and from the strings they are stored as, and
 * describes the attribute's schema.
 *
 * @param <T> The type of the values.
 */
public interface TypeAdapter<T> {

    /**
     * @param type An attribute getter's generic return type.
     * @return Whether this adapter converts values of that type.
     */
    boolean isApplicable(Type type);

    /**
     * @param type The attribute's type.
     * @return The syntax of its values in the schema.
     */
    AttributeSyntax getSyntax(Type type);

    /**
     * @param type The attribute's type.
     * @return The type element of its schema.
     */
    AttributeType getType(Type type);

    /**
     * @param type The attribute's type.
     * @return The ui type of its schema, if it has one.
     */
    default Optional<UiType> getUiType(Type type) {
        return Optional.empty();
    }

    /**
     * Adds what this adapter knows of the attribute to its schema.
     *
     * @param type The attribute's type.
     * @param attributeSchemaBuilder The schema's builder.
     * @param annotation The attribute's type-adapter annotation, if it has one.
     */
    void augmentAttributeSchema(Type type, AttributeSchemaBuilder attributeSchemaBuilder,
            Optional<Annotation> annotation);

    /**
     * @param type The attribute's type.
     * @param realm The realm the value is read in, if any.
     * @param value The stored strings.
     * @param annotation The attribute's type-adapter annotation, if it has one.
     * @return The value, or why the strings could not be read.
     */
    Either<IllegalStateException, T> convertFromStrings(Type type, Optional<Realm> realm, Set<String> value,
            Optional<Annotation> annotation);

    /**
     * @param type The attribute's type.
     * @param value The value.
     * @param annotation The attribute's type-adapter annotation, if it has one.
     * @return The strings to store.
     */
    Set<String> convertToStrings(Type type, T value, Optional<Annotation> annotation);

    /**
     * Converts a value whose type is only known at run time, as reflection hands it over.
     *
     * @param type The attribute's type.
     * @param value The value, which must be a T.
     * @param annotation The attribute's type-adapter annotation, if it has one.
     * @return The strings to store.
     */
    @SuppressWarnings("unchecked")
    default Set<String> convertToStringsRaw(Type type, Object value, Optional<Annotation> annotation) {
        return convertToStrings(type, (T) value, annotation);
    }
}
