/**
 * Annotates the model package as a whole with the Supported marker.
 */
@Supported
package org.braledex.openam.sm.annotations.model;

import org.braledex.openam.annotations.Supported;
