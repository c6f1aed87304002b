/*
 * Hides the progress view once a reported loading percentage reaches 100 or more; lower values
 * leave it as it is.
 */
package com.evrinex.a360.ui.fragments.fusionanimation;

import com.evrinex.helpers.CommonUtils;
import android.view.View;

public class ProgressController {

    static final String TAG = ProgressController.class.getSimpleName();
    private final View mProgressBar;

    public ProgressController(View progressBar) {
        mProgressBar = progressBar;
    }

    public void setLoadingProgressLevel(int percentage) {
        if (percentage >= 100) {
            CommonUtils.hide(mProgressBar);
        }
    }
}
