/*
 * Declares no methods; part row view holders keep an instance of it.
 */
package com.evrinex.a360.ui.activities.viewer;

public interface PartListener {
}
