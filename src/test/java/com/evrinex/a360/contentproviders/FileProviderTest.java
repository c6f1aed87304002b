/*
 * Checks that FileProvider turns a file in the app's files directory into a content URI under the
 * provider's authority. It also checks that querying that URI gives back the file's name and size.
 */
package com.evrinex.a360.contentproviders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    /** A local file is shared as a content address that the provider maps back to it. */
    @Test
    public void sharedFileIsMappedBackByTheProvider() throws Exception {
        // Providers are registered first so that the content resolver's query reaches
        // FileProvider.
        Cloud.createProviders();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File file = new File(activity.getFilesDir(), "notes.txt");
        Files.write(file.toPath(), "hole spacing".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(activity, file);
        assertEquals("com.evrinex.fusion.fileprovider", uri.getAuthority());
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("notes.txt", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // "hole spacing" is 12 bytes in UTF-8: four for hole, one for the space and seven for
            // spacing.
            assertEquals(12, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
