package com.evrinex.a360.ui.fragments.activities;

import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

/**
 * This interface holds all functions which are related to the action on the {@FileEntity} or {@ActivityEntity}
 */
public interface ActivityActionListener {
    /**
     * Handle opening the file.
     */
    void openFile(FileEntity fileEntity);

    /**
     * Handle showing the detail of an activity action
     */
    void showActivityDetail(ActivityEntity activity);

    /**
     * Writing a comment
     * @param activityEntity
     */
    void writeComment(ActivityEntity activityEntity);
}
