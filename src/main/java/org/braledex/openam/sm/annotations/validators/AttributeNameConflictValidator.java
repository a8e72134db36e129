package org.braledex.openam.sm.annotations.validators;

import org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils;

/**
 * Rejects two attributes with the same name, under which both would be stored.
 */
public class AttributeNameConflictValidator extends UniqueValueValidator {

    /**
     * Checks attribute names.
     */
    public AttributeNameConflictValidator() {
        super(AnnotatedServiceMethodUtils::isAttribute,
                AnnotatedServiceMethodUtils::getAttributeName, "attribute name");
    }
}
