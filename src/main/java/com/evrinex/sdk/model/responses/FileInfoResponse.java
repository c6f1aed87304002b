/*
 * Wraps one file's FileEntity and reports its translation status through
 * TranslationResultInterface, returning itself as the response.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.FileEntity;

import java.io.Serializable;

public class FileInfoResponse
        extends BaseResponse
        implements Serializable, TranslationResultInterface {
  private static final long serialVersionUID = 2603574509508630574L;

  public FileEntity file_info;


  @Override
  public FileEntity getFileInfo() {
    return file_info;
  }

  @Override
  public FileEntity.TranslationStatus getTranslationStatus() {
    // Reads file_info directly, so file_info must be non-null; isTranslationStatusAvailable reads
    // it only after isSuccess returns true.
    return file_info.translatedStatus;
  }

  @Override
  public boolean isTranslationStatusAvailable() {
    return isSuccess() && file_info.translatedStatus != null;
  }

  @Override
  public BaseResponse getResponse() {
    return this;
  }
}
