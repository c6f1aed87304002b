package app.paging;

import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.model.entities.NovaActions;

/** Fetches one page of a paged list through the given action. */
public interface PagingRequest {
    PagingResponseInterface fetchPage(NovaActions.NovaSingleAction action);
}
