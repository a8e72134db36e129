// Stand-in for the server's identity of a configuration owner, which is not part of this library.
package org.braledex.am.config;

import java.util.Objects;

/**
 * Names the identity that owns a piece of configuration.
 */
public final class ConfigIdentity {

    private final String id;

    /**
     * @param id The identity's name.
     */
    public ConfigIdentity(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigIdentity && Objects.equals(id, ((ConfigIdentity) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
