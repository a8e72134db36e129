package org.braledex.openam.sm.annotations.adapters;

import java.util.Optional;
import java.util.Set;

import org.braledex.openam.sm.annotations.adapters.EnumTypeAdapter.Choice;

/**
 * Builder used to collate options to be set on a Attribute Schema.
 */
public interface AttributeSchemaBuilder {

    /**
     * Sets the default values for the attribute schema (to allow for <em>no</em> default value).
     * @param defaultValues The given default values.
     * @return This builder instance.
     */
    AttributeSchemaBuilder setEmptyDefaultValues(Set<String> defaultValues);

    /**
     * Sets the schema as optional (default is mandatory).
     * @return This builder instance.
     */
    AttributeSchemaBuilder setOptional();

    /**
     * Adds dynamic translatable choice values to the schema.
     *
     * @param interfaceClass the class representing a dynamic set of choices.
     * @return The parameter builder for adding parameters to be set on the generated instance.
     */
    DynamicChoiceValueBuilder addDynamicChoiceValues(Class<?> interfaceClass);

    /**
     * Adds a predetermined list of possible values to the schema.
     * @param values A list of possible enum values (including optional i18n keys).
     * @return This builder instance.
     */
    AttributeSchemaBuilder addStaticChoiceValues(Iterable<Choice> values);

    /**
     * Adds a predetermined list of possible boolean values, possibly specifying custom names and i18n keys. If any are
     * not set, they default to "false" and blank i18n keys.
     * @param trueName The name for true.
     * @param trueI18nKey The optional i18n key for true.
     * @param falseName The name for false.
     * @param falseI18nKey The optional i18n key for false.
     * @return This builder instance.
     */
    AttributeSchemaBuilder addBooleanValues(String trueName, Optional<String> trueI18nKey, String falseName,
            Optional<String> falseI18nKey);

    /**
     * Builder for adding parameters to generated dynamic choice values.
     */
    interface DynamicChoiceValueBuilder {

        /**
         * Adds a parameter to the generated instance whose getters can be applied to the parameter before invocation.
         *
         * @param name The name of the parameter.
         * @param value The value of the parameter.
         * @return This builder instance.
         */
        DynamicChoiceValueBuilder addParameter(String name, String value);
    }
}
