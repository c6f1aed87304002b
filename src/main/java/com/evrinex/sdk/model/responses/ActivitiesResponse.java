/*
 * Maps users_info and activity_info from an activities reply and exposes the activity list as its
 * pagination response.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ActivitiesResponse  extends BaseResponse implements Serializable, PagingResponseInterface {
  private static final long serialVersionUID = -36794733331910L;

  @JsonProperty("users_info")
  public BaseApiEntitiesList<UserInfoEntity> userInfo;

  @JsonProperty("activity_info")
  public ActivitiesInfo activityInfo;

  @Override
  public BasePagingResponse getPaginationResponse() {
    return activityInfo;
  }
}
