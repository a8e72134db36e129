/*
 * Rejects an interface that has an abstract method with none of the three annotations, because the
 * model only supplies values for annotated getters.
 */
package org.braledex.openam.sm.annotations.validators;

import static org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils.isAttribute;
import static org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils.isId;
import static org.braledex.openam.sm.annotations.AnnotatedServiceMethodUtils.isSubConfig;

import io.vavr.control.Either;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;
import org.braledex.util.Reject;

/**
 * Rejects an abstract method that is none of @Attribute, @SubConfig and @Id, since the model
 * could give it no value.
 */
public class NonDefaultMethodsValidator implements Validator {

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        // Default and static interface methods are not abstract, so they pass this check whatever
        // their annotations are.
        for (Method method : type.getMethods()) {
            // For example, a bodiless unannotated String address() is rejected, while the test's
            // Settings.address(), which has a default body, passes.
            Reject.ifTrue(Modifier.isAbstract(method.getModifiers())
                            && !(isAttribute(method) || isSubConfig(method) || isId(method)),
                    "Abstract method " + method.getName() + " must be an @Attribute, @SubConfig or @Id");
        }
    }
}
