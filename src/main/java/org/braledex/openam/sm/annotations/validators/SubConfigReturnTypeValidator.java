/*
 * Checks the declared return class of every @SubConfig method on the interface, so that sub
 * configs are modelled only as one Singleton or as a Multiple collection.
 */
package org.braledex.openam.sm.annotations.validators;

import io.vavr.control.Either;

import java.lang.reflect.Method;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils;
import org.braledex.openam.sm.annotations.subconfigs.Multiple;
import org.braledex.openam.sm.annotations.subconfigs.Singleton;
import org.braledex.util.Reject;

/**
 * Rejects a @SubConfig method that returns anything but exactly Singleton or Multiple.
 */
public class SubConfigReturnTypeValidator implements Validator {

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        for (Method method : type.getMethods()) {
            // getReturnType is the erased class, so Singleton<X> and Multiple<X> pass whatever X
            // is. A subtype of either is refused, because the comparison uses equals rather than
            // isAssignableFrom.
            Reject.ifTrue(AnnotatedServiceMethodUtils.isSubConfig(method)
                            && !method.getReturnType().equals(Singleton.class)
                            && !method.getReturnType().equals(Multiple.class),
                    "@SubConfig method " + method.getName() + " must return Singleton or Multiple");
        }
    }
}
