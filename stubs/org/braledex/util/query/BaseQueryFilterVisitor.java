// Stand-in for the commons library's query filter visitor, which is not part of this library.
package org.braledex.util.query;

import java.util.List;

/**
 * Visits each kind of {@link QueryFilter}.
 *
 * @param <R> The result of a visit.
 * @param <P> The parameter handed to each visit.
 * @param <F> The type of a filter's field.
 */
public abstract class BaseQueryFilterVisitor<R, P, F> {

    /**
     * @param p The parameter.
     * @param subFilters The filters that must all match.
     * @return The result.
     */
    public abstract R visitAndFilter(P p, List<QueryFilter<F>> subFilters);

    /**
     * @param p The parameter.
     * @param subFilters The filters of which one must match.
     * @return The result.
     */
    public abstract R visitOrFilter(P p, List<QueryFilter<F>> subFilters);

    /**
     * @param p The parameter.
     * @param field The field.
     * @param valueAssertion The value it must equal.
     * @return The result.
     */
    public abstract R visitEqualsFilter(P p, F field, Object valueAssertion);

    /**
     * @param p The parameter.
     * @param field The field.
     * @param valueAssertion The value it must contain.
     * @return The result.
     */
    public abstract R visitContainsFilter(P p, F field, Object valueAssertion);

    /**
     * @param p The parameter.
     * @param field The field.
     * @param valueAssertion The value it must start with.
     * @return The result.
     */
    public abstract R visitStartsWithFilter(P p, F field, Object valueAssertion);

    /**
     * @param p The parameter.
     * @param value The literal.
     * @return The result.
     */
    public abstract R visitBooleanLiteralFilter(P p, boolean value);

    /**
     * @param p The parameter.
     * @param field The field.
     * @param valueAssertion The value it must be greater than.
     * @return The result.
     */
    public abstract R visitGreaterThanFilter(P p, F field, Object valueAssertion);

    /**
     * @param p The parameter.
     * @param field The field.
     * @param valueAssertion The value it must be greater than or equal to.
     * @return The result.
     */
    public abstract R visitGreaterThanOrEqualToFilter(P p, F field, Object valueAssertion);

    /**
     * @param p The parameter.
     * @param field The field.
     * @param valueAssertion The value it must be less than.
     * @return The result.
     */
    public abstract R visitLessThanFilter(P p, F field, Object valueAssertion);

    /**
     * @param p The parameter.
     * @param field The field.
     * @param valueAssertion The value it must be less than or equal to.
     * @return The result.
     */
    public abstract R visitLessThanOrEqualToFilter(P p, F field, Object valueAssertion);
}
