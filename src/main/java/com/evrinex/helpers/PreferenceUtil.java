/*
 * Wraps a SharedPreferences store whose keys come from string resource ids: each get, save or
 * remove resolves the id through resources, then reads or edits the store. Most saves commit
 * synchronously, while saveBooleanAsync applies in the background. Encoded strings pass through
 * CipherHelper on save and read, and putAllPreferences copies a plain map into an editor the
 * caller supplies.
 */
package com.evrinex.helpers;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.evrinex.helpers.controller.service.CipherHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PreferenceUtil {
    public Resources resources;
    public SharedPreferences preferences;

    public PreferenceUtil(Resources resources, SharedPreferences preferences) {
        this.resources = resources;
        this.preferences = preferences;
    }

    /**
     * Writes each supported value into the editor without committing, so the caller must apply or
     * commit it. Keys whose values are null or of any other type are skipped.
     */
    public static void putAllPreferences(Map map, SharedPreferences.Editor editor) {
        for (String key : (Set<String>) map.keySet()) {
            Object preference = map.get(key);
            if (preference instanceof String) {
                editor.putString(key, (String) preference);
            } else if (preference instanceof Boolean) {
                editor.putBoolean(key, (Boolean) preference);
            } else if (preference instanceof Integer) {
                editor.putInt(key, (Integer) preference);
            } else if (preference instanceof Float) {
                editor.putFloat(key, (Float) preference);
            } else if (preference instanceof Double) {
                // SharedPreferences has no double type, so the value is narrowed to float and any
                // extra precision is lost.
                editor.putFloat(key, ((Double) preference).floatValue());
            } else if (preference instanceof Long) {
                editor.putLong(key, (Long) preference);
            } else if (preference instanceof Map) {
                // A nested map is flattened: its entries are written under their own keys, and the
                // outer key itself is not stored.
                putAllPreferences((Map) preference, editor);
            } else if (preference instanceof List) {
                try {
                    // Lists are stored as JSON text, so the list [1,2] becomes the string "[1,2]".
                    // If serialisation fails, the key is skipped.
                    editor.putString(key, new ObjectMapper().writeValueAsString(preference));
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * apply() returns before the disk write finishes; the other save methods use commit(), which
     * blocks until the write completes.
     */
    public final void saveBooleanAsync(int keyId, boolean value) {
        preferences.edit().putBoolean(resources.getString(keyId), value).apply();
    }

    public final void saveBoolean(int keyId, boolean value) {
        preferences.edit().putBoolean(resources.getString(keyId), value).commit();
    }

    public final void saveInt(int keyId, int value) {
        preferences.edit().putInt(resources.getString(keyId), value).commit();
    }

    public final void saveLong(int keyId, long value) {
        preferences.edit().putLong(resources.getString(keyId), value).commit();
    }

    public final void saveEncodedString(int stringId, String value) {
        String saveVal = CipherHelper.encrypt(value);
        String preferenceKey = resources.getString(stringId);
        // If encryption yields null, nothing is written and any earlier value under the key
        // remains.
        if (saveVal == null) {
            return;
        }

        preferences.edit().putString(preferenceKey, saveVal).commit();
    }

    public final void saveString(int stringId, String value) {
        preferences.edit().putString(resources.getString(stringId), value).commit();
    }

    public final boolean getBoolean(int keyId, boolean defaultValue) {
        return preferences.getBoolean(resources.getString(keyId), defaultValue);
    }

    public final int getInt(int keyId, int defaultValue) {
        return preferences.getInt(resources.getString(keyId), defaultValue);
    }

    public final long getLong(int keyId, long defaultValue) {
        return preferences.getLong(resources.getString(keyId), defaultValue);
    }

    /**
     * Returns null when the key is absent, when decryption yields null, or when it throws a
     * RuntimeException; otherwise it returns the decrypted text.
     */
    public final String getDecodedString(int keyId) {
        try {
            String encodedString = getString(keyId, null);
            if (encodedString == null) {
                return null;
            }

            String unencodedString = CipherHelper.decrypt(encodedString);
            if (unencodedString == null) {
                resources.getString(keyId);
            }
            return unencodedString;
        } catch (RuntimeException e) {
            resources.getString(keyId);
            return null;
        }
    }

    public final String getString(int keyId, String defaultValue) {
        return preferences.getString(resources.getString(keyId), defaultValue);
    }

    /**
     * Takes the literal key instead of a resource id and returns null when the key is absent.
     */
    public final String getRawString(String key) {
        return preferences.getString(key, null);
    }

    public final void remove(int stringId) {
        preferences.edit().remove(resources.getString(stringId)).commit();
    }

    @Override
    public final String toString() {
        StringBuilder build = new StringBuilder();
        build.append("PreferenceUtil\n");
        Map<String, ?> prefs = preferences.getAll();
        // Lists every stored entry as one "Key: ... Value: ..." line, with null values printed as
        // null.
        for (Map.Entry<String, ?> prefEntry : prefs.entrySet()) {
            build.append("Key: " + prefEntry.getKey() + " Value: " + (prefEntry.getValue() != null ? prefEntry.getValue().toString() : prefEntry.getValue()) + "\n");
        }
        return build.toString();
    }

    public PreferenceUtil() {}
}
