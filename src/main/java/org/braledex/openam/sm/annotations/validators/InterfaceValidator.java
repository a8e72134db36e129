package org.braledex.openam.sm.annotations.validators;

import io.vavr.control.Either;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.util.Reject;

/**
 * Rejects a type that is not an interface, since the model builds instances of it as proxies.
 */
public class InterfaceValidator implements Validator {

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        Reject.ifFalse(type.isInterface(), "Type must be an interface");
    }
}
