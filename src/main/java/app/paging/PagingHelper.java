package app.paging;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.helpers.controller.service.tools.PagingResponseInterface;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.PaginationEntity;

/**
 * Loads the next page of the list that baseAction starts: the first page on reset or when nothing
 * was loaded yet, else the page after the last one loaded (kept per base action in
 * PaginationEntity). The next page's action of the answer is saved for the following call; an
 * answer without one marks the last page. Asked for more after the last page, it returns null.
 */
public final class PagingHelper {
    private PagingHelper() {
    }

    public static PagingResponseInterface load(ContentResolver resolver, boolean reset,
                                               NovaActions.NovaSingleAction baseAction, PagingRequest request) {
        NovaActions.NovaSingleAction action = baseAction;
        if (!reset) {
            PaginationEntity saved = PaginationEntity.getNextPageAction(resolver, baseAction.rel);
            if (saved != null) {
                if (TextUtils.isEmpty(saved.nextPageAction)) {
                    return null;
                }
                action = NovaActions.NovaSingleAction.createFromJson(saved.nextPageAction);
            }
        }
        PagingResponseInterface response = request.fetchPage(action);
        BasePagingResponse page = response != null ? response.getPaginationResponse() : null;
        if (page != null && page.isSuccess()) {
            NovaActions.NovaSingleAction next = page.isNextPageExist()
                    ? new NovaActions(page.actionsJson).getActionByActionName(NovaActions.NovaActionsEnum.nextPage, false) : null;
            PaginationEntity.saveNextPageAction(resolver, new PaginationEntity(baseAction.rel, baseAction, next), action == baseAction);
        }
        return response;
    }
}
