package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.FileEntity;

/** A response that tells how far a file's translation is (file info or manifest). */
public interface TranslationResultInterface {
    FileEntity getFileInfo();

    BaseResponse getResponse();

    FileEntity.TranslationStatus getTranslationStatus();

    boolean isTranslationStatusAvailable();
}
