/*
 * BaseResponse carrying a serializable list of FileCommentEntity items in the comments field.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;

import java.io.Serializable;

public class FileCommentsResponse extends BaseResponse implements Serializable {
  private static final long serialVersionUID = 2601114509508630574L;

  public BaseApiEntitiesList<FileCommentEntity> comments;
}
