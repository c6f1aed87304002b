/*
 * Parses a JSON array of permission entries, each with an integer "type" and a boolean "value",
 * into NovaSinglePermission objects. It then answers whether a given NovaPermissionsEnum is
 * allowed, and integer types map to enum constants through findByValue.
 */
package com.evrinex.sdk.model.entities;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovaPermissions implements Serializable {
    private static ObjectMapper sJsonMapper;
    public ArrayList<NovaSinglePermission> mPermissions;

    /**
     * Null input leaves mPermissions null, so every query returns false. If an entry is malformed,
     * parsing stops there and the entries read before it remain.
     */
    public NovaPermissions(String rawJson) {
        if (rawJson != null) {
            mPermissions = new ArrayList<>();

            try {
                JSONArray json = new JSONArray(rawJson);
                JSONObject jsonEntry;
                for (int i = 0; i < json.length(); i++) {
                    jsonEntry = json.getJSONObject(i);
                    mPermissions.add(new NovaSinglePermission(jsonEntry.getInt("type"), jsonEntry.getBoolean("value")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * There's no break, so when a type appears more than once the last entry wins, e.g. type 0
     * true then type 0 false gives false for like. A type absent from the list is denied.
     */
    public boolean isPermissionAllowed(NovaPermissionsEnum permissionType) {
        boolean allowed = false;

        if (permissionType != null && mPermissions != null) {
            for (NovaSinglePermission permission : mPermissions) {
                if (permission.permission == permissionType) {
                    allowed = permission.permissionAllowed;
                }
            }
        }

        return allowed;
    }

    public static class NovaSinglePermission implements Serializable {

        private static final String TYPE = "type";
        private static final String VALUE = "value";

        public NovaPermissionsEnum permission;
        public boolean permissionAllowed;

        /**
         * An unknown type code leaves permission null, so such an entry never matches a query,
         * whose type is always non-null.
         */
        public NovaSinglePermission(int permissionType, boolean permissionAllowed) {
            permission = NovaPermissionsEnum.findByValue(permissionType);
            this.permissionAllowed = permissionAllowed;
        }

    }

    public enum NovaPermissionsEnum {
        like(0),
        downloadFile(1),
        postComments(2),
        viewLikes(3),
        viewComments(4);

        private final int mEnumValue;

        NovaPermissionsEnum(int enumValue) {
            this.mEnumValue = enumValue;
        }

        /**
         * Linear search over the constants; returns null for a code no constant carries, e.g. 5.
         */
        public static NovaPermissionsEnum findByValue(int value) {
            for (NovaPermissionsEnum en : values()) {
                if (en.getPermissionValue() == value) {
                    return en;
                }
            }
            return null;
        }

        public int getPermissionValue() {
            return mEnumValue;
        }
    }
}
