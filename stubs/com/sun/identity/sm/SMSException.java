// Stand-in for the server's service management exception, which is not part of this library.
package com.sun.identity.sm;

/**
 * Thrown when the configuration store cannot read or write a service's configuration.
 */
public class SMSException extends Exception {

    /**
     * @param message What went wrong.
     */
    public SMSException(String message) {
        super(message);
    }
}
