/*
 * Callback for acting on a part entity and fetching a part id's child hierarchy.
 */
package com.evrinex.a360.ui.activities.viewer;

import com.evrinex.lmv.model.LmvPartEntity;

import java.util.ArrayList;

public interface PartQueryCallback {
	void queryParts(final LmvPartEntity part);

	ArrayList queryChildHierarchy(final String partId);
}
