/*
 * Exception whose message comes from a gms Status, from text tagged as manual, or from a message
 * given directly.
 */
package app.analytics;

import com.google.android.gms.common.api.Status;

public class ApiStatusException extends Exception {

    private static String describe(final Status status) {
        int code = status.getStatusCode();
        String message = status.getStatusMessage();
        // A null message becomes empty, so code 7 with no message yields "7: ".
        if (message == null) {
            message = "";
        }
        return new StringBuilder(2 + String.valueOf(code).length() + String.valueOf(message)
                .length())
                .append(code).append(": ").append(message).toString();
    }

    public ApiStatusException(final Status status) {
        super(describe(status));
    }

    public ApiStatusException(final String manual) {
        // Prefixes the text, so "timeout" becomes "_MANUAL: timeout".
        super("_MANUAL: " + manual);
    }

    public ApiStatusException(final String message, final int code) {
        super(message);
    }

}
