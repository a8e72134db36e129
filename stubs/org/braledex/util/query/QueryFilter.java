// Stand-in for the commons library's query filter, which is not part of this library.
package org.braledex.util.query;

import java.util.List;

/**
 * A filter on fields of type F that hands itself to a visitor.
 *
 * @param <F> The type of the field.
 */
public final class QueryFilter<F> {

    private enum Kind { AND, OR, EQUALS, CONTAINS, STARTS_WITH, GT, GTE, LT, LTE, LITERAL }

    private final Kind kind;
    private final F field;
    private final Object value;
    private final List<QueryFilter<F>> subFilters;

    private QueryFilter(Kind kind, F field, Object value, List<QueryFilter<F>> subFilters) {
        this.kind = kind;
        this.field = field;
        this.value = value;
        this.subFilters = subFilters;
    }

    /**
     * Calls the visitor's method for this filter's kind.
     *
     * @param visitor The visitor.
     * @param p The parameter handed to the visitor.
     * @param <R> The result type.
     * @param <P> The parameter type.
     * @return What the visitor returned.
     */
    public <R, P> R accept(BaseQueryFilterVisitor<R, P, F> visitor, P p) {
        return switch (kind) {
            case AND -> visitor.visitAndFilter(p, subFilters);
            case OR -> visitor.visitOrFilter(p, subFilters);
            case EQUALS -> visitor.visitEqualsFilter(p, field, value);
            case CONTAINS -> visitor.visitContainsFilter(p, field, value);
            case STARTS_WITH -> visitor.visitStartsWithFilter(p, field, value);
            case GT -> visitor.visitGreaterThanFilter(p, field, value);
            case GTE -> visitor.visitGreaterThanOrEqualToFilter(p, field, value);
            case LT -> visitor.visitLessThanFilter(p, field, value);
            case LTE -> visitor.visitLessThanOrEqualToFilter(p, field, value);
            case LITERAL -> visitor.visitBooleanLiteralFilter(p, (Boolean) value);
        };
    }

    /** @return A filter matching when all the sub-filters match. */
    public static <F> QueryFilter<F> and(List<QueryFilter<F>> subFilters) {
        return new QueryFilter<>(Kind.AND, null, null, subFilters);
    }

    /** @return A filter matching when one of the sub-filters matches. */
    public static <F> QueryFilter<F> or(List<QueryFilter<F>> subFilters) {
        return new QueryFilter<>(Kind.OR, null, null, subFilters);
    }

    /** @return A filter matching when the field equals the value. */
    public static <F> QueryFilter<F> equalTo(F field, Object value) {
        return new QueryFilter<>(Kind.EQUALS, field, value, null);
    }

    /** @return A filter matching when the field contains the value. */
    public static <F> QueryFilter<F> contains(F field, Object value) {
        return new QueryFilter<>(Kind.CONTAINS, field, value, null);
    }

    /** @return A filter matching when the field starts with the value. */
    public static <F> QueryFilter<F> startsWith(F field, Object value) {
        return new QueryFilter<>(Kind.STARTS_WITH, field, value, null);
    }

    /** @return A filter matching when the field is greater than the value. */
    public static <F> QueryFilter<F> greaterThan(F field, Object value) {
        return new QueryFilter<>(Kind.GT, field, value, null);
    }

    /** @return A filter matching when the field is greater than or equal to the value. */
    public static <F> QueryFilter<F> greaterThanOrEqualTo(F field, Object value) {
        return new QueryFilter<>(Kind.GTE, field, value, null);
    }

    /** @return A filter matching when the field is less than the value. */
    public static <F> QueryFilter<F> lessThan(F field, Object value) {
        return new QueryFilter<>(Kind.LT, field, value, null);
    }

    /** @return A filter matching when the field is less than or equal to the value. */
    public static <F> QueryFilter<F> lessThanOrEqualTo(F field, Object value) {
        return new QueryFilter<>(Kind.LTE, field, value, null);
    }

    /** @return A filter that always matches. */
    public static <F> QueryFilter<F> alwaysTrue() {
        return new QueryFilter<>(Kind.LITERAL, null, true, null);
    }

    /** @return A filter that never matches. */
    public static <F> QueryFilter<F> alwaysFalse() {
        return new QueryFilter<>(Kind.LITERAL, null, false, null);
    }
}
