package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/** What the person and the rest of the device do: an installed app for an intent, an allowed permission, a system broadcast. */
public final class Device {
    private Device() {
    }

    /** Another app that answers the action (for a MIME type, when one is given), as the document picker or camera does. */
    public static void installApp(String action, String type, String... categories) throws Exception {
        ComponentName app = new ComponentName("com.example.device", action);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String category : categories) {
            filter.addCategory(category);
        }
        if (type != null) {
            filter.addDataType(type);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The person allows the permissions the activity asked for last. */
    public static void allow(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** The system's broadcast: each receiver the manifest declares for the intent is made and handed it; gives how many. */
    public static int broadcast(Intent intent) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0)) {
            ((android.content.BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
            count++;
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return count;
    }
}
