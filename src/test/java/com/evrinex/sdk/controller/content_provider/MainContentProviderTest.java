/*
 * Tests MainContentProvider's hub handling. Before each test, the root folder of two hubs is
 * fetched through StorageService under a signed-in cloud rule. The tests then read the rows
 * through the resolver with and without a hub_id query. They also ask the provider for hub counts
 * and list hubs while the login's product type is swapped.
 */
package com.evrinex.sdk.controller.content_provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Cloud;
import login.LoginConfig;

@RunWith(RobolectricTestRunner.class)
public class MainContentProviderTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.signedIn();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // Both hubs are loaded, so the filters below have rows of more than one hub to tell apart.
        for (String hub : new String[]{"hub-personal", "hub-team"}) {
            Intent intent = StorageService.getFolderIntent(activity, "A360_Android_root_storage_ID", null, false, false)
                    .putExtra(StorageService.HUB_ID_KEY, hub);
            assertTrue(Cloud.run(StorageService.class, intent).isSuccess());
        }
    }

    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Rows are kept per hub; the default hub's show unless a hub (or ALL) is named; hubs are counted by product. */
    @Test
    public void rowsAreFilteredByHubAndHubsCounted() {
        // With no hub_id the default hub's rows show. From the counts below, the total is 3 and
        // hub-team holds 1, so the default's 2 come from the other hub.
        assertEquals(2, count(ProjectEntity.CONTENT_URI));
        assertEquals(2, count(StorageEntity.CONTENT_URI));
        assertEquals(1, count(Uri.parse(ProjectEntity.CONTENT_URI + "?hub_id=hub-team")));
        assertEquals(3, count(Uri.parse(ProjectEntity.CONTENT_URI + "?hub_id=ALL")));
        // A null argument counts all hubs; "fusion" matches both and "bim" matches neither.
        assertEquals(2, resolver.call(HubEntity.CONTENT_URI, "getHubCount", null, null).getInt("hub_count"));
        assertEquals(2, resolver.call(HubEntity.CONTENT_URI, "getHubCount", "fusion", null).getInt("hub_count"));
        assertEquals(0, resolver.call(HubEntity.CONTENT_URI, "getHubCount", "bim", null).getInt("hub_count"));
    }

    /** A product type the hub filter doesn't know lists the hubs unfiltered instead of failing. */
    @Test
    public void hubsAreListedForAnUnknownProduct() {
        LoginConfig login = SdkAppInfo.getInstance().loginHelper;
        String product = login.appType;
        // loginHelper is shared singleton state, so the original product type is put back in
        // finally even if the assertion fails.
        login.appType = "inventor";
        try {
            assertEquals(2, count(HubEntity.CONTENT_URI));
        } finally {
            login.appType = product;
        }
    }
}
