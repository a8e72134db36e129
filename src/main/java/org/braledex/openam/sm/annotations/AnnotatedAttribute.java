package org.braledex.openam.sm.annotations;

import io.vavr.control.Either;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;

import org.braledex.am.config.Dynamic;
import org.braledex.openam.core.realms.Realm;
import org.braledex.openam.sm.annotations.adapters.AttributeSchemaBuilder;
import org.braledex.openam.sm.annotations.adapters.TypeAdapter;
import org.braledex.openam.sm.annotations.adapters.TypeAdapterClass;
import org.braledex.openam.sm.annotations.model.AttributeSyntax;
import org.braledex.openam.sm.annotations.model.AttributeType;
import org.braledex.openam.sm.annotations.model.UiType;
import org.braledex.util.Pair;

/**
 * Represents an attribute on a service.
 */
final class AnnotatedAttribute {

    /**
     * The name of the getter method.
     */
    final String methodName;
    /**
     * Unique identifier for the attribute, referenced against stored data. i.e UID or USERNAME.
     */
    final String attributeName;
    /**
     * Resource name when exposed through the API. i.e _id or username.
     */
    final String resourceName;
    /**
     * Internationalization i18nKey.
     */
    final String i18nKey;
    /**
     * The syntax of the value.
     */
    private final AttributeSyntax syntax;
    /**
     * Set of default values for the attribute.
     */
    final Set<String> defaultValues;
    /**
     * The default placeholder for the attribute, if any.
     */
    final Optional<String> placeholder;
    /**
     * The method return type.
     */
    final Type returnType;
    /**
     * The type adapter used to convert the values.
     */
    final TypeAdapter<?> typeAdapter;
    /**
     * The order the attribute should be displayed.
     */
    final int order;
    /**
     * The set of validators to use to validate the attribute.
     */
    final Set<Class<?>> validators;
    /**
     * The set of annotations associated to the attribute.
     */
    private final Annotation[] annotations;
    /**
     * The class whose values populate a choice list.
     */
    final Class<?> choiceValues;
    /**
     * If this attribute is a string, a minimum length for the attribute, or zero to omit the requirement.
     */
    final int minLength;
    /**
     * An example value (freeform).
     */
    final String exampleValue;

    /**
     * For numeric types, if specified, describes the valid range of values supported for the attribute.
     */
    final Optional<Pair<Integer, Integer>> numberRange;

    /**
     * Set to true to hide in the config UI.
     */
    final boolean hiddenFromConfigUi;

    /**
     * Fields are stored as given; the sets and the annotations array are not copied.
     */
    AnnotatedAttribute(Type returnType, String methodName, String attributeName, String resourceName, String i18nKey,
                       TypeAdapter<?> typeAdapter, AttributeSyntax syntax, Set<String> defaultValues,
                       Optional<String> placeholder, int order, Set<Class<?>> validators, Annotation[] annotations,
                       Class<?> choiceValues, int minLength, String exampleValue,
                       Optional<Pair<Integer, Integer>> numberRange, boolean hiddenFromConfigUi) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.attributeName = attributeName;
        this.resourceName = resourceName;
        this.i18nKey = i18nKey;
        this.typeAdapter = typeAdapter;
        this.syntax = syntax;
        this.defaultValues = defaultValues;
        this.placeholder = placeholder;
        this.order = order;
        this.validators = validators;
        this.annotations = annotations;
        this.choiceValues = choiceValues;
        this.minLength = minLength;
        this.exampleValue = exampleValue;
        this.numberRange = numberRange;
        this.hiddenFromConfigUi = hiddenFromConfigUi;
    }

    /**
     * Converts the raw stored strings through the type adapter. The return type and any
     * type-adapter annotation are passed along, and a conversion failure comes back as an
     * IllegalStateException inside the Either instead of being thrown.
     */
    Either<IllegalStateException, ?> convertFromString(Optional<Realm> realm, Set<String> values) {
        return typeAdapter.convertFromStrings(returnType, realm, values, getTypeAdapterAnnotation());
    }

    AttributeSyntax getSyntax() {
        return syntax;
    }

    /**
     * The attribute type is not stored; the adapter works it out from the getter's return type on
     * each call.
     */
    AttributeType getType() {
        return typeAdapter.getType(returnType);
    }

    Optional<UiType> getUiType() {
        return typeAdapter.getUiType(returnType);
    }

    /**
     * The adapter adds its own schema details, which may depend on the return type and the
     * type-adapter annotation.
     */
    void augmentAttributeSchema(AttributeSchemaBuilder attributeSchemaBuilder) {
        typeAdapter.augmentAttributeSchema(returnType, attributeSchemaBuilder,
                getTypeAdapterAnnotation());
    }

    /**
     * Matches any annotation whose own type carries TypeAdapterClass, so several adapter-specific
     * annotations can share this lookup. Returns empty when none is present. If more than one
     * matches, findAny does not say which is returned.
     */
    Optional<Annotation> getTypeAdapterAnnotation() {
        return Arrays.stream(annotations)
                .filter(a -> a.annotationType().isAnnotationPresent(TypeAdapterClass.class))
                .findAny();
    }

    /**
     * Requires the exact Dynamic annotation type, which makes the cast below always succeed.
     */
    Optional<Dynamic> getDynamicAnnotation() {
        return Arrays.stream(annotations)
                .filter(a -> a.annotationType().equals(Dynamic.class))
                .map(d -> (Dynamic) d)
                .findAny();
    }

    String getAttributeName() {
        return attributeName;
    }

    @Override
    public String toString() {
        return "AnnotatedAttribute{"
                + "methodName='" + methodName + '\''
                + ", attributeName='" + attributeName + '\''
                + ", resourceName='" + resourceName + '\''
                + ", i18nKey='" + i18nKey + '\''
                + ", defaultValues=" + defaultValues
                + ", placeholder=" + placeholder
                + ", returnType=" + returnType
                + ", typeAdapter=" + typeAdapter
                + ", order=" + order
                + ", validators=" + validators
                + ", annotations=" + Arrays.toString(annotations)
                + ", choiceValues=" + choiceValues
                + ", minLength=" + minLength
                + ", exampleValue='" + exampleValue + '\''
                + ", numberRange=" + numberRange
                + ", hiddenFromConfigUi=" + hiddenFromConfigUi
                + '}';
    }
}
