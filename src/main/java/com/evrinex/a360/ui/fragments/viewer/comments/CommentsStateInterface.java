/*
 * Callbacks for reacting to an empty comment list and to single-comment mode changes.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

public interface CommentsStateInterface {
    void onEmptyComments();

    void onCommentsStateChanged(boolean isSingleComment);
}
