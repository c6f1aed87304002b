/*
 * Maps the show_drive flag and the drive_folder entity; showDrive is a primitive, so it stays
 * false when the flag is absent.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DrivePreferenceResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = -4944073015846906168L;

	@JsonProperty("show_drive")
	public boolean showDrive;

	@JsonProperty("drive_folder")
	public FolderEntity driveFolder;
}
