/*
 * Evaluates a query filter tree against one attribute map, where each key is a field name mapped
 * to a set of string values, and yields whether the map matches. And and Or nodes recurse through
 * accept with the same visitor and map, so nested filters are judged depth first. The string
 * filters compare the field's value, read with CollectionHelper.getMapAttr, against a String
 * assertion. The four ordering filters parse that value as a Long or Double, chosen by the
 * assertion's type, and throw UnsupportedOperationException when neither fits.
 */
package org.braledex.openam.sm;

import com.sun.identity.shared.datastruct.CollectionHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.braledex.openam.utils.StringUtils;
import org.braledex.util.query.BaseQueryFilterVisitor;
import org.braledex.util.query.QueryFilter;

/**
 * Used to match queries against a set of attributes.
 */
public class AttributeQueryFilterVisitor extends
        BaseQueryFilterVisitor<Boolean, Map<String, Set<String>>, String> {

    @Override
    public Boolean visitAndFilter(Map<String, Set<String>> params, List<QueryFilter<String>> subFilters) {

        for (QueryFilter<String> subFilter : subFilters) {
            // Stops at the first failing sub-filter, so later sub-filters, including any that
            // would throw, are not evaluated.
            if (!subFilter.accept(this, params)) {
                return false;
            }
        }

        // Also reached for an empty list, so an And with no sub-filters matches every map.
        return true;
    }

    @Override
    public Boolean visitOrFilter(Map<String, Set<String>> params, List<QueryFilter<String>> subFilters) {

        for (QueryFilter<String> subFilter : subFilters) {
            // Returns on the first matching sub-filter and skips those after it.
            if (subFilter.accept(this, params)) {
                return true;
            }
        }

        // An Or with no sub-filters matches nothing.
        return false;
    }

    @Override
    public Boolean visitEqualsFilter(Map<String, Set<String>> params, String field, Object valueAssertion) {

        // Non-String assertions, such as a Long, never match here and are not converted to text.
        if (!(valueAssertion instanceof String)) {
            return false;
        }

        // The single string that CollectionHelper.getMapAttr returns for the field is what gets
        // matched.
        return StringUtils.match(
                CollectionHelper.getMapAttr(params, field),
                (String) valueAssertion);
    }

    @Override
    public Boolean visitContainsFilter(Map<String, Set<String>> params, String field, Object valueAssertion) {

        if (!(valueAssertion instanceof String)) {
            return false;
        }

        return StringUtils.containsCaseInsensitive(
                CollectionHelper.getMapAttr(params, field),
                (String) valueAssertion);
    }

    @Override
    public Boolean visitStartsWithFilter(Map<String, Set<String>> params, String field, Object valueAssertion) {

        if (!(valueAssertion instanceof String)) {
            return false;
        }

        return StringUtils.startsWith(
                CollectionHelper.getMapAttr(params, field),
                (String) valueAssertion);
    }

    @Override
    public Boolean visitBooleanLiteralFilter(Map<String, Set<String>> objectSet, boolean value) {
        // A constant true or false filter, so the map is ignored.
        return value;
    }

    /**
     * For example, a stored "10" with Long assertion 5 parses to 10 > 5, which is true; with
     * Double 12.5 it gives 10.0 > 12.5, which is false.
     */
    @Override
    public Boolean visitGreaterThanFilter(Map<String, Set<String>> objectSet, String field, Object valueAssertion) {

        String value = CollectionHelper.getMapAttr(objectSet, field);

        // An empty value fails the filter here instead of reaching the parse, where Long.parseLong
        // would throw.
        if (StringUtils.isEmpty(value)) {
            return false;
        }

        try {
            // The assertion's runtime type picks the parse, checking Long first and then Double.
            if (valueAssertion instanceof Long) {
                return Long.parseLong(value) > (Long) valueAssertion;
            }

            if (valueAssertion instanceof Double) {
                return Double.parseDouble(value) > (Double) valueAssertion;
            }
        } catch (NumberFormatException nfe) {
            // A stored value that will not parse, such as "abc" against a Long, becomes an
            // UnsupportedOperationException naming the field and the type, here "Long".
            throw new UnsupportedOperationException(
                    "Value of field \"" + field + "\" is not a " + valueAssertion.getClass().getSimpleName());
        }

        // Any other assertion type, such as Integer or String, falls through both checks and
        // throws without a message.
        throw new UnsupportedOperationException();
    }

    /**
     * Same steps as greater-than but inclusive, so a stored "5" with Long 5 matches.
     */
    @Override
    public Boolean visitGreaterThanOrEqualToFilter(
            Map<String, Set<String>> objectSet, String field, Object valueAssertion) {

        String value = CollectionHelper.getMapAttr(objectSet, field);

        if (StringUtils.isEmpty(value)) {
            return false;
        }

        try {
            if (valueAssertion instanceof Long) {
                return Long.parseLong(value) >= (Long) valueAssertion;
            }

            if (valueAssertion instanceof Double) {
                return Double.parseDouble(value) >= (Double) valueAssertion;
            }
        } catch (NumberFormatException nfe) {
            throw new UnsupportedOperationException(
                    "Value of field \"" + field + "\" is not a " + valueAssertion.getClass().getSimpleName());
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Same steps as greater-than with the comparison reversed, so a stored "3" with Long 5
     * matches, while "abc" throws.
     */
    @Override
    public Boolean visitLessThanFilter(Map<String, Set<String>> objectSet, String field, Object valueAssertion) {

        String value = CollectionHelper.getMapAttr(objectSet, field);

        if (StringUtils.isEmpty(value)) {
            return false;
        }

        try {
            if (valueAssertion instanceof Long) {
                return Long.parseLong(value) < (Long) valueAssertion;
            }

            if (valueAssertion instanceof Double) {
                return Double.parseDouble(value) < (Double) valueAssertion;
            }
        } catch (NumberFormatException nfe) {
            throw new UnsupportedOperationException(
                    "Value of field \"" + field + "\" is not a " + valueAssertion.getClass().getSimpleName());
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Inclusive form of less-than, so a stored "5.0" with Double 5.0 matches; an empty value still
     * fails and an Integer assertion still throws.
     */
    @Override
    public Boolean visitLessThanOrEqualToFilter(
            Map<String, Set<String>> objectSet, String field, Object valueAssertion) {

        String value = CollectionHelper.getMapAttr(objectSet, field);

        if (StringUtils.isEmpty(value)) {
            return false;
        }

        try {
            if (valueAssertion instanceof Long) {
                return Long.parseLong(value) <= (Long) valueAssertion;
            }

            if (valueAssertion instanceof Double) {
                return Double.parseDouble(value) <= (Double) valueAssertion;
            }
        } catch (NumberFormatException nfe) {
            throw new UnsupportedOperationException(
                    "Value of field \"" + field + "\" is not a " + valueAssertion.getClass().getSimpleName());
        }

        throw new UnsupportedOperationException();
    }
}
