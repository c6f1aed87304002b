/*
 * Fetches the user's hubs through the network client, stores them in the HubEntity content
 * provider table and reports the outcome as a ServiceResult. performFetch maps each action to a
 * fetch type (1 plain list, 2 extended list with user info saved, 3 extended list storing a single
 * default hub) and passes it to the static fetchHubs. fetchHubs picks the default hub, writes the
 * rows and builds the result through buildHubResponse. onCreate must run before performFetch,
 * because it assigns the static appInfo and the apiClient that both paths read. For the extended
 * action, performFetch then rereads the stored hubs to dispatch analytics user properties.
 */
package com.evrinex.sdk.controller.service.users;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;

import com.evrinex.helpers.controller.service.CacheInfo;

import app.analytics.AnalyticsDispatcher;
import app.network3.A360NetworkClient;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.CacheAwareService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.responses.HubResponse;

import java.util.Comparator;

public class HubService extends CacheAwareService {
    /**
     * Static, so it is shared by every instance and replaced on each onCreate; fetchHubs reads
     * this field, not its own appInfo parameter, when choosing the default hub.
     */
    public static SdkAppInfo appInfo;
    public A360NetworkClient apiClient;

    static {
        HubService.class.getPackage().getName();
    }

    public HubService() {
        super("HubService");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Application app = (Application) getApplicationContext();
        appInfo = SdkAppInfo.getInstance();
        apiClient = appInfo.networkClient;
    }

    @Override
    public final ServiceResult performFetch(Bundle bundle, String action) {
        ServiceResult response;
        bundle.getBoolean("IS_FUSION_APP", true);
        if (actionEqual(R.string.Action_HubService_getHubsList, action)) {
            response = fetchHubs(this.apiClient, getContentResolver(), appInfo, 1);
        } else if (actionEqual(R.string.Action_HubService_getExtendedHub, action)) {
            HubEntity hub;
            // Type 2 uses the extended endpoint and saves each hub's user info before the rows are
            // bulk-inserted.
            response = fetchHubs(this.apiClient, getContentResolver(), appInfo, 2);
            // The table is read whether or not the fetch succeeded, so after a failure the
            // analytics reflect rows already stored.
            Cursor cursor = getContentResolver().query(HubEntity.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Determine highest access type and fusion user status
                HubEntity.HubType mostAccessibleHubType = HubEntity.HubType.Personal;
                boolean hasFusionEntitlement = false;
                do {
                    hub = (HubEntity) BaseEntity.createFromCursor(HubEntity.class, cursor);
                    // The start value is Personal and is replaced only by a strictly higher type
                    // code, so a list holding only Personal hubs reports the free subscription
                    // value.
                    if (hub.type.getHubTypeCode() > mostAccessibleHubType.getHubTypeCode()) {
                        mostAccessibleHubType = hub.type;
                    }
                    if (hub.entitlementType == HubEntity.HubEntitlementType.Fusion) {
                        hasFusionEntitlement = true;
                    }
                } while (cursor.moveToNext());

                // Set user properties
                if (hasFusionEntitlement) {
                    AnalyticsDispatcher.dispatchUserProperty(
                            this,
                            getString(R.string.analytics_key_user_property_fusion_user),
                            getString(R.string.analytics_value_yes)
                    );
                }
                int typeStringResource;
                // Business maps to the team value and Enterprise to the enterprise value; every
                // other type, including Personal, maps to free.
                switch (mostAccessibleHubType) {
                    case Business:
                        typeStringResource = R.string.analytics_value_subscription_type_team;
                        break;
                    case Enterprise:
                        typeStringResource = R.string.analytics_value_subscription_type_enterprise;
                        break;
                    default:
                        typeStringResource = R.string.analytics_value_subscription_type_free;
                }
                AnalyticsDispatcher.dispatchUserProperty(
                        this,
                        getString(R.string.analytics_key_user_property_subscription),
                        getString(typeStringResource)
                );
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (actionEqual(R.string.Action_HubService_getDefaultHub, action)) {
            response = fetchHubs(this.apiClient, getContentResolver(), appInfo, 3);
        } else {
            response = ServiceResult.generalError();
        }
        // buildHubResponse already sets this flag on failure, but a general error from an unknown
        // action only gets it here.
        if (!response.isSuccess()) {
            response.getResultBundle().putBoolean("HubServiceRESPONSE_ACCOUNT_CREATION_FAILED_ON_GET_HUBS", true);
        }
        response.getResultBundle().putString("HubServiceBUNDLE_EXTRA_HUBS_ACTIONS", null);
        return response;
    }

    /**
     * fetchType 1 calls the plain getHubs action and any other value calls getHubsExtended. A null
     * or failed response returns at once. An empty list returns with the empty-list flag set.
     * Otherwise the default hub is marked, and the rows are written as fetchType selects.
     */
    public static ServiceResult fetchHubs(A360NetworkClient apiClient, ContentResolver contentResolver, SdkAppInfo appInfo, int fetchType) {
        HubResponse response;
        if (fetchType == 1) {
            response = (HubResponse) apiClient.executeAction(appInfo.getAccountInfo().getAction(NovaActions.NovaActionsEnum.getHubs), HubResponse.class, apiClient.buildAuthBundle());
        } else {
            response = (HubResponse) apiClient.executeAction(appInfo.getAccountInfo().getAction(NovaActions.NovaActionsEnum.getHubsExtended), HubResponse.class, apiClient.buildAuthBundle());
        }
        // buildHubResponse accepts null and returns the ServiceResult without adding extras.
        if (response == null || !response.isSuccess()) {
            return buildHubResponse(response);
        }
        // Nothing is written to the content provider in this case, so hub rows from earlier
        // fetches stay in place.
        if (response.hubsList == null || response.hubsList.size() <= 0) {
            ServiceResult result = buildHubResponse(response);
            result.getResultBundle().putBoolean("HubServiceBUNDLE_EXTRA_EMPTY_HUBS_LIST", true);
            return result;
        } else {
            // Must run before the rows are written, because saveHubUserInfo copies userInfo.id
            // into userInfoId, which then goes into each hub's content values.
            if (fetchType == 2) {
                for (HubEntity ext : response.hubsList) {
                    saveHubUserInfo(ext, contentResolver, appInfo);
                }
            }
            BaseApiEntitiesList<HubEntity> entityList = response.hubsList;
            if (entityList != null) {
                HubEntity newDefaultHub;
                String defaultHubId;
                // With a stored default hub, each hub's isDefault is true only when its id equals
                // that hub's id; if none match, no hub is marked.
                if (HubService.appInfo != null && HubService.appInfo.getDefaultHub() != null) {
                    defaultHubId = HubService.appInfo.getDefaultHub().id;
                    for (HubEntity hub : entityList) {
                        hub.isDefault = hub.id.equals(defaultHubId);
                    }
                } else if (HubService.appInfo != null && !entityList.isEmpty()) {
                    // No default hub known yet: sort and take the first one as default
                    entityList.sort(Comparator.comparing((HubEntity hub) -> hub.name, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
                    // With no stored default, the list is first sorted by name, case-insensitive
                    // with null names first. For example, names beta, null and Alpha become null,
                    // Alpha, beta, so the hub with a null name becomes the default.
                    newDefaultHub = entityList.get(0);
                    defaultHubId = newDefaultHub.id;
                    for (HubEntity hub2 : entityList) {
                        hub2.isDefault = hub2.id.equals(defaultHubId);
                    }
                    // Stores the chosen hub so that later fetches take the id-matching branch
                    // above.
                    HubService.appInfo.setDefaultHub(newDefaultHub);
                }
            }
            // Type 3 empties the hub table and inserts at most one hub. An LDAP hub is preferred,
            // then the hub marked default. If neither exists, the table is left empty and the
            // response is still returned.
            if (fetchType == 3) {
                appInfo.initialized = true;
                contentResolver.delete(HubEntity.CONTENT_URI, null, null);
                appInfo.initialized = true;
                if (insertMatchingHub(contentResolver, appInfo, response, 2)) {
                    return buildHubResponse(response);
                }
                if (insertMatchingHub(contentResolver, appInfo, response, 1)) {
                    return buildHubResponse(response);
                }
            } else {
                // Types 1 and 2 insert every hub; initialized becomes true only when exactly one
                // hub came back.
                contentResolver.bulkInsert(HubEntity.CONTENT_URI, response.hubsList.toContentValues());
                appInfo.initialized = response.hubsList.size() == 1;
            }
            return buildHubResponse(response);
        }
    }

    /**
     * type 1 matches the first hub marked isDefault and type 2 the first LDAP hub. The match is
     * inserted, made the app's default hub and has its user info saved. Returns false with nothing
     * written when no hub matches.
     */
    public static boolean insertMatchingHub(ContentResolver contentResolver, SdkAppInfo appInfo, HubResponse response, int type) {
        for (HubEntity hub : response.hubsList) {
            if (type == 1 && hub.isDefault) {
                contentResolver.insert(HubEntity.CONTENT_URI, hub.toContentValues());
                appInfo.setDefaultHub(hub);
                saveHubUserInfo(hub, contentResolver, appInfo);
                return true;
            } else if (type == 2 && hub.isLdap) {
                contentResolver.insert(HubEntity.CONTENT_URI, hub.toContentValues());
                appInfo.setDefaultHub(hub);
                saveHubUserInfo(hub, contentResolver, appInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the hub carries no userInfo; otherwise it writes the user info row and
     * links it by id.
     */
    public static void saveHubUserInfo(HubEntity hub, ContentResolver contentResolver, SdkAppInfo appInfo) {
        if (hub.userInfo != null) {
            contentResolver.insert(UserInfoEntity.CONTENT_URI, hub.userInfo.toContentValues());
            hub.userInfoId = hub.userInfo.id;
            // Replaces the stored default only when it exists and has the same id. For example, a
            // stored default with id h1 is swapped for this h1 instance, which now carries
            // userInfoId.
            if (!(appInfo.getDefaultHub() == null || !appInfo.getDefaultHub().id.equals(hub.id))) {
                appInfo.setDefaultHub(hub);
            }
        }
    }

    /**
     * Wraps the response, including a null one; for a non-null response it adds the failure flag
     * when unsuccessful and always copies the actions JSON into the bundle.
     */
    public static ServiceResult buildHubResponse(HubResponse response) {
        ServiceResult result = new ServiceResult(response);
        if (response == null) {
            return result;
        }
        String actions = response.actionsJson;
        if (!result.isSuccess()) {
            result.getResultBundle().putBoolean("HubServiceRESPONSE_ACCOUNT_CREATION_FAILED_ON_GET_HUBS", true);
        }
        result.getResultBundle().putString("HubServiceBUNDLE_EXTRA_HUBS_ACTIONS", actions);
        return result;
    }

    @Override
    public final CacheInfo getCacheInfo(String action) {
        // No cache info is supplied for any action.
        return null;
    }
}
