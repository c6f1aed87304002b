package com.evrinex.sdk.controller.service.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;

@RunWith(RobolectricTestRunner.class)
public class SearchStorageServiceTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();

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
