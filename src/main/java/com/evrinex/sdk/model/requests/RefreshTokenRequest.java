/*
 * Holds one refresh token string under the field name refresh_token.
 */
package com.evrinex.sdk.model.requests;

public class RefreshTokenRequest {
    public String refresh_token;

    public RefreshTokenRequest(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
