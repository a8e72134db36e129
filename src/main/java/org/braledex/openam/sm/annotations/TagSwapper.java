package org.braledex.openam.sm.annotations;

/**
 * Not yet written.
 */
public class TagSwapper {

    public String tagSwap(String value) {
        throw new UnsupportedOperationException();
    }
}
