/*
 * Post columns for text, comments and likes, inheriting user, date and type from the action
 * columns.
 */
package com.evrinex.sdk.model.entities;

public class PostEntity$COLUMNS extends ActionEntity$COLUMNS {
        public static final String TEXT = "text";
        public static final String COMMENTS = "comments";
        public static final String LIKES = "likes";
}
