/*
 * Reports a finished download by request id, or a failure with a code and message.
 */
package app.download;

public interface DownloadCallback {
void onDownloadFinished(long requestId);

void onDownloadFailed(int errorCode, String errorMessage);
}
