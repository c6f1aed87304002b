/*
 * Activity for wiki type "5", carrying a url and content text alongside the base activity fields.
 */
package com.evrinex.sdk.model.entities.activity;

import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;
import com.evrinex.sdk.model.entities.NovaActions;

@EntityInitFullyFromJsonFieldInCursor
public class WikiAct extends ActivityEntity {

    private static final long serialVersionUID = -7613456454879303865L;

    public String url;

    public String content;

    @Override
    public String getEntityType() {
        return ACTIVITY_TYPE_WIKI;
    }

    /**
     * Looks up the content entry in the actions set that the base class parses lazily and caches.
     */
    public NovaActions.NovaSingleAction getContentAction() {
        return getNovaActions().getActionByActionName(NovaActions.NovaActionsEnum.content);
    }
}
