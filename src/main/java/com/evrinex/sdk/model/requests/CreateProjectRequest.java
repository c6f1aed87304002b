package com.evrinex.sdk.model.requests;

/**
 * Body of the hub's createProject action.
 */
public class CreateProjectRequest {
    public String name;
    public int community_type;

    public CreateProjectRequest(String name, int communityType) {
        this.name = name;
        this.community_type = communityType;
    }
}
