/*
 * Maps one ActivityEntity from activity_info together with the users_info list; unlike
 * ActivitiesResponse, it holds a single entity and offers no paging.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ActivityResponse  extends BaseResponse implements Serializable {
  private static final long serialVersionUID = -367947334310L;

  @JsonProperty("users_info")
  public BaseApiEntitiesList<UserInfoEntity> userInfo;

  @JsonProperty("activity_info")
  public ActivityEntity activityInfo;
}
