package org.braledex.openam.sm.annotations.validators;

import io.vavr.control.Either;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;

/**
 * Not yet written.
 */
public class InterfaceValidator implements Validator {

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        throw new UnsupportedOperationException();
    }
}
