package com.evrinex.a360.ui.fragments.projects.list;

import android.view.View;

import com.evrinex.a360.utils.RoundedAvatarImage;

/**
 * A project's thumbnail background: a colour of the avatar palette picked by the project's name,
 * so a project keeps its colour.
 */
public final class ProjectThumbnailColors {
    public static int getBackgroundColor(String projectName, View thumbnailView) {
        int[] colors = RoundedAvatarImage.AVATAR_COLORS;
        return colors[Math.floorMod(String.valueOf(projectName).hashCode(), colors.length)];
    }
}
