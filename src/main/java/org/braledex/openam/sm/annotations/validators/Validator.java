package org.braledex.openam.sm.annotations.validators;

import io.vavr.control.Either;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;

/**
 * Checks one rule of an annotated configuration interface before it is modelled.
 */
public interface Validator {

    /**
     * @param type The annotated interface.
     * @param annotation The annotation that describes it: a sub config's or a service's.
     * @throws IllegalArgumentException Naming the method or value that breaks the rule.
     */
    void validate(Class<?> type, Either<SubConfig, Config> annotation);
}
