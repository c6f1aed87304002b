package com.evrinex.a360.ui.fragments.fusionanimation;

import android.support.v4.media.session.a_2;
import android.view.View;

public class ProgressController {

    static final String TAG = ProgressController.class.getSimpleName();
    private final View mProgressBar;

    public ProgressController(View progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * Acts only at 100 or more. Lower values are ignored, so this never shows the bar.
     */
    public void setLoadingProgressLevel(int percentage) {
        if (percentage >= 100) {
            a_2.S(mProgressBar);
        }
    }
}
