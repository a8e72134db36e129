// Stand-in for the commons library's argument checks, which are not part of this library.
package org.braledex.util;

/**
 * Rejects arguments that break a condition.
 */
public final class Reject {

    private Reject() {
    }

    /**
     * @param condition The condition that must not hold.
     * @param message The message of the exception.
     * @throws IllegalArgumentException When the condition holds.
     */
    public static void ifTrue(boolean condition, String message) {
        if (condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * @param condition The condition that must hold.
     * @param message The message of the exception.
     * @throws IllegalArgumentException When the condition does not hold.
     */
    public static void ifFalse(boolean condition, String message) {
        ifTrue(!condition, message);
    }
}
