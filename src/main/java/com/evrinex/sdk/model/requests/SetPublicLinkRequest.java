/*
 * Immutable public-link settings: creation and expiration times as strings, a download-enabled
 * flag and a password, each set once in the constructor.
 */
package com.evrinex.sdk.model.requests;

public class SetPublicLinkRequest {
    public final String expiration_time;
    public final boolean is_download_enabled;
    public final String password;
    public final String creation_time;

    /**
     * Takes creation_time first, even though the fields declare expiration_time first.
     */
    public SetPublicLinkRequest(final String creation_time, final String expiration_time, final boolean is_download_enabled, final String password) {
        this.creation_time = creation_time;
        this.expiration_time = expiration_time;
        this.is_download_enabled = is_download_enabled;
        this.password = password;
    }

}
