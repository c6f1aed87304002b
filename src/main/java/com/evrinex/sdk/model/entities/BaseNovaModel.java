/*
 * Adds the string id used as the non-nullable database primary key under the column name _id, and
 * a COLUMNS holder that subclasses extend to inherit the column names.
 */
package com.evrinex.sdk.model.entities;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

import java.io.Serializable;

public abstract class BaseNovaModel extends BaseHubEntity implements Serializable {

    private static final long serialVersionUID = 6877507131561330907L;

    @DbPrimaryKey
    @DbBinder(dbName = COLUMNS.ID, isNullable = false)
    public String id;

    public static class COLUMNS extends BaseHubEntity.COLUMNS {
        public static final String ID = "_id";

    }
}
