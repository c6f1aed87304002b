package com.evrinex.sdk.model.launch;

import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;

/** Launch data for PUBLIC_VIEWER: a public viewer link id; data holds its file once fetched. */
public class PublicViewerLaunchData extends LaunchData {
    public final String viewerId;
    public OpenPublicLinkResponse data;

    public PublicViewerLaunchData(String viewerId) {
        super(LaunchType.PUBLIC_VIEWER);
        this.viewerId = viewerId;
    }
}
