// Stand-in for the commons library's duration, which is not part of this library.
package org.braledex.util.time;

import java.util.concurrent.TimeUnit;

/**
 * A length of time in a given unit.
 */
public final class Duration {

    private final long value;
    private final TimeUnit unit;

    private Duration(long value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * @param value The number of units.
     * @param unit The unit.
     * @return The duration.
     */
    public static Duration duration(long value, TimeUnit unit) {
        return new Duration(value, unit);
    }

    /**
     * @param targetUnit The unit to convert to.
     * @return This duration in whole target units.
     */
    public long to(TimeUnit targetUnit) {
        return targetUnit.convert(value, unit);
    }
}
