package org.braledex.openam.sm.annotations.model;

/**
 * The code form the {@code type} element of a service's Attribute Schema configuration.
 */
public enum AttributeType {

    SINGLE("single"),
    LIST("list"),
    MAP("list"),
    SINGLE_CHOICE("single_choice"),
    MULTIPLE_CHOICE("multiple_choice");

    /**
     * Schema text for the type element, read through getSchemaValue rather than the constant name.
     */
    private final String schemaValue;

    AttributeType(String schemaValue) {
        this.schemaValue = schemaValue;
    }

    public String getSchemaValue() {
        return schemaValue;
    }
}
