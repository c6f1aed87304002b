/*
 * Project record stored in the ProjectInfoEntity table and partly filled from JSON. The community
 * type is kept twice: communityTypeRaw holds the stored and JSON integer, and
 * OnInitiatingFromCursor turns it into the enum after loading from a cursor. isCached checks
 * whether a row with this id exists, and savePreviousData copies the stored root folder and owner
 * ids, which JSON never sets, onto this object. For paging it keeps the next-page string and drops
 * the update-page string.
 */
package com.evrinex.sdk.model.entities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evrinex.helpers.CommonUtils;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.evrinex.helpers.model.interfaces.PagingEntityInterface;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Entity class for list of projects
 */
public class ProjectInfoEntity extends BaseCommonEntity implements PagingEntityInterface {
	
	public static final String TABLE_NAME = "ProjectInfoEntity";
    public static final Uri CONTENT_URI = formUri(TABLE_NAME, AUTHORITY);
    
	private static final long serialVersionUID = -7991258333395496687L;

	@DbBinder(dbName=ProjectInfoEntity$COLUMNS.NUM_OF_MEMBERS)
	@JsonProperty("num_of_members")
	public Long numOfMembers;
	
	@DbBinder(dbName=ProjectInfoEntity$COLUMNS.DESCRIPTION)
	public String description;

	/**
	 * JsonIgnore keeps both paging strings out of JSON; they are bound only to database columns.
	 */
	@DbBinder(dbName=ProjectInfoEntity$COLUMNS.NEW_DATA_STRING)
	@JsonIgnore
	public String newDataString;
	
	@DbBinder(dbName=ProjectInfoEntity$COLUMNS.NEXT_PAGE_STRING)
	@JsonIgnore
	public String nextPageString;
	
	/**
	 * Foreign key to the UserInfoEntity__id column, not to _id as in MemberEntity.
	 */
	@DbBinder(dbName=ProjectInfoEntity$COLUMNS.OWNER_ID)
	@DbForeignKey( dbTableName = "UserInfoEntity", dbColumnName = "UserInfoEntity__id")
	@JsonIgnore
	public String ownerId;

	/**
	 * Bound to neither a column nor JSON; in this class only OnInitiatingFromCursor sets it.
	 */
	@JsonIgnore
	public ProjectInfoEntity$CommunityType communityType;

	@DbBinder(dbName=ProjectInfoEntity$COLUMNS.COMMUNITY_TYPE)
	@JsonProperty("community_type")
	public Integer communityTypeRaw; // CommunityType code

	@DbBinder(dbName=ProjectInfoEntity$COLUMNS.ROOT_FOLDER_ID)
	@JsonIgnore
	public String rootFolderId;

	@Override
	public void OnInitiatingFromCursor() {
		super.OnInitiatingFromCursor();
		// A null or unknown raw code becomes Open; a raw 1, for example, gives Closed.
		communityType = ProjectInfoEntity$CommunityType.getCommunityByCode(communityTypeRaw);
	}

	@Override
	public String tableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri contentUri() {
		return CONTENT_URI;
	}

    /**
     * Update-page values are dropped; only the next-page value is kept.
     */
    @Override
    public void setUpdatePageValue(String value) {
        // ignored
    }

	@Override
	public void setNextPageValue(String value) {
		// Persisted through the project__next_page_string column.
		nextPageString = value;
	}

	/**
	 * The method checks if the entity exists in the database
	 *
	 * @param cr
	 * @return true if entity is in db
	 */
	public boolean isCached(ContentResolver cr) {
		// Queries only _id for the row matching this.id and returns false if the provider gives no
		// cursor, the cursor is empty, or no entity can be built from the row; otherwise it
		// returns true.
		Cursor cursor = null;
		String selection = "_id =? ";
		String[] projection = new String[]{
				"_id"
		};
		String[] selectionArgs = new String[]{
				id
		};
		try {
			cursor = cr.query(CONTENT_URI, projection, selection, selectionArgs, null);
			if (cursor == null)
				return false;
			if(!cursor.moveToFirst())
				return false;
			// Building an entity is one more check beyond moveToFirst succeeding.
			ProjectInfoEntity entity = createFromCursor(ProjectInfoEntity.class, cursor);
			if (entity == null)
				return false;
		} finally {
			// Runs on the early returns as well, so the cursor is closed on every path, including
			// when the query throws.
			CommonUtils.closeQuietly(cursor);
		}
		return true;
	}
	/**
	 * Reads only the root folder and owner ids of the stored row with this id and copies each
	 * non-null one onto this object. If no row exists or a stored value is null, the current value
	 * stays, so a null never overwrites data held in memory.
	 */
	public void savePreviousData(ContentResolver cr){
		Cursor cursor = null;
		String selection = "_id =? ";
		String[] projection = new String[]{
				ProjectInfoEntity$COLUMNS.ROOT_FOLDER_ID,
				ProjectInfoEntity$COLUMNS.OWNER_ID,
		};
		String[] selectionArgs = new String[]{
				id
		};
		try {
			cursor = cr.query(CONTENT_URI, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the two projected columns are available here, so other fields of dbEntity
				// are not filled from the row.
				ProjectInfoEntity dbEntity = createFromCursor(ProjectInfoEntity.class, cursor);
				if (dbEntity != null){
					String folderId = dbEntity.rootFolderId;
					String ownerId = dbEntity.ownerId;
					if (folderId != null){
						this.rootFolderId = folderId;
					}
					if (ownerId != null){
						this.ownerId = ownerId;
					}
				}

			}
		} finally {
			// Closes the cursor even if the query or entity building throws.
			CommonUtils.closeQuietly(cursor);
		}
	}
}
