package results;

/** Outcome of an asset download: code 0 with the downloaded data as payload, or an error code and message. */
public class DownloadResult {
    public int code;
    public String message;
    public Object payload;

    public DownloadResult() {
    }

    public DownloadResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
