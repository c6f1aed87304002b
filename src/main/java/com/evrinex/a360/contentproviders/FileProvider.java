/*
 * Extends the AndroidX file provider with an authority read from the "authority" meta-data of this
 * provider's own manifest entry. onCreate stores it in the static authority field, and
 * getUriForFile passes that field on, so URIs can only be built once the provider has been
 * created.
 */
package com.evrinex.a360.contentproviders;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import java.io.File;

public class FileProvider extends androidx.core.content.FileProvider {
    public static String authority;

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        String providerAuthority = "";
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context.getPackageName(), getClass().getName());
            if (pm != null) {
                // Without GET_META_DATA, metaData is null.
                ProviderInfo pi = pm.getProviderInfo(cn, PackageManager.GET_META_DATA);
                if (pi != null && pi.metaData != null) {
                    providerAuthority = pi.metaData.getString("authority");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The field is assigned even when the lookup threw, so it then keeps whatever
        // providerAuthority held before the lookup.
        authority = providerAuthority;
        return true;
    }

    public static Uri getUriForFile(Activity activity, File file) {
        return androidx.core.content.FileProvider.getUriForFile(activity, authority, file);
    }
}
