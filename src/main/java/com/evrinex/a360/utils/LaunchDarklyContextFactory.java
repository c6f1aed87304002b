package com.evrinex.a360.utils;

import com.evrinex.sdk.model.entities.HubEntity;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.ContextKind;
import com.launchdarkly.sdk.android.LDClient;

/**
 * Builds LaunchDarkly evaluation contexts of the default kind: one keyed by user id that carries
 * hub attributes, and one for a signed-in user before any hub is known.
 */
public final class LaunchDarklyContextFactory {
    public static final LaunchDarklyContextFactory INSTANCE = new LaunchDarklyContextFactory();
    public LDClient client;

    /**
     * The context key is userId and its name is accountId. Edition, subscription status,
     * subscription type and product are lowercased. hubEntity and its type, entitlementStatus,
     * entitlementType and createdTime must be non-null, or the toString or longValue call throws.
     */
    public static LDContext buildContext(HubEntity hubEntity, String userId, String accountId) {
        com.launchdarkly.sdk.ContextBuilder builder = LDContext.builder(ContextKind.DEFAULT, userId);
        builder.name(accountId);
        builder.set("hubEdition", LDValue.of(hubEntity.type.toString().toLowerCase()));
        builder.set("hubId", hubEntity.hubId);
        builder.set("hubSubscriptionStatus", LDValue.of(hubEntity.entitlementStatus.toString().toLowerCase()));
        builder.set("hubSubscriptionType", LDValue.of(hubEntity.entitlementType.toString().toLowerCase()));
        builder.set("product", LDValue.of("Fusion".toLowerCase()));
        builder.set("hubCreatedTime", hubEntity.createdTime.longValue());
        builder.set("platform", LDValue.of("android"));
        return builder.build();
    }

    /** The context of a signed-in user before a hub is known. */
    public static LDContext createContext(String userKey, String userId, String email) {
        return LDContext.builder(ContextKind.DEFAULT, userKey).set("userId", userId).set("email", email).build();
    }
}
