package com.evrinex.sdk.model.requests;

/**
 * Body of the sign-up; the password is RSA-encrypted by the caller.
 */
public class RegisterRequest {
    public String username, password, first_name, last_name, email;

    public RegisterRequest(String username, String password, String firstName, String lastName, String email) {
        this.username = username;
        this.password = password;
        this.first_name = firstName;
        this.last_name = lastName;
        this.email = email;
    }
}
