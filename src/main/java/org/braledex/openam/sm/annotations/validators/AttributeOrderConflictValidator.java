package org.braledex.openam.sm.annotations.validators;

import org.braledex.openam.annotations.sm.Attribute;
import org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils;

/**
 * Rejects two attributes with the same order, which would leave their display order undefined.
 */
public class AttributeOrderConflictValidator extends UniqueValueValidator {

    /**
     * Checks attribute orders.
     */
    public AttributeOrderConflictValidator() {
        super(AnnotatedServiceMethodUtils::isAttribute,
                method -> method.getAnnotation(Attribute.class).order(), "attribute order");
    }
}
