// Stand-in for the server's source of an attribute's choice values, which is not part of this library.
package org.braledex.am.config;

/**
 * Supplies the values an attribute may take.
 */
public abstract class ChoiceValues {
}
