/*
 * Holds a wiki page record that Jackson fills from server JSON and that lives in its own
 * WikiEntity table, under the same provider authority as activities. Its actions arrive as a JSON
 * node and are kept as raw text in the actions_json column. That text is parsed on first use into
 * a cached NovaActions, which the action lookups read from.
 */
package com.evrinex.sdk.model.entities.activity;

import android.net.Uri;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.BaseNovaModel;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

public class WikiEntity extends BaseNovaModel implements Serializable {

	private static final long serialVersionUID = 3010753208281835273L;

	/**
	 * Extends the hub column set, so HUB_ID is reachable here even though the class itself derives
	 * from BaseNovaModel. ACTIONS is the JSON property name read by setActions, not a column.
	 */
	public static class COLUMNS extends BaseHubEntity.COLUMNS {
		public static final String TITLE = "title";
		public static final String IN_PROJECT = "in_project";
		public static final String MODIFIED_MS = "wiki__modified_ms";
		public static final String CREATED_MS = "wiki__created";
		public static final String NUM_OF_LIKES = "wiki__num_of_likes";
		public static final String OWNER_ID = "wiki__owner_id";
		public static final String NUM_OF_COMMENTS = "wiki__num_of_comments";
		public static final String ACTIONS_JSON = "actions_json";
		public static final String ACTIONS = "actions";
	}

	public static final String TABLE_NAME = "WikiEntity";

	/**
	 * Reads the protected authority from BaseHubEntity, which is visible because both classes
	 * share a package.
	 */
	public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, BaseHubEntity.AUTHORITY);

    @DbBinder(dbName = WikiEntity.COLUMNS.TITLE)
    @JsonProperty("title")
    public String title;

    @DbBinder(dbName = WikiEntity.COLUMNS.ACTIONS_JSON)
    @JsonIgnore
    public String actionsJson;
    /**
     * Built from actionsJson on first access and then kept; setActions does not clear it.
     */
    @JsonIgnore
    protected NovaActions novaActions;

    @DbBinder(dbName = WikiEntity.COLUMNS.IN_PROJECT)
    @JsonProperty("in_project")
    public String inProjectId;

    @DbBinder(dbName = WikiEntity.COLUMNS.MODIFIED_MS)
    @JsonProperty("modified_ms")
    public long modifiedMs;

    @DbBinder(dbName = WikiEntity.COLUMNS.CREATED_MS)
    @JsonProperty("created_ms")
    public long createdMs;

    @DbBinder(dbName = WikiEntity.COLUMNS.NUM_OF_LIKES)
    @JsonProperty("num_of_likes")
    public int numOfLikes;

    /**
     * References the UserInfoEntity__id column of the UserInfoEntity table.
     */
    @DbBinder(dbName = WikiEntity.COLUMNS.OWNER_ID) @DbForeignKey(dbTableName = "UserInfoEntity",dbColumnName = "UserInfoEntity__id")
	@JsonProperty("owner")
    public String ownerId;

    public UserInfoEntity ownerEntity;

    @DbBinder(dbName = WikiEntity.COLUMNS.NUM_OF_COMMENTS)
	@JsonProperty("num_of_comments")
    public Integer numOfComments;

    /**
     * Looks up a single action by name in the cached actions; getContentAction is the shortcut for
     * the content entry.
     */
    public NovaActions.NovaSingleAction getAction(final NovaActions.NovaActionsEnum actionName) {
        return getNovaActions().getActionByActionName(actionName);
    }
    public NovaActions.NovaSingleAction getContentAction() {
        return getAction(NovaActions.NovaActionsEnum.content);
    }

    public NovaActions getNovaActions() {
        if (novaActions == null) {
            novaActions = new NovaActions(actionsJson);
        }
        return novaActions;
    }

    /**
     * Stores the whole "actions" node as compact JSON text; a null node would fail on toString.
     */
    @JsonSetter(COLUMNS.ACTIONS)
    public void setActions(final JsonNode actionsJsonNode) {
        this.actionsJson = actionsJsonNode.toString();
    }

    @Override
    public String tableName() {
       return TABLE_NAME;
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }
}
