package app.monetization;

import android.content.Context;
import android.widget.Toast;

import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;

/**
 * Helper class to check the status of the default hub entitlement
 */
public abstract class HubEntitlementChecker {

    /**
     * Returns true if the input HubEntity has a raw entitlement status of 0, false otherwise.
     */
    public static boolean isEntitlementActive(HubEntity hubEntity) {
        // A null status counts as inactive, and only the raw value 0 counts as active.
        if (hubEntity != null && hubEntity.entitlementStatusRaw != null && hubEntity.entitlementStatusRaw == 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the selected hub entity on the SdkAppInfo instance is suspended.
     * Displays a toast message to the user informing them of the situation if this is the case
     * @return true if the default hub isn't suspended, false otherwise
     */
    public static boolean checkHubNotSuspended(Context context, SdkAppInfo sdkAppInfo) {
        HubEntity defaultHub = sdkAppInfo.getDefaultHub();
        // A null default hub or a personal hub always passes the check.
        if (defaultHub != null && defaultHub.type != HubEntity.HubType.Personal
                && defaultHub.entitlementStatus == HubEntity.HubEntitlementStatus.Suspended) {
            // If the current hub's entitlement is suspended, present a corresponding error message and return false
            if (defaultHub.entitlementType == HubEntity.HubEntitlementType.Subscription) {
                // The hub name fills the format argument of the subscription message.
                String message = context.getResources().getString(R.string.error_monetization_hub_suspended_subscription, defaultHub.name);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else if (defaultHub.entitlementType == HubEntity.HubEntitlementType.Trial) {
                Toast.makeText(context, R.string.error_monetization_hub_suspended_trial, Toast.LENGTH_SHORT).show();
            }
            // False is returned for every suspended hub, even when the entitlement type is neither
            // Subscription nor Trial and no toast is shown.
            return false;
        }
        return true;
    }
}
