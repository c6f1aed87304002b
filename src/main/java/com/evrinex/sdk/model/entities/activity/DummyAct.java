package com.evrinex.sdk.model.entities.activity;

import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;

// Fallback for activities from the server whose type the app doesn't recognize.
@EntityInitFullyFromJsonFieldInCursor
public class DummyAct extends ActivityEntity {

    private static final long serialVersionUID = 516469716775107573L;

    /**
     * Reported as "99", which getAnaltyicsActivityTypeId maps to 0.
     */
    @Override
    public String getEntityType() {
        return ACTIVITY_TYPE_DUMMY;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
