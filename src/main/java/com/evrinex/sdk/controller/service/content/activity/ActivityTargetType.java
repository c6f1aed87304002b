package com.evrinex.sdk.controller.service.content.activity;

/**
 * What a post is published to, by its name on the server.
 */
public enum ActivityTargetType {
    project,
}
