/*
 * Receives every outcome that DownloadFileHelper and ManifestResponseHandler report: opening a
 * local copy, translation states, an active download, an offline miss, manifest messages,
 * progressive readiness and server errors.
 */
package app.download;

import com.evrinex.sdk.model.entities.FileEntity;

import java.util.ArrayList;

public interface DownloadListener {
/**
 * The flag is true for a Ready or ReadyForOffline copy and false when an offline ShouldSync copy
 * is opened.
 */
void openLocalFile(boolean isInDownloadFolder);

void fileIsBeingTranslated();

void fileTranslationFailed();

void fileNotSupported();

void fileIsAlreadyDownloading();

void fileTranslationAborted();

void offlineModeNoLocalFileFound();

void NoTranslation();

void onMessageReceived(ArrayList modelMessages);

void progressiveFileIsReadyForViewing(final FileEntity fileEntity);

void onServerError(int statusCode, String responseString);
}
