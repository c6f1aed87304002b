package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

    /**
     * The device's AsyncQueryHandler: a query or delete is done at once, as its worker thread does, and its answer comes
     * on the handler's own thread after the message that started it (Robolectric's answers inside the start call). The
     * answers to an update or an insert, which the program does not read, stay Robolectric's.
     */
    @Implements(AsyncQueryHandler.class)
    public static class QueryHandler extends ShadowAsyncQueryHandler {
        @RealObject
        private AsyncQueryHandler handler;
        private ContentResolver resolver;

        @Implementation
        @Override
        protected void __constructor__(ContentResolver contentResolver) {
            super.__constructor__(contentResolver);
            resolver = contentResolver;
        }

        @Implementation
        @Override
        protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
            answer("onQueryComplete", token, cookie, ClassParameter.from(Cursor.class, resolver.query(uri, projection, selection, selectionArgs, orderBy)));
        }

        @Implementation
        @Override
        protected void startDelete(int token, Object cookie, Uri uri, String selection, String[] selectionArgs) {
            answer("onDeleteComplete", token, cookie, ClassParameter.from(int.class, resolver.delete(uri, selection, selectionArgs)));
        }

        private void answer(String method, int token, Object cookie, ClassParameter<?> result) {
            handler.post(() -> ReflectionHelpers.callInstanceMethod(handler, method, ClassParameter.from(int.class, token), ClassParameter.from(Object.class, cookie), result));
        }
    }
}
