package org.braledex.openam.sm.annotations;

import java.lang.reflect.Method;
import java.util.Collections;

import org.braledex.openam.sm.ConfigurationAttributes;
import org.braledex.openam.sm.ConfigurationAttributesFactory;

/**
 * Reads the attribute values of an instance of an annotated interface into the strings they are
 * stored as.
 */
public class ConfigBuilder {

    /**
     * @param config The model of the instance's interface.
     * @param instance An instance of that interface.
     * @return Each attribute's value, converted by its type adapter, under the attribute's name; a
     *         null value as no values.
     */
    public ConfigurationAttributes build(AnnotatedConfig config, Object instance) {
        ConfigurationAttributes attributes = ConfigurationAttributesFactory.create();
        for (AnnotatedAttribute attribute : config.getAttributes()) {
            Object value;
            try {
                Method getter = config.getType().getMethod(attribute.methodName);
                // The interface may be one that is not public, as the factory allows.
                getter.setAccessible(true);
                value = getter.invoke(instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read attribute " + attribute.attributeName, e);
            }
            attributes.put(attribute.attributeName, value == null
                    ? Collections.emptySet()
                    : attribute.typeAdapter.convertToStringsRaw(attribute.returnType, value,
                            attribute.getTypeAdapterAnnotation()));
        }
        return attributes;
    }
}
