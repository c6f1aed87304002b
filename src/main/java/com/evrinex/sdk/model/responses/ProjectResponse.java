/*
 * Paged response of ProjectInfoEntity items, adding no members beyond BasePagingResponse.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BasePagingResponse;
import com.evrinex.sdk.model.entities.ProjectInfoEntity;

public class ProjectResponse extends BasePagingResponse<ProjectInfoEntity> {
}
