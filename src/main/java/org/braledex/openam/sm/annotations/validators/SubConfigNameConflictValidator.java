package org.braledex.openam.sm.annotations.validators;

import org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils;

/**
 * Rejects two sub configs with the same name, under which both would be stored.
 */
public class SubConfigNameConflictValidator extends UniqueValueValidator {

    /**
     * Checks sub config names.
     */
    public SubConfigNameConflictValidator() {
        super(AnnotatedServiceMethodUtils::isSubConfig,
                AnnotatedServiceMethodUtils::getSubConfigName, "sub config name");
    }
}
