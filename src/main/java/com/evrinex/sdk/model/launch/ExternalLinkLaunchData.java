/*
 * Launch payload holding one external link string, tagged EXTERNAL_LINK, a launch type that does
 * not require login.
 */
package com.evrinex.sdk.model.launch;

public class ExternalLinkLaunchData extends LaunchData {
    private final String externalLink;

    public ExternalLinkLaunchData(String link) {
        super(LaunchType.EXTERNAL_LINK);
        this.externalLink = link;
    }

    public String getExternalLink() {
        return externalLink;
    }
}
