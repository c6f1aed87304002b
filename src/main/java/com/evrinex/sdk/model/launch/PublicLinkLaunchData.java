package com.evrinex.sdk.model.launch;

import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;

/**
 * Launch data for PUBLIC_LINK: a public link id of a hub, maybe password protected; data holds the
 * link's file once fetched.
 */
public class PublicLinkLaunchData extends LaunchData {
    public final String hubId;
    public final String publicId;
    public final boolean isProtected;
    public OpenPublicLinkResponse data;

    public PublicLinkLaunchData(String hubId, String publicId, boolean isProtected) {
        super(LaunchType.PUBLIC_LINK);
        this.hubId = hubId;
        this.publicId = publicId;
        this.isProtected = isProtected;
    }
}
