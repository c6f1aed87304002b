/*
 * Decides whether a file's manifest should be requested again by comparing when it was last
 * requested against an expiry time for the file's source. The request time is read lazily from the
 * content provider row for this id and then kept on the entity. The expiry comes from a
 * ManifestExpirationDates passed in by the caller. The method returns true only when the source is
 * known, both times are present, and the request came before the expiry.
 */
package com.evrinex.sdk.model.entities;

import android.content.ContentResolver;
import android.database.Cursor;

public class ViewerFileEntity extends FileEntity {

	public ViewerFileEntity() { }
	
	public boolean shouldFetchManifest(ContentResolver cr, ManifestExpirationDates expirationDates) {
		if(entitySource == null)
			return false;
		
		// The provider is queried only while the in-memory value is null, so later calls reuse it.
		// If no row matches, the value stays null and the method returns false.
		if(manifestRequestTimeStamp == null) {
			Cursor requestedTimeCursor = cr.query(
					FileEntity.CONTENT_URI,
					new String[] { "manifest_request_time_stamp" },
					"_id=?",
					new String[] { id },
					null);
			
			if(requestedTimeCursor.moveToFirst())
				manifestRequestTimeStamp = requestedTimeCursor.getLong(0);
			requestedTimeCursor.close();
		}

		Long expirationTimeStamp = null;
		// Sources other than these four leave the expiry null, so the result is false.
		switch(entitySource) {
		case Nitrogen:
			expirationTimeStamp = expirationDates.Nitrogen;
			break;
		case Qontext:
			expirationTimeStamp = expirationDates.Qontext;
			break;
		case Fusion:
			expirationTimeStamp = expirationDates.Fusion;
			break;
		case Buzzsaw:
			expirationTimeStamp = expirationDates.Buzzsaw;
			break;
		default:
			break;
		}
		
		// Example: a request at 1000 with an expiry of 2000 gives true, while a request at 2000 or
		// later gives false.
		return
			this != null &&
			expirationTimeStamp != null &&
			manifestRequestTimeStamp != null &&
			manifestRequestTimeStamp < expirationTimeStamp;
	}

	/**
	 * Class to hold the manifest expiration dates.
	 *
	 */
	public static class ManifestExpirationDates {
		public long Nitrogen;
		public long Qontext;
		public long Buzzsaw;
		public long Fusion;
	}
}
