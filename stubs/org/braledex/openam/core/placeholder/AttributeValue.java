// Stand-in for the server's placeholder value, which is not part of this library.
package org.braledex.openam.core.placeholder;

import java.util.Objects;

/**
 * A placeholder's value and whether it is encrypted.
 */
public final class AttributeValue {

    private final String value;
    private final boolean encrypted;

    /**
     * @param value The value.
     * @param encrypted Whether the value is encrypted.
     */
    public AttributeValue(String value, boolean encrypted) {
        this.value = value;
        this.encrypted = encrypted;
    }

    /** @return The value. */
    public String getValue() {
        return value;
    }

    /** @return Whether the value is encrypted. */
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeValue && Objects.equals(value, ((AttributeValue) o).value)
                && encrypted == ((AttributeValue) o).encrypted;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, encrypted);
    }
}
