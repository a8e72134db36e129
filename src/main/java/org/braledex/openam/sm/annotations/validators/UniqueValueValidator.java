package org.braledex.openam.sm.annotations.validators;

import io.vavr.control.Either;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.braledex.openam.annotations.sm.Config;
import org.braledex.openam.annotations.sm.SubConfig;

/**
 * Rejects two methods of one kind that share a value, such as two attributes with one name.
 */
abstract class UniqueValueValidator implements Validator {

    private final Predicate<Method> kind;
    private final Function<Method, Object> value;
    private final String valueName;

    /**
     * @param kind Which methods must not share the value.
     * @param value The value of a method.
     * @param valueName What the value is, for the message.
     */
    UniqueValueValidator(Predicate<Method> kind, Function<Method, Object> value, String valueName) {
        this.kind = kind;
        this.value = value;
        this.valueName = valueName;
    }

    @Override
    public void validate(Class<?> type, Either<SubConfig, Config> annotation) {
        Map<Object, String> methodNames = new HashMap<>();
        for (Method method : type.getMethods()) {
            if (kind.test(method)) {
                String other = methodNames.putIfAbsent(value.apply(method), method.getName());
                if (other != null) {
                    throw new IllegalArgumentException("Methods " + other + " and " + method.getName()
                            + " share the " + valueName + " " + value.apply(method));
                }
            }
        }
    }
}
