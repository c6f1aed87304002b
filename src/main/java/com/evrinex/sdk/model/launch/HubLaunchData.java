package com.evrinex.sdk.model.launch;

/**
 * Launch data for SPECIFIC_HUB_ID: switch to the given hub; also the base of launches inside a
 * hub.
 */
public class HubLaunchData extends LaunchData {
    public final String hubId;

    public HubLaunchData(String hubId) {
        this(LaunchType.SPECIFIC_HUB_ID, hubId);
    }

    public HubLaunchData(LaunchType launchType, String hubId) {
        super(launchType);
        this.hubId = hubId;
    }
}
