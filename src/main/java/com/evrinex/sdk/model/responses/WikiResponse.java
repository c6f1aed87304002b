package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.activity.WikiEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Paged list of wiki entities, with the info of their users.
 */

public class WikiResponse extends BasePagingResponse<WikiEntity> {
    /**
     * Users for the wikis, read from "users_info" as a list separate from the paged items.
     */
    @JsonProperty("users_info")
    public BaseApiEntitiesList<UserInfoEntity> userInfo;
}
