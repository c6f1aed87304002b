/*
 * Activity for update type "4"; it always reports that type and, unlike the base default, is never
 * clickable.
 */
package com.evrinex.sdk.model.entities.activity;

import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;

@EntityInitFullyFromJsonFieldInCursor
public class UpdateAct extends ActivityEntity {

    private static final long serialVersionUID = 6428669024502450139L;

    @Override
    public String getEntityType() {
        return ACTIVITY_TYPE_UPDATE;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
