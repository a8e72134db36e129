// Stand-in for the server's string helpers, which are not part of this library.
package org.braledex.openam.utils;

import java.util.Locale;
import java.util.Objects;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** @return Whether the text is null or empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** @return Whether the text has at least one character. */
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** @return Whether the text has a character that is not white space. */
    public static boolean isNotBlank(String s) {
        return s != null && !s.isBlank();
    }

    /** @return Whether both texts are equal, case included, or both null. */
    public static boolean match(String s1, String s2) {
        return Objects.equals(s1, s2);
    }

    /** @return Whether the text contains the part, ignoring case; false when either is null. */
    public static boolean containsCaseInsensitive(String s, String part) {
        return s != null && part != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** @return Whether the text starts with the prefix, case included; false when either is null. */
    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }
}
