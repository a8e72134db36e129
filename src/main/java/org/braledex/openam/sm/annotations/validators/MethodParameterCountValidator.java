/*
 * Walks the public methods of the interface and rejects the first getter-style annotated method
 * that declares parameters, because the model calls such methods with no arguments.
 */
package org.braledex.openam.sm.annotations.validators;

import static org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils.isAttribute;
import static org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils.isId;
import static org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils.isSubConfig;

import io.vavr.control.Either;

import java.lang.reflect.Method;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.util.Reject;

/**
 * Rejects an @Attribute, @SubConfig or @Id method that takes parameters, since it is called as a
 * getter.
 */
public class MethodParameterCountValidator implements Validator {

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        // getMethods includes inherited public methods, so a bad method on a parent interface is
        // reported as well.
        for (Method method : type.getMethods()) {
            // For example, an @Attribute String host(int i) is rejected with "Method host must
            // take no parameters", while an unannotated method with parameters passes.
            Reject.ifTrue((isAttribute(method) || isSubConfig(method) || isId(method))
                    && method.getParameterCount() > 0, "Method " + method.getName() + " must take no parameters");
        }
    }
}
