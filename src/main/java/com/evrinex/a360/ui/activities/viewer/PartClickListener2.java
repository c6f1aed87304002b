package com.evrinex.a360.ui.activities.viewer;

import com.evrinex.lmv.model.LmvPartEntity;

/**
 * Reports part clicks that clear the selection, clear isolation, or isolate one part.
 */
public interface PartClickListener2 {

    public void onPartClickedForClearSelection();

    public void onPartClickedForClearIsolation();

    public void onPartClickedForIsolation(LmvPartEntity part);
}
