// Stand-in for the server's placeholder helpers, which are not part of this library.
package org.braledex.openam.core.placeholder;

/**
 * Reads placeholders of the form {@code &{name}}; one written {@code &{name|}} has an empty slot
 * for its default value.
 */
public final class PlaceholderAnnotationUtils {

    private static final String EMPTY_DEFAULT_SLOT = "|}";

    private PlaceholderAnnotationUtils() {
    }

    /**
     * @param placeholder The placeholder.
     * @return Whether it has an empty slot for a default value.
     */
    public static boolean isPlaceholderWithDefaultValue(String placeholder) {
        return placeholder.startsWith("&{") && placeholder.endsWith(EMPTY_DEFAULT_SLOT);
    }

    /**
     * @param placeholder A placeholder with an empty default slot, such as {@code &{name|}}.
     * @param defaultValue The default value, such as {@code 10}.
     * @return The placeholder with the value in its slot, such as {@code &{name|10}}.
     */
    public static String insertDefaultValueIntoPlaceholder(String placeholder, String defaultValue) {
        return placeholder.substring(0, placeholder.length() - 1) + defaultValue + "}";
    }
}
