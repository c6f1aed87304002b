package com.evrinex.a360.contentproviders;

import support.BaseFileProvider;
import support.PathStrategy;
import support.Strings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class FileProvider extends BaseFileProvider {
    /**
     * Set once in onCreate from the provider's "authority" meta-data; left empty if the lookup
     * fails, or null if the key is absent.
     */
    public static String authority;

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        String providerAuthority = "";
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context.getPackageName(), getClass().getName());
            if (pm != null) {
                // 128 is PackageManager.GET_META_DATA; without it metaData is null.
                ProviderInfo pi = pm.getProviderInfo(cn, 128);
                if (pi != null && pi.metaData != null) {
                    providerAuthority = pi.metaData.getString("authority");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        authority = providerAuthority;
        return true;
    }

    public static Uri getUriForFile(Activity activity, File file) {
        PathStrategy strategy = BaseFileProvider.getPathStrategy(activity, authority);
        String path = "";
        try {
            // The canonical path resolves ".." and symlinks before the path is matched against the
            // roots.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // Pick the configured root with the longest path that contains the file
        Map.Entry<String, File> mostSpecific = null;
        for (Map.Entry<String, File> root : strategy.roots.entrySet()) {
            String rootPath = root.getValue().getPath();
            if (PathStrategy.isChildPath(path, rootPath) && (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                mostSpecific = root;
            }
        }
        if (mostSpecific == null) {
            throw new IllegalArgumentException(Strings.concat("Failed to find configured root that contains ", path));
        }
        String mostSpecificRoot = mostSpecific.getValue().getPath();
        // Drop the root and its separator. For root "/data/files" and path "/data/files/a/b.txt"
        // this gives "a/b.txt"; a root ending in "/" has no separator left to skip.
        String encodedPath = mostSpecificRoot.endsWith("/") ? path.substring(mostSpecificRoot.length()) : path.substring(mostSpecificRoot.length() + 1);
        // The root name and relative path are encoded separately, with "/" kept so the segments
        // survive, e.g. "docs/a b.txt" becomes "docs/a%20b.txt".
        String encodedPath2 = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(encodedPath, "/");
        return new Uri.Builder().scheme("content").authority(strategy.authority).encodedPath(encodedPath2).build();
    }
}
