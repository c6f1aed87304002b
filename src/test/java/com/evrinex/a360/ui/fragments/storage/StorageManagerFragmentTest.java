package com.evrinex.a360.ui.fragments.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Cloud;
import host.MainPage;
import host.ProgramHost;
import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramHost.AccountHost.class, qualifiers = "w411dp-h891dp")
public class StorageManagerFragmentTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = Cloud.startOnAppPort();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** J20: the storage menu switches the projects between grid and list, and the choice is kept. */
    @Test
    public void menuSwitchesGridAndList() {
        ProgramHost host = MainPage.host();
        MainPageActivity main = MainPage.open(host);
        A360Application app = (A360Application) main.getApplication();
        GridView grid = MainPage.shown(main.getWindow().getDecorView(), GridView.class);
        for (boolean toGrid : new boolean[] {!app.isGridViewStyle(), app.isGridViewStyle()}) {
            shadowOf(main).clickMenuItem(toGrid ? R.id.menu_action_switch_style_to_grid : R.id.menu_action_switch_style_to_list);
            host.step();
            assertEquals(toGrid, app.isGridViewStyle());
            assertEquals(toGrid ? main.getResources().getInteger(R.integer.mydata_storage_item_column_num) : 1, grid.getNumColumns());
            MainPage.shows(host, "Bracket");
        }
    }
}
