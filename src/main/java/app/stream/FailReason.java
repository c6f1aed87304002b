/*
 * Immutable pairing of a numeric failure code with the throwable behind it.
 */
package app.stream;

public final class FailReason {
    public final int code;
    public final Throwable error;

    public FailReason(int code, Throwable error) {
        this.code = code;
        this.error = error;
    }
}
