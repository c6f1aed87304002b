/*
 * Holds a list of server messages and exposes them merged by code and filtered by type. The
 * constructor stores the raw list. update(prefs) then builds mParsedMessagesList by merging
 * messages that share a code, and calls updateEntity on each merged entry. getCount, getMessages
 * and the string getters dereference the merged map, so update must run before them. getErrors and
 * getWarnings return an empty list until then, and the existence checks read the raw list
 * directly.
 */
package com.evrinex.sdk.model.entities;

import com.evrinex.helpers.PreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ModelMessageList implements Serializable {
    private static final long serialVersionUID = 3703332586933989790L;
    private static final String TAG = "ModelMessageList";
    @Deprecated
    public ArrayList<ModelMessageEntity> mMessagesList;
    /**
     * Keyed by message code; null until update runs, and replaced with a fresh map on every update
     * call that has a raw list.
     */
    public HashMap<String, ModelMessageEntity> mParsedMessagesList;

    public ModelMessageList(ArrayList<ModelMessageEntity> messagesList) {
        mMessagesList = messagesList;
    }

    /**
     * Iteration follows the HashMap, so the order of the returned messages isn't tied to the order
     * they arrived in.
     */
    private ArrayList<ModelMessageEntity> getMessageByType(ModelMessageEntity.Type type) {
        ArrayList<ModelMessageEntity> output = new ArrayList<>();
        if (mParsedMessagesList == null) {
            return output;
        }

        for (ModelMessageEntity ent : mParsedMessagesList.values()) {
            if (ent.getType() == type) {
                output.add(ent);
            }
        }
        return output;
    }

    /**
     * A null type selects every merged message. Each message's text is followed by two newlines,
     * e.g. errors "A" and "B" give "A", two newlines, "B", two newlines; the public callers trim
     * the trailing ones.
     */
    private String getMessageStringByType(ModelMessageEntity.Type type) {
        Collection<ModelMessageEntity> messages = mParsedMessagesList.values();
        if (type != null) {
            messages = getMessageByType(type);
        }
        StringBuilder messageBuilder = new StringBuilder();
        for (ModelMessageEntity e : messages) {
            messageBuilder.append(e.getMessages() + "\n\n");
        }

        return messageBuilder.toString();
    }

    /**
     * Reads the raw list, so it answers the same before and after update, and a type counts even
     * if its only message was merged into another code's entry.
     */
    private boolean isMessageExistByType(ModelMessageEntity.Type type) {
        if (mMessagesList != null) {
            for (ModelMessageEntity entity : mMessagesList) {
                if (entity.getType() == type) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getAllMessageString() {
        return getMessageStringByType(null);
    }

    public int getCount() {
        return mParsedMessagesList.values().size();
    }

    public ArrayList<ModelMessageEntity> getErrors() {
        return this.getMessageByType(ModelMessageEntity.Type.Error);
    }

    public String getErrorsAndWarningsStrings() {
        String error = getMessageStringByType(ModelMessageEntity.Type.Error);
        String warning = getMessageStringByType(ModelMessageEntity.Type.Warning);
        // Errors come first, then warnings; trim removes only the outer newlines, so a blank line
        // still separates the last error from the first warning.
        return (error + warning).trim();
    }

    public String getErrorsStrings() {
        String error = getMessageStringByType(ModelMessageEntity.Type.Error);
        return error.trim();
    }

    public Collection<ModelMessageEntity> getMessages() {
        return mParsedMessagesList.values();
    }

    public ArrayList<ModelMessageEntity> getWarnings() {
        return this.getMessageByType(ModelMessageEntity.Type.Warning);
    }

    public String getWarningsStrings() {
        String warning = getMessageStringByType(ModelMessageEntity.Type.Warning);
        return warning.trim();
    }

    public boolean isAnyTypeMessageExist() {
        // True for any non-empty raw list, whatever the message types.
        return (mMessagesList != null && mMessagesList.size() > 0);
    }

    public boolean isErrorExist() {
        return this.isMessageExistByType(ModelMessageEntity.Type.Error);
    }

    public boolean isWarningExist() {
        return this.isMessageExistByType(ModelMessageEntity.Type.Warning);
    }

    /**
     * Does nothing when the raw list is null, which leaves any earlier map in place. The first
     * message with a given code becomes the map entry, and later ones with that code are passed to
     * its appendEntity; e.g. codes A, B, A give two entries and getCount returns 2. updateEntity
     * runs once per entry, and only after all merging is done.
     */
    public void update(PreferenceUtil prefs) {
        if (mMessagesList != null) {
            mParsedMessagesList = new HashMap<>();

            for (ModelMessageEntity message : mMessagesList) {

                if (mParsedMessagesList.containsKey(message.code)) {
                    ModelMessageEntity similarErrorOrWarning = mParsedMessagesList.get(message.code);
                    similarErrorOrWarning.appendEntity(message);
                } else {
                    mParsedMessagesList.put(message.code, message);
                }
            }

            for (ModelMessageEntity entity : mParsedMessagesList.values()) {
                if (entity != null) {
                    entity.updateEntity(prefs);
                }
            }
        }
    }
}
