package org.braledex.openam.sm.annotations;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A default instance of a sub config, as a default sub config getter returns it.
 */
public final class AnnotatedSubConfigInstance {

    private final String id;
    private final AnnotatedSubConfig subConfig;
    private final Map<String, Set<String>> attributes;
    private final List<AnnotatedSubConfigInstance> subConfigInstances;

    /**
     * @param id The instance's id: the sub config name for a singleton, the key for a multiple.
     * @param subConfig The sub config it is an instance of.
     * @param attributes Its attribute values.
     * @param subConfigInstances The default instances of its own sub configs.
     */
    public AnnotatedSubConfigInstance(String id, AnnotatedSubConfig subConfig, Map<String, Set<String>> attributes,
            List<AnnotatedSubConfigInstance> subConfigInstances) {
        this.id = id;
        this.subConfig = subConfig;
        this.attributes = attributes;
        this.subConfigInstances = subConfigInstances;
    }

    /**
     * @return The instance's id.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The sub config it is an instance of.
     */
    public AnnotatedSubConfig getSubConfig() {
        return subConfig;
    }

    /**
     * @return Its attribute values.
     */
    public Map<String, Set<String>> getAttributes() {
        return attributes;
    }

    /**
     * @return The default instances of its own sub configs.
     */
    public List<AnnotatedSubConfigInstance> getSubConfigInstances() {
        return subConfigInstances;
    }
}
