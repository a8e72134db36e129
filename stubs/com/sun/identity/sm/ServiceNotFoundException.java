// Stand-in for the server's exception for a service whose schema the configuration store does not hold.
package com.sun.identity.sm;

/**
 * Thrown when a service's schema is not held.
 */
public class ServiceNotFoundException extends SMSException {

    /**
     * @param message What went wrong.
     */
    public ServiceNotFoundException(String message) {
        super(message);
    }
}
