/*
 * Abstract base for action records such as posts, binding a user, a date string and an integer
 * type to the columns named in ActionEntity$COLUMNS.
 */
package com.evrinex.sdk.model.entities;

import com.evrinex.helpers.model.db.DbBinder;

/**
 * Common model object for Base Action entity
 * 
 */
public abstract class ActionEntity extends BaseNovaModel {

    private static final long serialVersionUID = 6716710279382117863L;

    @DbBinder(dbName=ActionEntity$COLUMNS.ACTION_USER)
    public UserInfoEntity user;

    @DbBinder(dbName=ActionEntity$COLUMNS.ACTION_DATE)
    public String date;

    @DbBinder(dbName=ActionEntity$COLUMNS.ACTION_TYPE)
    public int type;
}
