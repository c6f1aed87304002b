package com.evrinex.sdk.model.requests;

/**
 * Body of the createPublicLink and updatePublicLink actions.
 */
public class EditPublicLinkRequest {
    public boolean is_download_enabled;

    public EditPublicLinkRequest(boolean downloadable) {
        this.is_download_enabled = downloadable;
    }
}
