/*
 * Declares no members, so it acts only as a type marker.
 */
package com.evrinex.a360.ui.activities.viewer;

public interface ViewerEventListener {
}
