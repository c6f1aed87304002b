/*
 * Serves pages for an ActivitiesService: fetchPage sends the action through the service's
 * A360NetworkClient with an auth bundle built for that call, and casts the reply to
 * ActivitiesResponse.
 */
package activities;

import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.ActivitiesResponse;

import app.network3.A360NetworkClient;
import app.paging.PagingRequest;

public final class ActivitiesFetcher implements PagingRequest {
    public final ActivitiesService service;

    public ActivitiesFetcher(final ActivitiesService service) {
        this.service = service;
    }

    @Override
    public PagingResponseInterface fetchPage(final NovaActions.NovaSingleAction action) {
        Class<ActivitiesResponse> responseType = ActivitiesResponse.class;
        A360NetworkClient client = service.apiClient;
        // Any reply that is not an ActivitiesResponse makes this cast throw ClassCastException.
        return (ActivitiesResponse) client.executeAction(action, responseType, client.buildAuthBundle());
    }
}
