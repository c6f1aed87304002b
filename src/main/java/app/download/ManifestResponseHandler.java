/*
 * Turns the download service's reply to a manifest request into DownloadListener calls for one
 * file entity. A failure is passed on as a server error. A success bundle is read key by key for
 * messages, a translation status and a sheet list, and any key may be missing.
 */
package app.download;

import android.os.Bundle;

import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.ModelMessageList;

import java.util.ArrayList;

public final class ManifestResponseHandler implements ServiceCallback {
public final DownloadListener listener;
public final FileEntity entity;

public ManifestResponseHandler(DownloadListener downloadListener, FileEntity fileEntity) {
super();
listener = downloadListener;
entity = fileEntity;
}

@Override
public final void onServiceFailure(int statusCode, String responseString) {
listener.onServerError(statusCode, responseString);
}

@Override
public final void onServiceSuccess(Bundle data) {
boolean errorExists = false;
// Messages are forwarded only when the list is non-null, and errorExists records whether any of
// them is an error.
if(data != null && data.containsKey("RESPONSE_MANIFEST_MESSAGES")) {
ArrayList list = (ArrayList)data.getSerializable("RESPONSE_MANIFEST_MESSAGES");
if(list != null) listener.onMessageReceived(list);
ModelMessageList messages = new ModelMessageList(list);
errorExists = messages.isErrorExist();
}
// The entity's stored status is used unless the reply carries a new one.
FileEntity.TranslationStatus status = entity.translatedStatus;
if(data != null && data.containsKey("RESPONSE_MANIFEST_TRANSLATION_STATUS")) {
status = (FileEntity.TranslationStatus)data.getSerializable("RESPONSE_MANIFEST_TRANSLATION_STATUS");
}
if(data != null && data.containsKey("RESPONSE_FILE_SHEETS")) {
FileEntity.SheetsList sheetsList = (FileEntity.SheetsList)data.getSerializable("RESPONSE_FILE_SHEETS");
// For an LMV model this is false only when there are no sheets, the status is Failed and an error
// message exists; in that case no listener call is made.
if(entity.modelType.equals(FileEntity.ModelType.LMV) && (sheetsList != null || status != FileEntity.TranslationStatus.Failed || !errorExists)) {
// When the sheets are not ready, only InProgress and Failed produce a call.
if(sheetsList == null || !sheetsList.isReadyForViewing()) {
if(status == FileEntity.TranslationStatus.InProgress) listener.fileIsBeingTranslated();
else if(status == FileEntity.TranslationStatus.Failed) listener.fileTranslationFailed();
}
if(sheetsList != null && sheetsList.isReadyForViewing()) {
// Ready sheets are stored on the entity before it is handed to the listener.
entity.sheetsList = sheetsList;
listener.progressiveFileIsReadyForViewing(entity);
}
}
}
}
}
