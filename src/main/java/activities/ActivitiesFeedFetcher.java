/*
 * Adapts an ActivitiesService to the PagingRequest contract: each page request runs the given
 * action through the service's A360NetworkClient and returns the result as an ActivitiesResponse.
 */
package activities;

import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.ActivitiesResponse;

import app.network3.A360NetworkClient;
import app.paging.PagingRequest;

public final class ActivitiesFeedFetcher implements PagingRequest {
    public final ActivitiesService service;

    public ActivitiesFeedFetcher(final ActivitiesService service) {
        this.service = service;
    }

    @Override
    public PagingResponseInterface fetchPage(final NovaActions.NovaSingleAction action) {
        Class<ActivitiesResponse> responseType = ActivitiesResponse.class;
        A360NetworkClient client = service.apiClient;
        // A new auth bundle is built on every call. If the client returns an object of another
        // type, the cast throws ClassCastException.
        return (ActivitiesResponse) client.executeAction(action, responseType, client.buildAuthBundle());
    }
}
