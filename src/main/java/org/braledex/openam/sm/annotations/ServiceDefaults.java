package org.braledex.openam.sm.annotations;

import java.util.Map;
import java.util.Set;

/**
 * The default attribute values of a service.
 */
public final class ServiceDefaults {

    private final Map<String, Set<String>> attributes;

    /**
     * @param attributes The default values by attribute name.
     */
    public ServiceDefaults(Map<String, Set<String>> attributes) {
        this.attributes = attributes;
    }

    /**
     * @return The default values by attribute name.
     */
    public Map<String, Set<String>> getAttributes() {
        return attributes;
    }
}
