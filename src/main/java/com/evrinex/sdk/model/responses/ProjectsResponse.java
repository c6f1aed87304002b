/*
 * Paged list of ProjectEntity items; all paging fields and behaviour are inherited from
 * BasePagingResponse.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.sdk.model.entities.ProjectEntity;

public class ProjectsResponse extends BasePagingResponse<ProjectEntity> {

}
