/*
 * Reads the validator class from whichever annotation describes the type and rejects it unless it
 * is the Void marker or implements one of the two validator interfaces.
 */
package org.braledex.openam.sm.annotations.validators;

import io.vavr.control.Either;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.openam.sm.ServiceConfigValidator;
import org.braledex.openam.sm.ServiceConfigValidatorV2;
import org.braledex.util.Reject;

/**
 * Rejects an annotation whose validator is not Void.class, the marker for none, and is neither
 * kind of service config validator.
 */
public class ValidatorTypeValidator implements Validator {

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        // The left side is a sub config's annotation and the right side is a service's, so both
        // give their validator through the same step.
        Class<?> validator = annotation.fold(SubConfig::validator, Config::validator);
        // isAssignableFrom also accepts implementations and subinterfaces. For example,
        // String.class fails with "Validator java.lang.String is not a ServiceConfigValidator or
        // ServiceConfigValidatorV2".
        Reject.ifFalse(validator.equals(Void.class)
                        || ServiceConfigValidator.class.isAssignableFrom(validator)
                        || ServiceConfigValidatorV2.class.isAssignableFrom(validator),
                "Validator " + validator.getName() + " is not a " + ServiceConfigValidator.class.getSimpleName()
                        + " or " + ServiceConfigValidatorV2.class.getSimpleName());
    }
}
