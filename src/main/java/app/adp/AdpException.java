/*
 * Checked exception carrying an error code and message; the code-and-message constructor fills
 * both fields and a detail like 404:Not found.
 */
package app.adp;

public final class AdpException extends Exception {
    public String mErrorMessage;
    public int mErrorCode;

    public AdpException(int errorCode, String errorMessage) {
        super(errorCode + ":" + errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * Leaves mErrorCode at 0 and mErrorMessage null, so toString shows those defaults.
     */
    public AdpException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public final String toString() {
        return "ADPError [mErrorCode=" + mErrorCode + ", mErrorMessage=" + mErrorMessage + "]";
    }
}
