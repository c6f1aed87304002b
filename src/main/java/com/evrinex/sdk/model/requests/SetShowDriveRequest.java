/*
 * Immutable request carrying a single show_drive flag, fixed at construction.
 */
package com.evrinex.sdk.model.requests;

public class SetShowDriveRequest {
    public final boolean show_drive;

    public SetShowDriveRequest(final boolean show_drive) {
        this.show_drive = show_drive;
    }

}
