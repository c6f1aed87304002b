/*
 * Looks up one project row by its _id using the base QueryEntityById machinery, which is told to
 * build ProjectInfoEntity objects from the result.
 */
package com.evrinex.sdk.model.entities;

import android.content.ContentResolver;
import android.database.Cursor;

/**
	 * Query class to fetch project info from database
	 */
	public class ProjectInfoEntity$QueryProjectById extends BaseCommonEntity.QueryEntityById<ProjectInfoEntity>{

		protected String TAG = "QueryProjectById";
		
		public ProjectInfoEntity$QueryProjectById(ContentResolver contentResolver, BaseCommonEntity.QueryEntityById.QueryEntityByIdListener listener) {
			super(contentResolver, listener);
		}

		@Override
		public void startQuery(String projectId) {
			
			Cursor cursor = null;
			
			// The id is bound through the ? placeholder rather than pasted into the clause.
			String whereClause = "_id =? ";
			String[] whereArgs = { projectId };		
			
			// 281 is passed unchanged as the first argument; the cursor passed is always null at
			// this point, and projection and sort order are null.
			startQuery(281,
					cursor,
					ProjectInfoEntity.CONTENT_URI,
					null,
					whereClause, whereArgs,
					null);			
		}

		@Override
		public Class<ProjectInfoEntity> getEntityClass() {
			return ProjectInfoEntity.class;
		}
}
