/*
 * Holds a single ViewerActivity reference fixed at construction.
 */
package com.evrinex.a360.ui.activities.viewer;

public final class ViewerActivityHolder
{
    public final ViewerActivity viewerActivity;

    public ViewerActivityHolder(ViewerActivity viewerActivity)
    {
        this.viewerActivity = viewerActivity;
    }
}
