package com.evrinex.sdk.controller.service.content.activity;

/**
 * The notify value a post's shared-with entry carries.
 */
public final class SharePermission {
    public static final int DEFAULT = 0;
}
