// Stand-in for the server's attribute-value validator that @Attribute(requiredValue = true) adds;
// the service model names only its class.
package com.sun.identity.sm;

/**
 * Marks an attribute whose value must not be empty.
 */
public class RequiredValueValidator {
}
