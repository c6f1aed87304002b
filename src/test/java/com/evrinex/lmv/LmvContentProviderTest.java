/*
 * Checks through the content resolver that layer rows in the viewer provider are keyed by item,
 * file and sheet. Inserting a row with the same key replaces the old one, while a different sheet
 * gives a separate row.
 */
package com.evrinex.lmv;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evrinex.lmv.model.LmvLayerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class LmvContentProviderTest {

    /** Viewer rows are keyed by item, file and sheet; storing one again replaces it. */
    @Test
    public void layersAreStoredPerSheetAndReplaced() throws Exception {
        // Registers the providers; without this the resolver calls would have nothing to reach.
        Cloud.createProviders();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(LmvLayerEntity.CONTENT_URI, new LmvLayerEntity("1", "Outline", "file-1", "sheet-1").toContentValues());
        // Same item, file and sheet as the first insert, so it replaces that row. Sheet-1 then
        // holds one row, named "Outline (renamed)".
        resolver.insert(LmvLayerEntity.CONTENT_URI, new LmvLayerEntity("1", "Outline (renamed)", "file-1", "sheet-1").toContentValues());
        resolver.insert(LmvLayerEntity.CONTENT_URI, new LmvLayerEntity("1", "Outline", "file-1", "sheet-2").toContentValues());
        try (Cursor c = resolver.query(LmvLayerEntity.CONTENT_URI, null, "sheetId =?", new String[]{"sheet-1"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Outline (renamed)", c.getString(c.getColumnIndexOrThrow("name")));
        }
        // Sheet-2 holds only the third insert, so the delete reports exactly one row removed.
        assertEquals(1, resolver.delete(LmvLayerEntity.CONTENT_URI, "sheetId =?", new String[]{"sheet-2"}));
    }
}
