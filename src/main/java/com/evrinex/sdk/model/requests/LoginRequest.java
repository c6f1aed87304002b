package com.evrinex.sdk.model.requests;

/**
 * Body of the password sign-in; the password is RSA-encrypted by the caller.
 */
public class LoginRequest {
    public String email, password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
