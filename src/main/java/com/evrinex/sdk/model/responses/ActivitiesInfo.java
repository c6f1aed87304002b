/*
 * Typed BasePagingResponse for ActivityEntity items; it adds no members of its own.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

public class ActivitiesInfo extends BasePagingResponse<ActivityEntity> {
}
