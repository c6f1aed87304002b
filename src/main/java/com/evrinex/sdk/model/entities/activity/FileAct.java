/*
 * Activity holding one or more attached files; the same class serves both type "2" and type "6"
 * from the server.
 */
package com.evrinex.sdk.model.entities.activity;

import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;
import com.evrinex.sdk.model.entities.FileEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@EntityInitFullyFromJsonFieldInCursor
public class FileAct extends ActivityEntity {

    private static final long serialVersionUID = -4703196696564794582L;
    private static final String TAG = "FileAct";

    @JsonProperty("num_of_files")
    public int numOfFiles;

    @JsonProperty("files")
    public ArrayList<FileEntity> files;

    /**
     * The type is derived from num_of_files: exactly 1 gives "2", and anything else, including a
     * missing count that stays 0, gives "6".
     */
    @Override
    public String getEntityType() {
        if (numOfFiles == 1) {
            return ACTIVITY_TYPE_FILE;
        } else {
            return ACTIVITY_TYPE_MULTI_FILE;
        }
    }

    public boolean isValidFileAct() {
        return (files != null && !files.isEmpty());
    }

    /**
     * Clickable only when both the file list and the count say exactly one file.
     */
    @Override
    public boolean isClickable() {
        return isValidFileAct() && files.size() == 1 && numOfFiles == 1;
    }
}
