package com.evrinex.sdk.controller.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SearchStorageServiceTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = Cloud.start();
        Cloud.signIn("owner@example.test");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** J24: the hub's matches are stored as search rows under the term. */
    @Test
    public void searchStoresMatchesUnderTheTerm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        assertTrue(Cloud.run(SearchStorageService.class, SearchStorageService.createSearchIntent(activity, "bracket",
                SdkAppInfo.getInstance().getDefaultHub().id, StorageEntity.EntitySource.Qontext, false)).isSuccess());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(StorageSearchEntity.CONTENT_URI, null,
                "search_term =?", new String[]{"bracket"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("bracket.f3d", c.getString(c.getColumnIndexOrThrow("name")));
        }
    }
}
