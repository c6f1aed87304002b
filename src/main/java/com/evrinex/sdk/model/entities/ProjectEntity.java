/*
 * Describes a project as a storage entity kept in its own table and read from JSON. Each annotated
 * field uses one name for both its database column and its JSON key. The numeric member type,
 * member status and community type codes become enums in getters that cache the first non-null
 * result. New instances are marked with type 2 and a fixed parent ID.
 */
package com.evrinex.sdk.model.entities;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * defaultImpl makes Jackson deserialize into ProjectEntity when no type id resolves to another
 * class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, defaultImpl = ProjectEntity.class)
public class ProjectEntity extends StorageEntity {
    public static final String TAG = ProjectEntity.TABLE_NAME;
    public static final Uri CONTENT_URI = BaseEntity.formUri(ProjectEntity.TABLE_NAME, BaseHubEntity.AUTHORITY);
    public static final String TABLE_NAME = "ProjectEntity";

    private static final long serialVersionUID = 3976400804944758051L;

    @DbBinder(dbName = COLUMNS.DESCRIPTION)
    @JsonProperty(value = COLUMNS.DESCRIPTION)
    public String description;

    /**
     * Raw codes as received; the matching getters unbox them to look up the enum, so each must be
     * set before its getter is called.
     */
    @DbBinder(dbName = COLUMNS.MEMBER_TYPE)
    @JsonProperty(value = COLUMNS.MEMBER_TYPE)
    public Integer memberTypeRaw;

    @DbBinder(dbName = COLUMNS.MEMBER_STATUS)
    @JsonProperty(value = COLUMNS.MEMBER_STATUS)
    public Integer memberStatusRaw;

    @DbBinder(dbName = COLUMNS.MEMBERS_COUNT)
    @JsonProperty(value = COLUMNS.MEMBERS_COUNT)
    public Integer membersCount;

    @DbBinder(dbName = COLUMNS.IS_PINNED)
    @JsonProperty(value = COLUMNS.IS_PINNED)
    public boolean isPinned;

    @DbBinder(dbName = COLUMNS.SHARE_FILE_ALLOWED)
    @JsonProperty(value = COLUMNS.SHARE_FILE_ALLOWED)
    public boolean shareFileAllowed = true;

    /**
     * Caches for the getters below; null means not yet resolved.
     */
    private CommunityType mCommunityType = null;

    private MemberType mMemberType = null;

    private MemberStatus mMemberStatus = null;

    public ProjectEntity() {
        super();
        type = 2;

        // projects use the root storage ID as their parent
        parent = "A360_Android_root_storage_ID";
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    /**
     * Resolves communityTypeRaw once and keeps the enum, so a later change to the raw code isn't
     * seen. An unknown code yields null, which isn't cached, so the lookup repeats on each call.
     */
    public CommunityType getCommunityType() {
        if (mCommunityType == null) {
            mCommunityType = CommunityType.createFromCode(communityTypeRaw);
        }
        return mCommunityType;
    }

    public MemberStatus getMemberStatus() {
        if (mMemberStatus == null) {
            mMemberStatus = MemberStatus.createFromCode(memberStatusRaw);
        }
        return mMemberStatus;
    }

    public MemberType getMemberType() {
        if (mMemberType == null) {
            mMemberType = MemberType.createFromCode(memberTypeRaw);
        }
        return mMemberType;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public enum CommunityType {
        Open(0),
        Closed(1),
        Secret(2),
        FolderLevel(3);

        private final int code;

        CommunityType(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; returns null for a code none carries, e.g. 4.
         */
        public static CommunityType createFromCode(int type) {
            for (CommunityType ct : values()) {
                if (ct.code == type) {
                    return ct;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    public enum MemberType {
        Moderator(0),
        Member(1),
        NotAMember(2);

        private final int code;

        MemberType(int code) {
            this.code = code;
        }

        /**
         * Same lookup as CommunityType; returns null for codes other than 0 to 2.
         */
        public static MemberType createFromCode(int type) {
            for (MemberType ct : values()) {
                if (ct.code == type) {
                    return ct;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    public enum MemberStatus {
        Successful(0),
        MemberInvited(1),
        ModeratorInvited(2),
        PendingModeratorApproval(3),
        NotAMember(4);

        private final int code;

        MemberStatus(int code) {
            this.code = code;
        }

        /**
         * Same lookup; returns null for codes other than 0 to 4.
         */
        public static MemberStatus createFromCode(int type) {
            for (MemberStatus ct : values()) {
                if (ct.code == type) {
                    return ct;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Each constant is used as both a column name and a JSON key, so changing one renames it on
     * both sides; "shareFileAllowed" is camel case, unlike the other columns.
     */
    public static class COLUMNS extends BaseCommonEntity.COLUMNS {
        public static final String DESCRIPTION = "description";

        public static final String MEMBER_TYPE = "member_type";

        public static final String MEMBER_STATUS = "member_status";

        public static final String MEMBERS_COUNT = "members_count";

        public static final String IS_PINNED = "is_pinned";

        public static final String SHARE_FILE_ALLOWED = "shareFileAllowed";
    }


}
