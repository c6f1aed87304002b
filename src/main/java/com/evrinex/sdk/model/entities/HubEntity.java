/*
 * Stores hubs as rows behind the main content provider, fills them from JSON, and offers helpers
 * to list hubs, switch the default hub and rank hubs. The type, entitlement type and entitlement
 * status arrive as raw integer codes, which are the stored columns. setHubExtraFields turns these
 * codes into the nested enums, and it runs each time an instance is built from a cursor.
 * getHubsList and switchHubEntity query asynchronously and report through callbacks.
 * switchHubEntity ends in setAsDefaultEntity, which rewrites the IS_DEFAULT flags and then has the
 * app object reload its default hub.
 */
package com.evrinex.sdk.model.entities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.content_provider.MainContentProvider;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;

public class HubEntity extends BaseEntity implements Serializable {
    public final static String TABLE_NAME = "HubEntity";
    /**
     * Built once from the table name and the main provider's authority; every query and update in
     * this class targets this single URI.
     */
    public final static Uri CONTENT_URI = formUri(TABLE_NAME, MainContentProvider.authority);
    private static final long serialVersionUID = 8494253468690833767L;
    private static final String TAG = HubEntity.class.getSimpleName();


    @DbBinder(dbName = "hubId")
    @JsonProperty("hubId")
    public String hubId;

    @DbBinder(dbName = "_id", isNullable = false)
    @DbPrimaryKey
    public String id;

    @JsonProperty("is_ldap")
    public boolean isLdap;

    /**
     * Runs after the fields are filled from a cursor row, so the enum fields mirror the stored raw
     * codes on every hub read through getHubsList or switchHubEntity.
     */
    @Override
    public void OnInitiatingFromCursor() {
        setHubExtraFields();
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    /**
     * Loads every hub row, with no selection, projection or sort order, and hands the result to
     * the callback on the query handler's completion path.
     */
    public static void getHubsList(ContentResolver contentResolver, final OnQueryComplete onQueryComplete)
    {
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(contentResolver) {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // An empty table is reported as a failure, the same as a null cursor, so
                // onQuerySuccess never receives an empty list.
                if(cursor != null && cursor.getCount() > 0)
                {
                    ArrayList<HubEntity> items = new ArrayList<HubEntity>();

                    while (cursor.moveToNext())
                    {
                        HubEntity projectEntity = createFromCursor(HubEntity.class, cursor);
                        items.add(projectEntity);
                    }
                    onQueryComplete.onQuerySuccess(items);
                }
                else
                {
                    onQueryComplete.onQueryFailure();
                }
                // The cursor is closed only after the callback returns, so callers must copy what
                // they need inside onQuerySuccess and not keep the cursor.
                if (cursor != null) cursor.close();
            }
        };

        queryHandler.startQuery(0, null, CONTENT_URI, null, null, null, null);
    }

    //region JSONFields


    @JsonProperty("is_default")
    @DbBinder(dbName = "IS_DEFAULT")
    public boolean isDefault;

    @DbBinder(dbName = "NAME")
    public String name;

    @DbBinder(dbName = "type_raw")
    @JsonProperty("type")
    public Integer typeRaw;

    @DbBinder(dbName = "product")
    @JsonProperty("product")
    public String product;

    @DbBinder(dbName = "created_ms")
    @JsonProperty("created_ms")
    public Long createdTime;

    @JsonProperty("user_info")
    public UserInfoEntity userInfo;
    //endregion

    //region Non JSON fields
    @DbBinder(dbName = "shareFileAllowed")
    public boolean shareFileAllowed = true;

    @DbBinder(dbName = "USER_INFO_ID")
    public String userInfoId;

    /**
     * Keeps the "actions" JSON subtree as its raw text in actionsJson, which is the stored column.
     * A missing or null node leaves any earlier value in place.
     */
    @JsonSetter("actions")
    public void setActions(JsonNode actions) {
        if (actions != null) {
            actionsJson = actions.toString();
        }
    }

    /**
     * Converts each raw code that is present into its enum. A null code leaves the matching enum
     * field unchanged rather than forcing a default.
     */
    public void setHubExtraFields(){
        if(typeRaw != null) {
            type = HubType.findByCode(typeRaw);
        }

        if(entitlementTypeRaw != null) {
            entitlementType = HubEntitlementType.findByType(entitlementTypeRaw);
        }

        if(entitlementStatusRaw != null) {
            entitlementStatus = HubEntitlementStatus.findByStatus(entitlementStatusRaw);
        }
    }

    @JsonIgnore
    public HubType type;


    @DbBinder(dbName = "entitlement_status_raw")
    @JsonProperty("entitlement_status")
    public Integer entitlementStatusRaw;

    @JsonIgnore
    public HubEntitlementStatus entitlementStatus ;



    @DbBinder(dbName = "entitlement_type_raw")
    @JsonProperty("entitlement_type")
    public Integer entitlementTypeRaw ;

    @JsonIgnore
    public HubEntitlementType entitlementType ;

    @DbBinder(dbName = "actions")
    @JsonIgnore
    public String actionsJson;

    //endregion

    private NovaActions mNovaActions;

    /**
     * Parses actionsJson into NovaActions on the first call and reuses that parsed object on every
     * later call for this instance.
     */
    public NovaActions.NovaSingleAction getAction(NovaActions.NovaActionsEnum actionName)
    {
        if (mNovaActions == null) {
            mNovaActions = new NovaActions(actionsJson);
        }
        return mNovaActions.getActionByActionName(actionName);
    }
    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    
    @Override
    public String toString() {
        return
                " isDefault : " + isDefault + "type " + type + " typeRaw: " + typeRaw + " id " + id + "name" + name
                        + "entitlementStatus:" + entitlementStatus + "entitlementType:" + entitlementType;
    }

    public enum HubType {
        Personal(0),
        Business(1),
        Enterprise(2);

        private int mCode;

        HubType(int id) {
            this.mCode = id;
        }

        /**
         * Scans the constants for a matching code. Any unknown code falls back to Personal, so 7
         * gives Personal, just as 0 does.
         */
        public static HubType findByCode(int typeId) {
            for (HubType hubType : values()) {
                if(hubType.getHubTypeCode() == typeId) {
                    return hubType;
                }
            }
            return HubType.Personal;
        }

        public int getHubTypeCode() {
            return this.mCode;
        }
    }

    public enum HubEntitlementType {
        Subscription(0),
        Trial(1),
        Free(2),
        Unlimited(3),
        Fusion(4);

        private int mEntitlementType;

        HubEntitlementType(int type) { this.mEntitlementType = type; }

        /**
         * The Integer argument is unboxed for the comparison. An unknown value falls back to Free,
         * so 9 gives Free.
         */
        public static HubEntitlementType findByType( Integer type) {
            for (HubEntitlementType status : HubEntitlementType.values()) {
                if(status.getEntitlementType() == type) {
                    return status;
                }
            }

            return Free;
        }

        public int getEntitlementType() {
            return mEntitlementType;
        }
    }

    public enum HubEntitlementStatus {
        Subscribed(0),
        Suspended(1);

        private int mEntitlementStatus;

        HubEntitlementStatus(int status) { this.mEntitlementStatus = status; }

        /**
         * An unknown status falls back to Suspended, so 5 gives Suspended, just as 1 does.
         */
        public static HubEntitlementStatus findByStatus(int status) {
            for (HubEntitlementStatus eStatus : HubEntitlementStatus.values()) {
                if(eStatus.getEntitlementStatus() == status) {
                    return eStatus;
                }
            }

            return Suspended;
        }

        public int getEntitlementStatus() {
            return mEntitlementStatus;
        }
    }

    /**
     * Orders the hubs as follows:
     * 1) Fusion + Personal => HubEntitlementType is Fusion && HubType is Personal
     * 2) Fusion + Business => HubEntitlementType is Fusion && HubType is Business
     * 3) Other Personal => HubType is Personal
     * 4) Any other hub
     * @return index we assigned for the hub
     */
    public int getHubPriorityByType(){
        // Lower numbers rank first. For example, Fusion with Business gives 2, and Trial with
        // Personal gives 3. A hub whose type is null, because typeRaw was null, always lands in 4.
        int hubType = 0;

        if (entitlementType == HubEntitlementType.Fusion && type == HubType.Personal) {
            hubType = 1;
        }

        else  if (entitlementType == HubEntitlementType.Fusion && type == HubType.Business) {
            hubType = 2;
        }

        else  if (type == HubType.Personal) {
            hubType = 3;
        }

        else {
            hubType = 4;
        }

        return hubType;
    }

    /**
     * Looks up the hub whose _id equals hubId and, if found, makes it the default. A missing row
     * or a null cursor leads to onHubNotFound, and a null callback is allowed.
     */
    public static void switchHubEntity(final ContentResolver contentResolver, String hubId, final SdkAppInfo app, final OnHubSwitchComplete onHubSwitchComplete) {

        AsyncQueryHandler queryHandler = new AsyncQueryHandler(contentResolver) {
            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // Only the first matching row is used. moveToFirst already guarantees at least one
                // row.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    HubEntity hubEntity = createFromCursor(HubEntity.class, cursor);
                    if (hubEntity != null) {
                        hubEntity.setAsDefaultEntity(contentResolver, app);
                        if (onHubSwitchComplete != null) {
                            onHubSwitchComplete.switchSuccessful();
                        }
                    } else if (onHubSwitchComplete != null) {
                        onHubSwitchComplete.onHubNotFound();
                    }
                } else if (onHubSwitchComplete != null) {
                    onHubSwitchComplete.onHubNotFound();
                }
                if (cursor != null) cursor.close();
            }
        };

        // Binds hubId as a selection argument instead of building it into the SQL string.
        queryHandler.startQuery(-1, null, CONTENT_URI, null, COLUMNS.ID + " =?", new String[]{hubId}, null);
    }

    /**
     * sets this to be the current default hub in the DB.
     */
    public void setAsDefaultEntity(final ContentResolver contentResolver, SdkAppInfo app) {
        // The id is needed to select this hub's own row in the second update below.
        if(id == null)
        {
            throw new IllegalArgumentException("You can't set Hub as default if it doesn't have ID yet");
        }
        // find the current default and unmark it
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS.IS_DEFAULT, false);
        // Clears the flag on every row currently marked default. This must run before the next
        // update, or it would also clear the row just marked.
        contentResolver.update(CONTENT_URI, contentValues, COLUMNS.IS_DEFAULT + "=?", new String[]{"1"});
        // now mark this
        contentValues.put(COLUMNS.IS_DEFAULT, true);
        // Reuses the same ContentValues with IS_DEFAULT overwritten to true. LIKE with no
        // wildcards in id behaves as an equality match.
        contentResolver.update(CONTENT_URI, contentValues, COLUMNS.ID + " LIKE ?", new String[] {id});
        // Runs synchronously after both updates, so the app reloads the default hub from the
        // already rewritten table.
        app.loadDefaultHub();
    }

    public interface OnHubSwitchComplete {
        void switchSuccessful();
        void onHubNotFound();
    }

    /**
     * Column names for queries. ID, NAME, IS_DEFAULT, TYPE_RAW and the other raw columns match the
     * dbName values in the DbBinder annotations above.
     */
    public static class COLUMNS extends BaseNovaModel.COLUMNS{
        public static final String IS_DEFAULT = "IS_DEFAULT";
        public static final String TYPE_RAW = "type_raw";
        public static final String ENTITLEMENT_TYPE = "entitlement_type";
        public static final String ENTITLEMENT_TYPE_RAW = "entitlement_type_raw";
        public static final String ENTITLEMENT_STATUS_RAW = "entitlement_status_raw";
        public static final String ENTITLEMENT_STATUS = "entitlement_status";
        public static final String TYPE = "type";
        public static final String PRODUCT = "product";
        public static final String SHARE_FILE_ALLOWED = "shareFileAllowed";
        public static final String ACTIONS = "actions";
        public static final String CREATED_TIME = "created_ms";
        public static final String USER_INFO_ID = "USER_INFO_ID";
        public static final String HUB_ID = "hubId";
        public static final String ID = "_id";
        public static final String NAME = "NAME";
    }
}
