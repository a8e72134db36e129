package org.braledex.openam.sm.annotations;

import org.braledex.openam.sm.ConfigurationAttributes;

/**
 * A stored configuration instance: its name and its attribute values.
 */
public final class ServiceInstance {

    private final String name;
    private final ConfigurationAttributes attributes;

    /**
     * @param name The instance's name.
     * @param attributes The instance's stored attribute values.
     */
    public ServiceInstance(String name, ConfigurationAttributes attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    /**
     * @return The instance's name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The instance's stored attribute values.
     */
    public ConfigurationAttributes getAttributes() {
        return attributes;
    }
}
