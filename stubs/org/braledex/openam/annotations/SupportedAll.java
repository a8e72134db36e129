// Stand-in for the server's documentation marker of supported API, members included.
package org.braledex.openam.annotations;

/**
 * Marks a type and all its members as supported API.
 */
public @interface SupportedAll {
}
