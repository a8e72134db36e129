package org.braledex.openam.sm;

/**
 * Thrown by a service config validator when it cannot check the new settings.
 */
public class ServiceErrorException extends Exception {

    /**
     * @param message What stopped the check.
     */
    public ServiceErrorException(String message) {
        super(message);
    }
}
