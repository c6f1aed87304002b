/*
 * Column names for action entities, extended by PostEntity$COLUMNS; the constructor is protected.
 */
package com.evrinex.sdk.model.entities;

public class ActionEntity$COLUMNS extends BaseNovaModel.COLUMNS {
        protected ActionEntity$COLUMNS() {}

        public static final String ACTION_USER = "user";
        public static final String ACTION_DATE = "date";
        public static final String ACTION_TYPE = "type";
}
