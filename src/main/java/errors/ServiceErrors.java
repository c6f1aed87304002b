package errors;

import android.app.Activity;
import android.widget.Toast;

import com.evrinex.fusion.R;

/**
 * What a screen shows when a service request it waits for has failed.
 */
public final class ServiceErrors {

    /**
     * A detached screen (null activity) shows nothing.
     */
    public static void handleFailure(Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, R.string.general_error_message_try_again_later, Toast.LENGTH_SHORT).show();
        }
    }
}
