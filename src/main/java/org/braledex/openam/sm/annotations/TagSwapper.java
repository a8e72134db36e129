package org.braledex.openam.sm.annotations;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Swaps the {@code @NAME@} tags of a {@link TagSwappableDefault} for the values of the system
 * properties they name.
 */
public class TagSwapper {

    private static final Pattern TAG = Pattern.compile("@([^@\\s]+)@");

    /**
     * @param value Text that may hold tags.
     * @return The text with each tag whose system property is set swapped for its value; a tag
     *         whose property is not set stays as it is.
     */
    public String tagSwap(String value) {
        return TAG.matcher(value)
                .replaceAll(tag -> Matcher.quoteReplacement(System.getProperty(tag.group(1), tag.group())));
    }
}
