/*
 * Checks the storage page's menu switch between grid and list layouts. The test flips the style to
 * the opposite of the stored setting and then back. After each flip it checks the stored flag on
 * the application, the GridView's column count, and that the "Bracket" project still shows.
 */
package com.evrinex.a360.ui.fragments.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class StorageManagerFragmentTest {
    @Rule
    public final Cloud.Server cloud = Cloud.Server.onAppPort();

    /** The storage menu switches the projects between grid and list, and the choice is kept. */
    @Test
    public void menuSwitchesGridAndList() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        A360Application app = (A360Application) main.getApplication();
        GridView grid = MainPage.shown(main.getWindow().getDecorView(), GridView.class);
        // The order is the opposite style first, then the original. For example, a stored grid
        // style gives {false, true}: list, then grid. Both directions are covered, and the stored
        // style ends as it began.
        for (boolean toGrid : new boolean[] {!app.isGridViewStyle(), app.isGridViewStyle()}) {
            shadowOf(main).clickMenuItem(toGrid ? R.id.menu_action_switch_style_to_grid : R.id.menu_action_switch_style_to_list);
            host.step();
            assertEquals(toGrid, app.isGridViewStyle());
            // Grid mode expects the column count from the mydata_storage_item_column_num resource,
            // and list mode expects one column.
            assertEquals(toGrid ? main.getResources().getInteger(R.integer.mydata_storage_item_column_num) : 1, grid.getNumColumns());
            MainPage.shows(host, "Bracket");
        }
    }
}
