package org.braledex.openam.sm;

/**
 * Thrown by a service config validator when the new settings are not valid.
 */
public class ServiceConfigException extends Exception {

    /**
     * @param message What is wrong with the settings.
     */
    public ServiceConfigException(String message) {
        super(message);
    }
}
