package org.braledex.openam.sm.annotations.model;

/**
 * The code type for the {@code uitype} element of a service's Attribute Schema configuration.
 */
public enum UiType {

    ORDERED_LIST("orderedlist"),
    SCRIPT_SELECT("scriptSelect"),
    MAP_LIST("maplist"),
    TEXTAREA("textarea");

    /**
     * Schema text is case-sensitive: scriptSelect keeps its camel case while the others are all
     * lowercase.
     */
    private final String schemaValue;

    UiType(String schemaValue) {
        this.schemaValue = schemaValue;
    }

    public String getSchemaValue() {
        return schemaValue;
    }
}
