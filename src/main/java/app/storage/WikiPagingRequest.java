/*
 * Fetches one page of wiki content. It runs the given paging action through the wiki service's API
 * client with a freshly built auth bundle and casts the reply to WikiResponse.
 */
package app.storage;

import app.paging.PagingRequest;

import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.controller.service.content.WikiService;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.responses.WikiResponse;

public final class WikiPagingRequest implements PagingRequest {
    public final WikiService wikiService;

    public WikiPagingRequest(WikiService wikiService) {
        this.wikiService = wikiService;
    }

    @Override
    public final PagingResponseInterface fetchPage(NovaActions.NovaSingleAction novaSingleAction) {
        WikiService wikiService = this.wikiService;
        return (WikiResponse) wikiService.apiClient.executeAction(novaSingleAction, WikiResponse.class, wikiService.apiClient.buildAuthBundle());
    }
}
