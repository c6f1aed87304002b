/*
 * BaseResponse carrying a single FolderEntity under folder_info.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.FolderEntity;

import java.io.Serializable;

public class FolderInfoResponse extends BaseResponse implements Serializable {
  private static final long serialVersionUID = -3469633069879782783L;

  public FolderEntity folder_info;
}
