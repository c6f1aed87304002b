/*
 * Declares a part that is both a table row and a node in a part tree held in memory. Bound fields
 * map to columns. The children, parent, expansion, selection and isolation fields live only in
 * memory. toContentValues turns a part into a row: it joins childIdsList into childIds and turns
 * otherProperties into JSON on the way. setPriorityAsync raises a part's priority in the
 * background through the content provider.
 */
package com.evrinex.lmv.model;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.LmvContentProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Part table entity, stored through the LMV content provider under CONTENT_URI
 */
public class LmvPartEntity extends BaseEntity {

    public static final String TABLE_NAME = "LmvPartEntity";
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, LmvContentProvider.mAuthority);
    public static final String DEFAULT_PROPERTIES_CATEGORY_NAME = "DEFAULT_CATEGORY";

    /**
     * Each priority's int code is what gets stored in the priority column. New parts start at
     * NotProcessed, which is code 0.
     */
    public enum PartPropertiesPriority{
        NotProcessed(0), Prioritized(1), Processed(2), TooManyProperties(3);
        private final int mCode;
        PartPropertiesPriority(int code){
            mCode = code;
        }
        public int getCode(){
            return mCode;
        }
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }
    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @DbBinder(dbName = COLUMNS._ID)
    @DbPrimaryKey
    public Long id;

    @DbBinder(dbName = COLUMNS.PART_NAME)
    public String name;

    @DbBinder(dbName = COLUMNS.PARENT_ID)
    public String parentId;

    //deep level: 0 - 1st deep parent/root level, 1 - 2nd deep, child-parent relationship
    // 2 = 3d deep children-parents relationship
    @DbBinder(dbName = COLUMNS.LEVEL)
    public int level;

    @DbBinder(dbName = COLUMNS.CHILD_IDS)
    public String childIds;

    /**
     * Kept only in memory. toContentValues joins it into childIds when it is not empty, and
     * otherwise writes the childIds already held.
     */
    public List<String> childIdsList = new ArrayList<>();

    @DbBinder(dbName = COLUMNS.PRIORITY)
    public int priority = PartPropertiesPriority.NotProcessed.getCode();

    /**
     * toContentValues never writes this field. The properties column gets the JSON of
     * otherProperties instead.
     */
    @DbBinder(dbName = COLUMNS.PROPERTIES)
    public String propertiesJson;
    public PartPropertiesData otherProperties = new PartPropertiesData();

    /**
     * These tree links are not bound to columns. addChild(LmvPartEntity) keeps both sides in step.
     */
    public ArrayList<LmvPartEntity> children = new ArrayList<>();
    public LmvPartEntity parent = null;
    private boolean isExpanded = false;

    public boolean isSelected = false;

    public boolean isIsolated = false;
    public boolean isChildOfIsolated = false;

    // column names of the table
    public static class COLUMNS extends BaseEntity.COLUMNS {
        public static final String _ID = "_id";
        public static final String PART_NAME = "part_name";
        public static final String PROPERTIES = "properties";
        public static final String PRIORITY = "priority";
        public static final String PARENT_ID = "parent_id";
        public static final String CHILD_IDS = "child_ids";
        public static final String LEVEL = "level";
    }

    /**
     * Only records the id. It does not change children, parent or level.
     */
    public void addChild(String childId){
        childIdsList.add(childId);
    }

    /**
     * Links both ways and sets the child one level deeper. For example, a parent at level 0 gives
     * the child level 1. The child's parentId column field is left unchanged.
     */
    public void addChild(LmvPartEntity entity){
        children.add(entity);
        entity.setParent(this);
        entity.level = this.level + 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof LmvPartEntity) {
            // Two parts are equal when their ids match, whatever the other fields hold.
            return ((LmvPartEntity)obj).id.equals(this.id);
        }
        return super.equals(obj);
    }

    public LmvPartEntity getParent() {
        return parent;
    }

    public ArrayList<LmvPartEntity> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public void setParent(LmvPartEntity parent) {
        this.parent = parent;
    }

    public boolean isDirectChildrenOf(String parentId){
        // A null or empty parentId is treated as no parent. For example, "" against null gives
        // true, and "7" against "7" gives true.
        if(TextUtils.isEmpty(parentId)){
            return TextUtils.isEmpty(this.parentId);//if both null or empty - then true
        }
        else{
            return parentId.equals(this.parentId);
        }
    }

    public boolean isExpanded(){
        return isExpanded;
    }

    public boolean isRoot() {
        // Comes down to a part that has a name and a null or empty parentId.
        return name != null
                && childIdsList.size() >= 0
                && isDirectChildrenOf(null);
    }

    public void collapse(){
        // Recurses only from an expanded part. Descendants under a part that is already collapsed
        // are not visited, even if they are still marked expanded.
        if(isExpanded){
            isExpanded = false;

            for (LmvPartEntity child : children) {
                child.collapse();
            }
        }
    }

    public void expand(){
        // Only this part is marked expanded. Its children keep their own state.
        isExpanded = true;
    }

    public void removeIsolation(){
        // Clears both flags, so a part that was only a child of an isolated part is cleared too.
        this.isIsolated = false;
        this.isChildOfIsolated = false;
    }

    public void removeSelection(){
        this.isSelected = false;
    }

    /*
        Matches only if priority equals to 0 !!
     */
    public static void setPriorityAsync(WeakReference<ContentResolver> resolverWeakRef, Long partId){
        // Returns with no update once the resolver has been garbage-collected.
        if(resolverWeakRef.get() == null) return;

        AsyncQueryHandler aqh = new AsyncQueryHandler(resolverWeakRef.get()) {};

        ContentValues values = new ContentValues();
        values.put(LmvPartEntity.COLUMNS.PRIORITY, PartPropertiesPriority.Prioritized.getCode());

        // Token 1 and a null cookie are used. No completion callback is overridden, so the update
        // result is ignored. Rows already at Prioritized, Processed or TooManyProperties are not
        // reset by this call.
        aqh.startUpdate(1,
                null, CONTENT_URI,
                values,
                LmvPartEntity.COLUMNS._ID + " = ? AND "
                        + LmvPartEntity.COLUMNS.PRIORITY + " = ? ",
                new String[] {
                        String.valueOf(partId),
                        String.valueOf(PartPropertiesPriority.NotProcessed.getCode())
                });
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        // The id is written even when it is null.
        contentValues.put(LmvPartEntity.COLUMNS._ID, id);
        // A null or empty name leaves part_name out of the values altogether, instead of writing
        // an empty value.
        if(!TextUtils.isEmpty(name)) {
            contentValues.put(LmvPartEntity.COLUMNS.PART_NAME, name);
        }
        contentValues.put(LmvPartEntity.COLUMNS.PARENT_ID, parentId);
        contentValues.put(LmvPartEntity.COLUMNS.LEVEL, level);
        contentValues.put(LmvPartEntity.COLUMNS.PRIORITY, priority);

        // Sets childIds from childIdsList on every call. For example, with [a, b] the result is
        // "a,b", and a second call gives "a,b" again.
        if(childIdsList != null && childIdsList.size() > 0){

            this.childIds = TextUtils.join(",", childIdsList);
        }
        // Written even when it is null, for example when no child ids were ever added.
        contentValues.put(LmvPartEntity.COLUMNS.CHILD_IDS, this.childIds);
        // The properties column is left out when there are no other properties.
        if(otherProperties != null && otherProperties.size() > 0){
            contentValues.put(LmvPartEntity.COLUMNS.PROPERTIES, CommonUtils.toJson(otherProperties));
        }

        return contentValues;
    }
}
