/*
 * Posted by LmvFragment.postLMVLoadCompleteEvent after a successful load; isPaperSheet holds the
 * 2D tools' isPaperVisible result.
 */
package com.evrinex.lmv.ui.fragments;

import java.io.Serializable;

public class LmvFragment$LMVLoadCompleteEvent implements Serializable{
    private final LmvFragment$LMVLoadCompleteEvent$ACTION action;
    public boolean isPaperSheet;

    public LmvFragment$LMVLoadCompleteEvent(LmvFragment$LMVLoadCompleteEvent$ACTION action, boolean isPaperSheet){
        this.action = action;
        this.isPaperSheet = isPaperSheet;
    }
}
