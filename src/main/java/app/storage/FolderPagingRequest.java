/*
 * Fetches one page of a folder listing. For each paging action it builds a fresh auth bundle from
 * the storage service's API client and adds the folder id to it as an external token. It then runs
 * the action and casts the reply to StorageResponse.
 */
package app.storage;

import android.os.Bundle;

import app.network3.A360NetworkClient;
import app.paging.PagingRequest;

import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.StorageResponse;

public final class FolderPagingRequest implements PagingRequest {
    public final StorageService storageService;
    public final String folderId;

    public FolderPagingRequest(StorageService service, String folderId) {
        this.storageService = service;
        this.folderId = folderId;
    }

    @Override
    public final PagingResponseInterface fetchPage(NovaActions.NovaSingleAction novaSingleAction) {
        StorageService service = this.storageService;
        Bundle authBundle = service.apiClient.buildAuthBundle();
        // Added on each call, because a new auth bundle is built for every page.
        A360NetworkClient.addExternalToken(authBundle, this.folderId);
        return (StorageResponse) service.apiClient.executeAction(novaSingleAction, StorageResponse.class, authBundle);
    }
}
