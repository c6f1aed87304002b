/*
 * Performs view updates of one of two kinds chosen by the constructor: kind 0 reports a failed
 * image load, and kind 1 sets a typeface and style on a TextView.
 */
package app.imageloader;

import android.graphics.Typeface;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import app.launcher.callbacks.ImageViewTarget;

public final class UiUpdateTask implements Runnable {
    public final Object arg;
    public final int kind;
    public final Object target;
    public final int value;

    public UiUpdateTask(LoadRequest loadRequest, int i, Throwable th) {
        this.kind = 0;
        this.target = loadRequest;
        this.value = i;
        this.arg = th;
    }

    /**
     * Here the TextView is kept in arg and the Typeface in target, with value used as the style.
     */
    public UiUpdateTask(TextView textView, Typeface typeface, int i) {
        this.kind = 1;
        this.arg = textView;
        this.target = typeface;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LoadRequest loadRequest = (LoadRequest) this.target;
                ImageViewTarget imageViewTarget = loadRequest.target;
                int i = loadRequest.options.failureResId;
                // A failureResId of 0 means there is no failure image, so the view keeps its
                // drawable and only the listener is told. value and arg become the FailReason's
                // type and cause.
                if (i != 0) {
                    imageViewTarget.setDrawable(loadRequest.configuration.resources.getDrawable(i));
                }
                loadRequest.listener.onLoadingFailed(loadRequest.imageUri, imageViewTarget.getView(), new FailReason(this.value, (Throwable) this.arg));
                return;
            default:
                ((TextView) this.arg).setTypeface((Typeface) this.target, this.value);
                return;
        }
    }
}
