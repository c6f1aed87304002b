/*
 * Fetches one page of projects. It runs the given paging action through the storage service's API
 * client with a newly built auth bundle and casts the reply to ProjectsResponse.
 */
package app.storage;

import app.paging.PagingRequest;

import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.ProjectsResponse;

public final class ProjectsPagingRequest implements PagingRequest {
    public final StorageService storageService;

    public ProjectsPagingRequest(StorageService service) {
        this.storageService = service;
    }

    @Override
    public final PagingResponseInterface fetchPage(NovaActions.NovaSingleAction novaSingleAction) {
        StorageService service = this.storageService;
        return (ProjectsResponse) service.apiClient.executeAction(novaSingleAction, ProjectsResponse.class, service.apiClient.buildAuthBundle());
    }
}
