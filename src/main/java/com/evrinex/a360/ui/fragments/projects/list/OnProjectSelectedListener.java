package com.evrinex.a360.ui.fragments.projects.list;

import com.evrinex.sdk.model.entities.ProjectInfoEntity;

/**
 * The host of a projects list, told of the project picked there.
 */
public interface OnProjectSelectedListener {
    void onProjectSelected(ProjectInfoEntity project);
}
