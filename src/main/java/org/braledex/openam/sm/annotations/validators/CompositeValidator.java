package org.braledex.openam.sm.annotations.validators;

import io.vavr.control.Either;

import java.util.List;

import javax.inject.Inject;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;

/**
 * Runs each of the given validators in turn, so the first rule broken is the one reported.
 */
public class CompositeValidator implements Validator {

    private final List<Validator> validators;

    /**
     * @param validators The validators, in the order they run.
     */
    @Inject
    public CompositeValidator(List<Validator> validators) {
        this.validators = validators;
    }

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        validators.forEach(validator -> validator.validate(type, annotation));
    }
}
