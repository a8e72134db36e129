// Stand-in for the server's documentation marker of supported API.
package org.braledex.openam.annotations;

/**
 * Marks a type or package as supported API.
 */
public @interface Supported {
}
