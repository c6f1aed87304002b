/*
 * Declares a query and an inversion of a part's visibility, keyed by part id.
 */
package com.evrinex.a360.ui.activities.viewer;

public interface PartVisibilityToggler {

    boolean isPartVisible(long partId);

    void invertPartVisibility(long partId);
}
