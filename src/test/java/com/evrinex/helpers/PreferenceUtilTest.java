package com.evrinex.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilTest {

    @Test
    public void bundledConfigMapIsFlattenedIntoPreferences() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", Context.MODE_PRIVATE);
        Map<String, Object> nested = new HashMap<>();
        nested.put("in_maintenance", true);
        Map<String, Object> config = new HashMap<>();
        config.put("base_url", "http://127.0.0.1:8080");
        config.put("remote_config_sync_delta", 12);
        config.put("ratio", 0.5d);
        config.put("servers", Arrays.asList("a", "b"));
        config.put("maintenance", nested);
        SharedPreferences.Editor editor = prefs.edit();
        PreferenceUtil.putAllPreferences(config, editor);
        editor.commit();

        assertEquals("http://127.0.0.1:8080", prefs.getString("base_url", null));
        assertEquals(12, prefs.getInt("remote_config_sync_delta", 0));
        assertEquals(0.5f, prefs.getFloat("ratio", 0f), 0f);
        assertEquals("[\"a\",\"b\"]", prefs.getString("servers", null));
        assertEquals(true, prefs.getBoolean("in_maintenance", false));
        assertFalse(prefs.contains("maintenance"));
    }
}
