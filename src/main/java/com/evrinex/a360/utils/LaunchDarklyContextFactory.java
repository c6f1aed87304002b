package com.evrinex.a360.utils;

import com.evrinex.sdk.model.entities.HubEntity;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.android.d0_2;

public final class LaunchDarklyContextFactory {
    public static final LaunchDarklyContextFactory INSTANCE = new LaunchDarklyContextFactory();
    public d0_2 client;

    /**
     * hubEntity and its type, entitlement status, entitlement type and created time must be
     * non-null. Enum values are sent lower-cased, product is always "fusion" and platform is
     * always "android".
     */
    public static LDContext buildContext(HubEntity hubEntity, String userId, String accountId) {
        com.launchdarkly.sdk.b_2 builder = LDContext.a(com.launchdarkly.sdk.c_2.i, userId);
        builder.c(accountId);
        builder.e("hubEdition", LDValue.j(hubEntity.type.toString().toLowerCase()));
        builder.c("hubId", hubEntity.hubId);
        builder.e("hubSubscriptionStatus", LDValue.j(hubEntity.entitlementStatus.toString().toLowerCase()));
        builder.e("hubSubscriptionType", LDValue.j(hubEntity.entitlementType.toString().toLowerCase()));
        builder.e("product", LDValue.j("Fusion".toLowerCase()));
        builder.d(hubEntity.createdTime.longValue());
        builder.e("platform", LDValue.j("android"));
        return builder.a();
    }

}
