// Stand-in for the commons library's pair, which is not part of this library.
package org.braledex.util;

import java.util.Objects;

/**
 * Two values held together.
 *
 * @param <L> The type of the left value.
 * @param <R> The type of the right value.
 */
public final class Pair<L, R> {

    private final L left;
    private final R right;

    private Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    /**
     * @param left The left value.
     * @param right The right value.
     * @param <L> The type of the left value.
     * @param <R> The type of the right value.
     * @return The pair of both.
     */
    public static <L, R> Pair<L, R> of(L left, R right) {
        return new Pair<>(left, right);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && Objects.equals(left, ((Pair<?, ?>) o).left)
                && Objects.equals(right, ((Pair<?, ?>) o).right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
