/*
 * Fetches one page of search results. The service's searchQuery goes into a body bundle under
 * search_text and is sent with the paging action and a fresh auth bundle, and the reply is cast to
 * StorageResponse.
 */
package app.storage;

import android.os.Bundle;

import app.paging.PagingRequest;

import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.controller.service.content.SearchStorageService;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.StorageResponse;

public final class SearchPagingRequest implements PagingRequest {
    public final SearchStorageService searchService;

    public SearchPagingRequest(SearchStorageService service) {
        this.searchService = service;
    }

    @Override
    public final PagingResponseInterface fetchPage(NovaActions.NovaSingleAction novaSingleAction) {
        SearchStorageService service = this.searchService;
        Bundle bundle = new Bundle();
        // Read on every call, so each page uses whatever query the service holds at that moment.
        bundle.putString("search_text", service.searchQuery);
        return (StorageResponse) service.storageHelper.executeActionWithBody(novaSingleAction, StorageResponse.class, bundle, service.storageHelper.buildAuthBundle());
    }
}
