package org.braledex.openam.sm.annotations.validators;

import org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils;

/**
 * Rejects two attributes with the same resource name, under which both would be exposed.
 */
public class AttributeResourceNameConflictValidator extends UniqueValueValidator {

    /**
     * Checks attribute resource names.
     */
    public AttributeResourceNameConflictValidator() {
        super(AnnotatedServiceMethodUtils::isAttribute,
                AnnotatedServiceMethodUtils::getResourceName, "attribute resource name");
    }
}
