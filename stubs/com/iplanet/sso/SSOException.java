// Stand-in for the server's single sign-on exception, which is not part of this library.
package com.iplanet.sso;

/**
 * Thrown when the administrator's session cannot be used.
 */
public class SSOException extends Exception {

    /**
     * @param message What went wrong.
     */
    public SSOException(String message) {
        super(message);
    }
}
