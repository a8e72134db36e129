package org.braledex.openam.sm.annotations.model;

/**
 * The code form the {@code syntax} element of a service's Attribute Schema configuration.
 */
public enum AttributeSyntax {

    BOOLEAN("boolean"),
    STRING("string"),
    SCRIPT("script"),
    NUMBER("number"),
    NUMBER_RANGE("number_range"),
    PASSWORD("password"),
    DATE_TIME("date_time"),
    URL("url"),
    JSON("json");

    /**
     * Lowercase text written into the schema syntax element; the constant name itself is not that
     * text.
     */
    private final String schemaValue;

    AttributeSyntax(String schemaValue) {
        this.schemaValue = schemaValue;
    }

    public String getSchemaValue() {
        return schemaValue;
    }
}
