/*
 * Models the actions a server response offers and looks them up by NovaActionsEnum. An instance is
 * built either from JSON strings or from an already-parsed list. The JSON strings are parsed into
 * NovaSingleAction objects on the first lookup, and that result is cached. Lookups compare an enum
 * constant's name with each action's name field. NovaSingleAction adds validation, path cleanup
 * and URL matching on the parsed fields, and NovaAuthType turns an action's authType string into
 * an enum.
 */
package com.evrinex.sdk.model.entities;

import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds actions parsed lazily from JSON and looks them up by {@link NovaActionsEnum}.
 */
public class NovaActions implements Serializable {

    private static final long serialVersionUID = -2274489650190645917L;
    private static final String TAG = "NovaActions";
    /**
     * JSON inputs; set only by the varargs constructor, with null arguments dropped.
     */
    private ArrayList<String> mActionsJsons;
    /**
     * Parsed actions; when built from JSON this stays null until getActionsList first runs, after
     * which the same list is reused and the JSON is never parsed again.
     */
    private ArrayList<NovaSingleAction> mActions;

    public NovaActions(String... actions) {
        mActionsJsons = new ArrayList<>();
        for (String actionsJson : actions) {
            if (actionsJson != null) {
                mActionsJsons.add(actionsJson);
            }
        }
    }

    public NovaActions(ArrayList<NovaSingleAction> actions) {
        mActions = actions;
    }

    /**
     * True only when the action is present and has non-empty name, method and rel.
     */
    public static boolean isActionExistInJson(NovaActionsEnum action,NovaActions json){
        NovaSingleAction actionObj = json.getActionByActionName(action);
        return actionObj != null && NovaSingleAction.isActionValid(actionObj);
    }

    /**
     * Each JSON string is read as a list of actions. Unknown properties are ignored, and a lone
     * object counts as a one-element array. A string that fails to parse is skipped after its
     * stack trace is printed. The result therefore holds the actions from the strings that did
     * parse, in input order.
     */
    private ArrayList<NovaSingleAction> getActionsList() {
        if (mActions == null) {
            mActions = new ArrayList<>();

            ObjectMapper parser = new ObjectMapper();
            parser.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            parser.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            ArrayList<NovaSingleAction> retrievedActions;


            for (String actionsJson : mActionsJsons) {
                try {

                    retrievedActions = parser.<ArrayList<NovaSingleAction>>readValue(actionsJson, new TypeReference<ArrayList<NovaSingleAction>>() {
                    });

                    mActions.addAll(retrievedActions);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return mActions;
    }

    /**
     * Same lookup with shouldLogErrors set to true.
     */
    public NovaSingleAction getActionByActionName(NovaActionsEnum name) {
        return getActionByActionName(name,true);
    }

    /**
     * Check if an action with specified name is found in the action list.
     *
     * @param name Action name to check
     * @return true only if the action is found.
     */
    public boolean isActionAvailable(NovaActionsEnum name){
        boolean isAvailable = false;

        if (name != null && getActionsList() != null) {
            ArrayList<NovaSingleAction> actionList = getActionsList();
            for(NovaSingleAction action : actionList){
                // The match is case-sensitive against the constant's name; the loop keeps going
                // after a hit, but the result doesn't change.
                if(name.toString().equals(action.name)){
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }

    /**
     * Get an action, by specifying its name.
     *
     * @return The entity found if any, null otherwise.
     */
    public NovaSingleAction getActionByActionName(NovaActionsEnum name, boolean shouldLogErrors) {
        NovaSingleAction entityResult = null;

        if (name != null && getActionsList() != null) {
            ArrayList<NovaSingleAction> actionList = getActionsList();
            for(NovaSingleAction action : actionList){
                // Returns the first action whose name matches, so later actions with the same name
                // are never returned.
                if(name.toString().equals(action.name)){
                    entityResult = action;
                    break;
                }
            }
            if (entityResult == null && shouldLogErrors) {
                name.toString();
            }
        } else if (shouldLogErrors) {
            Objects.toString(name);
        }
        return entityResult;
    }

    /**
     * One action as read from JSON. The JSON "rel" key fills name, and the JSON "href" key fills
     * rel, so rel holds the route or URL used for matching.
     */
    public static class NovaSingleAction implements Serializable {
        private static final long serialVersionUID = 7443135313163063528L;

        @JsonProperty(value = "authenticationType")
        public String authType;

        @JsonProperty(value = "method")
        public String method;

        @JsonProperty(value = "rel")
        public String name;

        @JsonProperty(value = "href")
        public String rel;

        public static boolean isActionValid(NovaSingleAction actionObj){
            return actionObj.isValid();
        }

        /**
         * Copies by writing this action to JSON and reading it back through CommonUtils, so only
         * JSON-mapped fields carry over.
         */
        public static NovaSingleAction clone(NovaSingleAction entityToClone){
            return createFromJson(entityToClone.toRawJson());
        }

        public static NovaSingleAction createFromJson(String rawJson) {
            return (NovaSingleAction) CommonUtils.fromJson(rawJson, NovaSingleAction.class);
        }

        private boolean isValid() {
            return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(method) && !TextUtils.isEmpty(rel);
        }

        /**
         * Removes at most one leading "/" from rel.
         */
        private void removeStartingRouteSeparator() {
            rel = stripPrefix(rel, "/");
        }

        /**
         * Cuts at the first "?", e.g. "hubs/7?page=2" gives "hubs/7"; a string with no "?", or one
         * starting with "?", is kept whole.
         */
        private String stripParams(String rel) {
            if (rel == null) {
                return null;
            }
            int startParamsChar = rel.indexOf('?');
            return rel.substring(0, startParamsChar > 0 ? startParamsChar : rel.length());
        }

        /**
         * The prefix test ignores case, and the result is null when either argument is null.
         */
        private String stripPrefix(String url, String prefixToStrip) {
            if (url == null || prefixToStrip == null) {
                return null;
            }
            if (url.toLowerCase().startsWith(prefixToStrip.toLowerCase())) {
                return url.substring(prefixToStrip.length());
            } else {
                return url;
            }
        }

        public boolean equals(String url) {
            if (!isValid() || TextUtils.isEmpty(url)) {
                return false;
            }
            String cleanRel = stripPrefix(stripParams(rel), "/").toLowerCase();
            String cleanUrl = stripParams(url).toLowerCase();
            return cleanUrl.endsWith(cleanRel);
        }

        public NovaAuthType getAuthTypeEnum() {
            return NovaAuthType.getAuthType(getAuthTypeString());
        }

        public String getAuthTypeString() {
            return authType;
        }

        public String getMethodTypeString() {
            return method;
        }

        public String toRawJson() {
            return CommonUtils.toJson(this);
        }

        /**
         * Strips the leading "/" from rel only for a valid action and reports validity; an invalid
         * action is left as it is.
         */
        public boolean validateAndInit() {
            if (isValid()) {
                removeStartingRouteSeparator();
                return true;
            }
            return false;
        }

    }

    public enum NovaAuthType {
        userToken, oAuth2Token, signedUrl;

        /**
         * Null or empty gives null. "oauth2_token" and "signed_url" match regardless of case, and
         * any other non-empty string falls back to userToken.
         */
        public static NovaAuthType getAuthType(String string) {
            if (string == null || string.isEmpty()) {
                return null;
            }
            if (string.equalsIgnoreCase("oauth2_token")) {
                return oAuth2Token;
            } else if (string.equalsIgnoreCase("signed_url")) {
                return signedUrl;
            } else {
                return userToken;
            }
        }

        public boolean isOAuth2() {
            return this == oAuth2Token;
        }
    }

    /**
     * Constant names are matched exactly against the actions' JSON "rel" values, so renaming a
     * constant changes which action it finds.
     */
    public enum NovaActionsEnum {
        self, like, comment, unlike, content, delete, uploadFile, manifest, triggerTranslation,
        deleteCommentViewer, getComments, getCommentsViewer, postCommentViewer, postReplyViewer, fileInfo, addViewFileActivity, refresh, refreshOAuth2, logout, buzzsawLogin, login,
        getDrive, getHubs, getHubsExtended, createHub, getPreference, setPreference, getAnalyticsId, getProjects, createProject,
        filesystemSearch, hubActivities, getDrivePreference, setDrivePreference, selfActivity, postCommentActivity,
        wikis, activities, pin,newPost, unpin,inviteToProject, selfProject, folderList, createFolder, selfFolder, deleteFolder, uploadedFileInfo, inviteToFolder, selfFile, deleteFile, getPublicLink, createPublicLink, updatePublicLink, deletePublicLink,
        viewablePackage, nextPage
    }
}
