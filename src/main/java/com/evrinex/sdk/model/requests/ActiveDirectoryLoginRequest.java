package com.evrinex.sdk.model.requests;

/**
 * Body of the sign-in with a directory access token.
 */
public class ActiveDirectoryLoginRequest {
    public String access_token;

    public ActiveDirectoryLoginRequest(String accessToken) {
        this.access_token = accessToken;
    }
}
