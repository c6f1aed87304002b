/*
 * Copies the viewer asset tree bundled with the app into private storage, and supplies the folder
 * path that offline code builds on. copyViewerJsFiles walks the "viewer" assets recursively,
 * creating sub-folders and copying each file through a buffered stream loop. getOfflineFolderPath
 * creates A360/Viewer under the app's files directory on demand; LmvOfflineHelper also uses this
 * path.
 */
package com.evrinex.a360.ui.fragments.viewer;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OfflineHelper {

    private static String assetFolderName= "viewer";

    /**
     * An error is printed and the remaining files are still copied; a file that failed may be left
     * empty or partly written.
     */
    private static void copyAssetFile(AssetManager assetManager, String filename, String outPath) {
        try (InputStream in = assetManager.open(filename)) {
            final File outFile = new File(outPath);
            // Creates the file if it is missing; opening the output stream then empties any
            // existing content, so files are overwritten.
            outFile.createNewFile();
            try (OutputStream out = new FileOutputStream(outPath)) {
                copyFile(in, out);
                out.flush();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyAssetFolder(AssetManager assetManager,
                                        String fromIncludePath, String toFolderPath) {
        try {
            for (final String file : assetManager.list(fromIncludePath)) {
                // Entries whose names contain a dot are copied as files; any other entry is
                // treated as a folder: a matching directory is created and the walk recurses into
                // it.
                if (file.contains(".")) {
                    copyAssetFile(assetManager, fromIncludePath + "/" + file,
                            toFolderPath + "/" + file);
                }
                else {
                    final File subFolder = new File(toFolderPath + "/" + file);
                    if (!subFolder.exists()) {
                        subFolder.mkdirs();
                    }
                    copyAssetFolder(assetManager, fromIncludePath + "/" + file,
                            toFolderPath + "/" + file);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream; neither stream is closed
     * here.
     */
    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        final byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies the Javascript asset folder to the device at the offline folder path.
     * Looks inside the application's assets for the folder {@link #assetFolderName}.
     */
    public static void copyViewerJsFiles(Context context) {
        copyAssetFolder(context.getAssets(), assetFolderName, getOfflineFolderPath(context));
    }

    public static File getDir(final Context context) {
        return context.getFilesDir();
    }

    /**
     * Gets the offline folder path for offline files. Creates the path if
     * it doesn't exist.
     *
     * @return the path of the folder for offline files.
     */
    public static String getOfflineFolderPath(final Context context) {
        // Each level is created with its own mkdir, which creates only the last path element; the
        // files directory itself already exists.
        final String path = getDir(context) + File.separator + "A360";
        final File folderToCreate = new File(path);
        if (!folderToCreate.exists()) {
            folderToCreate.mkdir();
        }
        final String result = path + File.separator + "Viewer";
        final File viewerFolder = new File(result);
        if (!viewerFolder.exists()) {
            viewerFolder.mkdir();
        }
        return result;
    }
}
