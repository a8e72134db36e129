package org.braledex.openam.sm.annotations.adapters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation as one that a type adapter reads, naming the adapters it is meant for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface TypeAdapterClass {

    /**
     * @return The adapters that read the annotation.
     */
    Class<? extends TypeAdapter>[] value();
}
