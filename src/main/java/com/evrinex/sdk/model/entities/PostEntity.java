/*
 * Post record stored in the PostEntity table: the user, date and type bound in ActionEntity, plus
 * text, a comments string and an integer like count.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;

public class PostEntity extends ActionEntity {
	
	private static final long serialVersionUID = -1874724142748756156L;

	public static final String TABLE_NAME = "PostEntity";
    public static final Uri CONTENT_URI = formUri(TABLE_NAME, AUTHORITY);

    @DbBinder(dbName=PostEntity$COLUMNS.TEXT)
    public String text;

    @DbBinder(dbName=PostEntity$COLUMNS.COMMENTS)
    public String comments;

    @DbBinder(dbName=PostEntity$COLUMNS.LIKES)
    public int likes;

	@Override
	public Uri contentUri() {
		return CONTENT_URI;
	}

	@Override
	public String tableName() {
		return TABLE_NAME;
	}
}
