/*
 * Describes one set of objects referenced by a comment: their ids, a type code, stroke color,
 * isolated and hidden id lists, path, explode scale and the id namespace (enum codes 0 and 1).
 * FileCommentEntity filters its list of these by objectIdType and type. The constructors build an
 * entry from one id, from a list of ids, or with no ids.
 */
package com.evrinex.sdk.model.entities.file_comments;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileCommentObjectInfo implements Serializable {

    /**
     * Type code that FileCommentEntity's lookups use for object entries. It is compared against
     * the boxed type field.
     */
    public static final int TYPE_OBJECT = 0;

    private static final long serialVersionUID = -2574682580689725053L;

    public static enum CommentObjectTypeEnum {
        ID_TYPE_LMV(0),
        ID_TYPE_EXTERNAL(1);

        /**
         * Matched against objectIdType, which holds the raw int read from JSON.
         */
        public final int code;

        private CommentObjectTypeEnum(int code) {
            this.code = code;
        }
    }

    @JsonProperty("id")
    public List<String> id = new ArrayList<>();

    @JsonProperty("type")
    public Integer type;

    @JsonProperty("stroke_color")
    public String strokeColor;

    @JsonProperty("isolated")
    public List<String> isolated = new ArrayList<>();

    @JsonProperty("hidden")
    public List<String> hidden = new ArrayList<>();

    @JsonProperty("path")
    public String path;

    /**
     * A value of 0 counts as not exploded in FileCommentEntity.isExploded.
     */
    @JsonProperty("explode_scale")
    public Double explodeScale = 0d;

    /**
     * An int, so it is 0 when absent from JSON, which equals the ID_TYPE_LMV code.
     */
    @JsonProperty("object_id_type")
    public int objectIdType;

    public FileCommentObjectInfo() {
    }

    public FileCommentObjectInfo(int objectIdType, String id, int type) {
        this.objectIdType = objectIdType;
        this.id.add(id);
        this.type = type;
    }

    public FileCommentObjectInfo(int objectIdType, int type) {
        this.objectIdType = objectIdType;
        this.type = type;
    }

    /**
     * objectIdType is left at 0 here, so such an entry counts as LMV.
     */
    public FileCommentObjectInfo(ArrayList<String> id, int type) {
        this.id = id;
        this.type = type;
    }

    @JsonIgnore
    public String getObjectIdValue() {
        if (id != null && id.size() > 0) {
            return id.get(0);
        }
        return null;
    }

    @JsonIgnore
    public boolean isObjectTypeExternal() {
        return objectIdType == CommentObjectTypeEnum.ID_TYPE_EXTERNAL.code;
    }

    @JsonIgnore
    public boolean isObjectTypeLmv() {
        return objectIdType == CommentObjectTypeEnum.ID_TYPE_LMV.code;
    }
}
