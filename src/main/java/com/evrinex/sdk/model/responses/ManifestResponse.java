/*
 * Holds a translation manifest: its sheets, progress, viewing-service URN, raw messages JSON and a
 * status read from translation_status. As a TranslationResultInterface it returns itself as the
 * response and no file info. It works out the translation status from the sheets, not from the
 * stored translationStatus field.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

@SuppressWarnings("serial")
public class ManifestResponse extends BaseResponse implements TranslationResultInterface{

    public BaseApiEntitiesList<SheetEntity> sheets;

	@JsonIgnore
	public String messagesRaw;

	@JsonProperty("progress")
	public int translationProgress;
	@JsonProperty("viewing_service_urn")
	public String viewingServiceUrn;

	@JsonIgnore
    public FileEntity.TranslationStatus translationStatus;

	// Implementation of TranslationResultInterface methods for allowing
	// ManifestResponse to be used as TranslationResult
	@Override
	public FileEntity getFileInfo() {
		return null;
	}

	@Override
    public BaseResponse getResponse() {
		return this;
	}

	@Override
    public FileEntity.TranslationStatus getTranslationStatus() {
		// With no sheets there is nothing to judge, so the status is null rather than a guessed
		// state.
		if (sheets == null) {
			return null;
		}

		for (SheetEntity sheet : sheets) {
			// Each sheet is prepared through OnInitiatingFromCursor before SheetsList inspects the
			// list.
			sheet.OnInitiatingFromCursor();
		}

		FileEntity.SheetsList sheetsList = new FileEntity.SheetsList(sheets);
		if (sheetsList.isReadyForViewing()) {
			return FileEntity.TranslationStatus.Finished;
		}

		// Checked only after readiness. An empty list counts as in progress, not failed, so Failed
		// needs a non-empty list that is neither ready nor has any sheet in progress.
		if (sheetsList.isEmpty() || sheetsList.isAnySheetInProgress()) {
			return FileEntity.TranslationStatus.InProgress;
		}

		return FileEntity.TranslationStatus.Failed;
	}

	@Override
    public boolean isTranslationStatusAvailable() {
		// Requires both a successful base response and at least one sheet; null or empty sheets
		// give false.
		if (isSuccess() && sheets != null && sheets.size() > 0) {
			return true;
		}
		return false;
	}

	@JsonSetter("messages")
	public void setMessageRaw(JsonNode messages) {
		if(messages != null) {
			this.messagesRaw = messages.toString();
		}
	}

	@SuppressWarnings("unused")
	@JsonSetter("translation_status")
	public void setTranslatedStatus(JsonNode translatedStatus) {
		// A bare JSON number 3 and a quoted "3" both give "3". A JSON null is skipped.
		if(translatedStatus != null && !translatedStatus.isNull()) {
			String translatedCode = translatedStatus.asText();
			// Text that is not an integer makes Integer.valueOf throw NumberFormatException while
			// the JSON is being bound.
			if(translatedCode != null)
			this.translationStatus = FileEntity.TranslationStatus.findByCode(Integer.valueOf(translatedCode));
		}
	}
}
