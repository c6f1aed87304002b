package com.evrinex.a360.ui.activities.viewer;

import com.evrinex.lmv.model.LmvPartEntity;

/**
 * Reports part clicks that clear the selection, clear isolation, isolate or select parts, or show
 * their properties.
 */
public interface OnPartClickedListener {

    public void onPartClickedForClearSelection();

    public void onPartClickedForClearIsolation();

    public void onPartClickedForIsolation(LmvPartEntity part);

    public void onPartClickedForSelection(long[] partIds);

    public void onPartClickedForPropertiesViewing(long[] partIds);
}
