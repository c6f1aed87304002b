/*
 * Lists where an upload began, each paired with two string resource ids read by the upload
 * analytics: a source label and an other-app label. SEND_ACTION and VIEW_ACTION share the
 * other-app source label and differ only by their second label.
 */
package app.upload;

import androidx.annotation.StringRes;

import com.evrinex.fusion.R;

public enum UploadEntryPoint {
    UPLOAD_FILE(R.string.analytics_value_source_file, R.string.analytics_value_na),
    TAKE_PHOTO(R.string.analytics_value_source_camera, R.string.analytics_value_na),
    CHOOSE_PHOTO(R.string.analytics_value_source_library, R.string.analytics_value_na),
    SEND_ACTION(R.string.analytics_value_source_other_app, R.string.analytics_value_other_app_send),
    VIEW_ACTION(R.string.analytics_value_source_other_app, R.string.analytics_value_other_app_view);

    @StringRes
    public final int sourceLabelRes;
    @StringRes
    public final int otherAppLabelRes;

    UploadEntryPoint(@StringRes int sourceLabelRes, @StringRes int otherAppLabelRes) {
        this.sourceLabelRes = sourceLabelRes;
        this.otherAppLabelRes = otherAppLabelRes;
    }
}
