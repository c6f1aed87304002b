/*
 * Lazily creates one shared holder for a private SharedPreferences file, plus a single editor on
 * it. It uses the application context held by AnalyticsClientHolder.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrinex.a360.A360Application;

import app.analytics.AnalyticsClientHolder;

/**
 * This class handles preferences for Configuration
 */
public final class ConfigPreferences {

    public static ConfigPreferences instance = null;
    public SharedPreferences.Editor editor = null;
    public SharedPreferences preferences = null;

    //Constants
    private static final String PREFERENCES_NAME = "autodesk_config_pref";

    public ConfigPreferences() {
    }

    public static ConfigPreferences getInstance() {
        if (instance == null) {
            instance = new ConfigPreferences();
            // The application must already be set in AnalyticsClientHolder before the first call.
            Context context = (A360Application) AnalyticsClientHolder.instance.context;
            instance.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Callers share this one editor, so edits made by different callers are written
            // together by the next commit or apply.
            instance.editor = instance.preferences.edit();
        }

        return instance;
    }
}
