/*
 * Declares an empty interface with no methods to implement.
 */
package com.evrinex.a360.ui.activities.viewer;

public interface ViewerMarker {
}
