/*
 * Places downloaded offline viewer packages on device storage. A finished download is copied to
 * OfflineFiles/<pkgId>/tmp.gz under the viewer folder that OfflineHelper provides, unzipped into
 * that same package folder, and the archive is then deleted. All paths are built through
 * createFolder, which creates one directory level per call, so callers build them from the
 * outermost level inward. The class also gives an external download location,
 * Offline/<packageName>/tmp.gz, and removes the whole offline models tree.
 */
package com.evrinex.a360.ui.fragments.viewer;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import app.util4.AppUtils;


public class LmvOfflineHelper {
    private static final String TAG = "LmvOfflineHelper";

    /**
     * Folder name inside the external files directory to store the downloaded zip file.
     */
    private static final String downloadOfflineFolderName = "Offline";
    /**
     * File name to give to the downloaded zip file. Used to unzip the file.
     */
    private static final String zipFileName = "tmp.gz";

    public static final String offlineModelsFolderName = "OfflineFiles";

    /**
     * The source is deleted only after a successful copy, so it is kept when the copy fails. Errors
     * are only printed and never reach the caller.
     */
    private static void copyFileAndDeleteSrc(String srcPath, String dstPath) {
        try (FileInputStream inStream = new FileInputStream(new File(srcPath));
             FileOutputStream outStream = new FileOutputStream(new File(dstPath))) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
            if (outChannel != null) {
                outChannel.close();
            }
            new File(srcPath).delete();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one level and creates it with mkdir, which needs the parent to exist already; for
     * example ("abc", "/base") returns "/base/abc". The path is returned even if creation fails.
     */
    private static String createFolder(String entityId, String path) {
        path = path + File.separator + entityId;
        final File folderToCreate = new File(path);

        if (!folderToCreate.exists()) {
            folderToCreate.mkdir();
        }

        return path;
    }

    /**
     * Deletes all downloaded offline files.
     */
    public static void deleteOfflineFiles(final Activity activity) {
        AppUtils.deleteRecursively(new File(getOfflineFilesPath(activity)));
    }

    public static String getExternalDownloadedZipFilePath(Context context, String packageName) {
        // Each createFolder call creates one level: first Offline, then the package folder inside
        // it.
        final String externalMediaPath = context.getExternalFilesDir(null).getAbsolutePath();
        String path = createFolder(downloadOfflineFolderName, externalMediaPath);
        String downloadedFolder = createFolder(packageName, path);
        return downloadedFolder + File.separator
                + zipFileName;
    }

    private static String getOfflineFilesPath(Context context) {
        // Creates OfflineFiles inside the viewer folder, which getOfflineFolderPath creates first.
        return createFolder(offlineModelsFolderName,
                OfflineHelper.getOfflineFolderPath(context));
    }

    private static String getSvfPackagePath(Context context, String pkgId) {
        return createFolder(pkgId, getOfflineFilesPath(context));
    }

    private static String getZipFilePath(Context context, String pkgId) {
        return getSvfPackagePath(context, pkgId) + File.separator + zipFileName;
    }

    public static void onOfflinePackageDownloadFinished(Context context,
                                                        String srcPath, String pkgId) {
        final String zipPath = getZipFilePath(context, pkgId);
        // A failed copy leaves the source in place, so the existence check below is how failure is
        // detected.
        copyFileAndDeleteSrc(srcPath, zipPath);
        // When the source is still present, neither the unzip nor the archive cleanup happens.
        if (new File(srcPath).exists()) {
            return;
        }

        File destPath = new File(getSvfPackagePath(context, pkgId));
        // Written with its full package name because the imported AppUtils is a different class
        // from another package.
        app.analytics2.AppUtils.unzipArchive(destPath, zipPath);

        final File zipFile = new File(zipPath);
        zipFile.delete();
    }

}
