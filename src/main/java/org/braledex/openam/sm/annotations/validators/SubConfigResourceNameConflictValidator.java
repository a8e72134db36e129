package org.braledex.openam.sm.annotations.validators;

import org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils;

/**
 * Rejects two sub configs with the same resource name, under which both would be exposed.
 */
public class SubConfigResourceNameConflictValidator extends UniqueValueValidator {

    /**
     * Checks sub config resource names.
     */
    public SubConfigResourceNameConflictValidator() {
        super(AnnotatedServiceMethodUtils::isSubConfig,
                AnnotatedServiceMethodUtils::getSubConfigResourceName, "sub config resource name");
    }
}
