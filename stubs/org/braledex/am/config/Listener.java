// Stand-in for the server's configuration change listener, which is not part of this library.
package org.braledex.am.config;

/**
 * Runs callbacks when configuration changes.
 */
public interface Listener {

    /**
     * @param callback Run after each change.
     */
    void addCallback(Runnable callback);
}
