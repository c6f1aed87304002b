package com.evrinex.sdk.model.requests;

/**
 * Body of the public-link lookup; password is null for a link without one.
 */
public class GetPublicLinkInfoRequest {
    public String id, hub_id, password;

    public GetPublicLinkInfoRequest(String id, String hubId, String password) {
        this.id = id;
        this.hub_id = hubId;
        this.password = password;
    }
}
