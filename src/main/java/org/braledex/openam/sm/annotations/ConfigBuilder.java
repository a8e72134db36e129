package org.braledex.openam.sm.annotations;

import org.braledex.openam.sm.ConfigurationAttributes;

/**
 * Not yet written.
 */
public class ConfigBuilder {

    public ConfigurationAttributes build(AnnotatedConfig config, Object instance) {
        throw new UnsupportedOperationException();
    }
}
