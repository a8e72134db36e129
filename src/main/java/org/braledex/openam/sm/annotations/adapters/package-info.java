/**
 * Annotates the adapters package as a whole with the Supported marker.
 */
@Supported
package org.braledex.openam.sm.annotations.adapters;

import org.braledex.openam.annotations.Supported;
