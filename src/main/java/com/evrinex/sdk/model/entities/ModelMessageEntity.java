/*
 * Holds one model message: a code, a raw message list, and a final readable text built by
 * updateEntity. updateEntity first looks up a template by code in preferences, falling back to
 * message[0]. It then substitutes message[1] into the placeholders, after cutting directory
 * prefixes from each comma-separated path and dropping ".svf", and finally strips angle-bracket
 * tags. appendEntity merges a repeated message by counting it and joining its parameters into
 * message[1].
 */
package com.evrinex.sdk.model.entities;

import android.text.TextUtils;

import com.evrinex.helpers.PreferenceUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class ModelMessageEntity implements Serializable {
    public String code;

    public String constructedMessage;

    @JsonIgnore
    private Type type;
    @JsonProperty("type")
    public String typeAsString;

    @JsonIgnore
    public String mParameters;

    /**
     * Index 0 is the fallback template, and index 1, if present, holds the parameter text
     * substituted into the placeholders.
     */
    @Deprecated
    public ArrayList<String> message;

    private boolean containsParams;

    private final String DASHED_PARAM_PLACEHOLDER = "/{0/}";
    private final String PARAM_PLACEHOLDER = "{0}";
    private final String PATH_SEPARATOR = "\\";
    private final String PATH_SEPARATOR_BACK_SLASH = "/";
    private final String COMMA = ",";
    private final String SPACE = " ";
    private final String OPENING_TAG = "<";
    private final String CLOSING_TAG = ">";
    /**
     * Starts at 1 for this message itself. appendEntity adds 1 per merged entity.
     */
    public int occurrences = 1;
    private final String SVF_SUFFIX = ".svf";

    /**
     * Keeps only the last path segment of each comma-separated entry. For example,
     * "C:\dir\a.svf,/x/b.svf" becomes "a.svf, b.svf": the trailing ", " is cut at the last comma.
     */
    private String removePathPrefix(String messageParams) {
        if (messageParams.contains(PATH_SEPARATOR) || messageParams.contains(PATH_SEPARATOR_BACK_SLASH)) {
            String[] paramArray = messageParams.split(COMMA);
            StringBuilder params = new StringBuilder();
            for (int i = 0; i < paramArray.length; i++) {
                String cleanedPath = paramArray[i];
                cleanedPath = removePrefix(cleanedPath, PATH_SEPARATOR);
                cleanedPath = removePrefix(cleanedPath, PATH_SEPARATOR_BACK_SLASH);
                params.append(cleanedPath);
                params.append(COMMA+ SPACE);

            }
            return params.toString().substring(0, params.toString().lastIndexOf(COMMA));
        }
        return messageParams;
    }

    /**
     * Cuts everything up to and including the last separator. "/x/b.svf" with "/" gives "b.svf".
     */
    private String removePrefix(String path,String separator) {
        if (path.contains(separator)) {
            path = path.substring(path.lastIndexOf(separator) + 1);
        }
        return path;
    }

    /**
     * Repeatedly removes the first "<...>" span. "<b>Err</b> x" becomes "Err x". The loop stops
     * when no "<" remains or the first ">" comes before the first "<", as in "a > b <c>".
     */
    private String removeTags(String constructedMessage, String openingTag, String closingTag) {
        while (constructedMessage != null) {
            int firstOpeningTagIndex = constructedMessage.indexOf(openingTag);
            int firstClosingTagIndex = constructedMessage.indexOf(closingTag);
            if (firstOpeningTagIndex >= 0 && firstOpeningTagIndex < firstClosingTagIndex) {
                String result = constructedMessage.substring(0, firstOpeningTagIndex);
                result +=  constructedMessage.substring(firstClosingTagIndex + 1);
                constructedMessage = result;
            } else {
                break;
            }
        }
        return constructedMessage;
    }

    /**
     * Requires message and constructedMessage to be non-null. containsParams is only ever set to
     * true here, never reset.
     */
    private void setParamsImMessage() {
        if ((message.size() > 1) && (constructedMessage.contains(DASHED_PARAM_PLACEHOLDER) ||
                constructedMessage.contains(PARAM_PLACEHOLDER))) {
            containsParams = true;

            mParameters = message.get(1);
            mParameters = removePathPrefix(mParameters);
            mParameters = mParameters.replace(SVF_SUFFIX, "");

            // Both placeholder forms are replaced with the same parameter text. With "Cannot read
            // {0}" and "a, b", the result is "Cannot read a, b".
            constructedMessage = constructedMessage.replace(DASHED_PARAM_PLACEHOLDER, mParameters);
            constructedMessage = constructedMessage.replace(PARAM_PLACEHOLDER, mParameters);
        }
    }

    /**
     * Append the given entity to the current one. This involves the increment of the number of
     * occurrences and the append of the other entity's parameters to the parameters of the message.
     * @param entityToAppend entity whose parameters are appended
     */
    public void appendEntity(ModelMessageEntity entityToAppend) {
        // The count rises even when nothing can be merged, including when entityToAppend is null.
        occurrences++;
        if (entityToAppend != null && entityToAppend.message != null && entityToAppend.message.size() > 1 && entityToAppend.message.get(1) != null &&
                message != null && message.size() > 1 && message.get(1) != null) {
            // Inserts the joined text at index 1, pushing the old parameters to index 2. So "a"
            // plus "b" leaves message[1] as "a, b". Only message changes here; constructedMessage
            // reflects it after updateEntity runs.
            String params = new StringBuilder(message.get(1)).append(", ").append(entityToAppend.message.get(1)).toString();
            message.add(1, params);
        }
    }

    public enum Type {
        Warning,
        Error;

        /**
         * Matches case-insensitively, so "error" gives Error. A null, empty or unknown string
         * gives Warning.
         */
        public static Type findByString(String typeAsString) {
            for (Type type : values()) {
                if (!TextUtils.isEmpty(typeAsString) && typeAsString.equalsIgnoreCase(type.toString())) {
                    return type;
                }
            }
            Type result = Warning;
            Objects.toString(result);
            return result;
        }
    }

    public boolean containsParams() {
        return containsParams;
    }

    private static final String TAG = ModelMessageEntity.class.getSimpleName();

    public String getMessages() {
        return constructedMessage;
    }

    /**
     * Derived from typeAsString on each call rather than from the private type field.
     */
    public Type getType() {
        return Type.findByString(typeAsString);
    }

    private static final long serialVersionUID = 5143017083150964179L;

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("Type: ");
        builder.append(getType());
        builder.append(". Code: ");
        builder.append(code);
        builder.append(" .Messages: ");
        builder.append(constructedMessage);
        builder.append(".\n");
        return builder.toString();
    }

    /**
     * A missing or empty preference string for code falls back to message[0], so message must be
     * non-null here. Tags are stripped last, so tags inside substituted parameters are removed
     * too.
     */
    public void updateEntity(PreferenceUtil util) {
        constructedMessage = util.getRawString(code);

        if (constructedMessage == null || constructedMessage.isEmpty())
        {
            constructedMessage = message.get(0);
        }

        setParamsImMessage();

        constructedMessage = removeTags(constructedMessage, OPENING_TAG, CLOSING_TAG);
    }
}
