// Stand-in for the server's realm, which is not part of this library.
package org.braledex.openam.core.realms;

import java.util.Objects;

/**
 * A realm, named by its path such as {@code /} or {@code /customers}.
 */
public final class Realm {

    private final String path;

    /**
     * @param path The realm's path.
     */
    public Realm(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Realm && Objects.equals(path, ((Realm) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public String toString() {
        return path;
    }
}
