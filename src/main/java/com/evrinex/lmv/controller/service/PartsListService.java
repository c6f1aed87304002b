/*
 * Loads a model's part tree and layer list into content-provider tables from four part JSON files
 * and a layers metadata file. doWork reads the request's action and extras. For the parts action
 * it finds the part files either in cached PartJson rows or through AppUtils.fetchAssets, then
 * reads them into the shared arrays mAttributeTypes, mOffsets, mAttributeValues and mValues. It
 * builds parts from their parent and child attributes, bulk-inserts them as LmvPartEntity rows,
 * and then fills in each part's properties in batches. Those arrays and the attribute indexes must
 * be set by processLmvParts before getPartEntity or getPartExtraProperties run, and doWork clears
 * the arrays afterwards.
 */
package com.evrinex.lmv.controller.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import results.DownloadResult;
import util.AnalyticsSuperProperties;
import util.AppUtils;


import com.evrinex.helpers.controller.DownloadLmvFilesHelper;
import com.evrinex.helpers.controller.LmvAssetList;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.R;
import com.evrinex.lmv.model.LmvLayerEntity;
import com.evrinex.lmv.model.LmvPartEntity;
import com.evrinex.lmv.model.PartJson;
import com.evrinex.lmv.model.PartPropertyData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * doWork receives each request as an action string plus an extras bundle and returns a
 * ServiceResult. The instance fields carry the parsed model from one helper to the next within a
 * request.
 */
public class PartsListService extends BroadcastingService {
    private static boolean DEBUG = true;

    /**
     * Keys of the result bundle for the parts action. Each key is prefixed with the class name, so
     * keys from different classes differ.
     */
    public static final String INTENT_RESPONSE_PARTS_COUNT = PartsListService.class.getName() + "INTENT_RESPONSE_PARTS_COUNT";
    public static final String INTENT_RESPONSE_TOO_MANY_PROPERTIES_COUNT = PartsListService.class.getName() + "INTENT_RESPONSE_TOO_MANY_PROPERTIES_COUNT";
    public static final String INTENT_RESPONSE_TOO_MANY_PROPERTIES_MINIMUM = PartsListService.class.getName() + "INTENT_RESPONSE_TOO_MANY_PROPERTIES_MINIMUM";
    public static final String INTENT_RESPONSE_TOO_MANY_PROPERTIES_MAXIMUM = PartsListService.class.getName() + "INTENT_RESPONSE_TOO_MANY_PROPERTIES_MAXIMUM";
    public static final String INTENT_RESPONSE_IS_JSON_LOCALLY = PartsListService.class.getName() + "INTENT_RESPONSE_IS_JSON_LOCALLY";
    public static final String INTENT_RESPONSE_LAYERS_ERROR_MESSAGE = PartsListService.class.getName() + "INTENT_RESPONSE_LAYERS_ERROR_MESSAGE";


    /**
     * Action names for local broadcasts sent through LocalBroadcastManager. The model URL travels
     * under BROADCAST_EXTRA_MODEL_URL.
     */
    public static final String BROADCAST_PARTS_LOADED_SUCCESSFULLY = PartsListService.class.getName() + "BROADCAST_PARTS_LOADED_SUCCESSFULLY";
    public static final String BROADCAST_EXTERNAL_IDS_LOADED_SUCCESSFULLY = PartsListService.class.getName() + "BROADCAST_EXTERNAl_IDS_LOADED_SUCCESSFULLY";
    public static final String BROADCAST_EXTRA_MODEL_URL = PartsListService.class.getName() + "BROADCAST_EXTRA_MODEL_URL";

    /**
     * Error with reading files from cloud or data inconsistency in the file
     */
    public static final int PARTS_GENERAL_FAILURE = -1;

    /**
     * The amount of parts exceed the limit
     */
    public static final int TOO_MANY_PARTS = -2;

    /**
     * The amount of properties exceed the limit
     */
    public static final int TOO_MANY_PROPERTIES = -3;

    /**
     * Error with downloading layers files from cloud
     */
    public static final int LAYERS_PROCESS_FAILED_DOWNLOAD = -4;
    /**
     * Error with decompression layers files from cloud
     */
    public static final int LAYERS_PROCESS_FAILED_DECOMPRESS = -5;
    /**
     * Error with unzip layers file
     */
    public static final int LAYERS_PROCESS_FAILED_UNZIP = -6;
    /**
     * Error with reading layers file
     */
    public static final int LAYERS_PROCESS_FAILURE = -7;

    /**
     * Error with finding the parts jsons of an embedded sample model
     */
    public static final int PARTS_SAMPLE_MODEL_FAILURE = -9;

    /**
     * Error with getting manifest for the model. Incomplete.
     */
    public static final int PARTS_INCOMPLETE_MANIFEST = -10;
    /**
     * Error with unavailable assets.
     */
    public static final int PARTS_UNAVAILABLE_ASSETS = -11;

    /**
     * Error due to inability to read attribute types of parts
     */
    public static final int PARTS_MISSING_ATTRIBUTE_TYPES = -12;

    /**
     * Error due to inability to read local jsons of parts
     */
    public static final int PARTS_LOCAL_FILES_READ_FAILURE = -13;


    /**
     * -1 marks an attribute that was not found in the attributes file. Real indexes start at 1,
     * because readAttributesFile skips entry 0. NO_LIMIT_FOR_PROPERTIES_COUNT is
     * Integer.MAX_VALUE, so the per-part count check is skipped only when the caller passes
     * exactly that value.
     */
    private static final int UNINITIALIZED_ATTRIBUTE_INDEX = -1;
    private static final int NO_LIMIT_FOR_LEVELS = -1;
    public static final int NO_LIMIT_FOR_PARTS_COUNT = -1;
    public static final int NO_LIMIT_FOR_PROPERTIES_COUNT = Integer.MAX_VALUE;
    /**
     * Reserved internal names, compared with the second element of each entry in the attributes
     * file to find where the structural attributes sit.
     */
    private static final String PARENT_ATTRIBUTE_STRING = "__parent__";
    private static final String CHILD_ATTRIBUTE_STRING = "__child__";
    private static final String NAME_ATTRIBUTE_STRING = "__name__";
    private static final String INSTANCE_OF_ATTRIBUTE_STRING = "__instanceof__";
    private static final String VIEWABLE_IN_ATTRIBUTE_STRING = "__viewable_in__";
    private static final String EXTERNAL_REF_ATTRIBUTE_STRING = "__externalref__";
    private static final String UNNAMED_OBJECT_PREFIX = "Object ";

    /**
     * Asset names of the four part files. They are stored as asset_name in PartJson rows and
     * matched by prefix in processLmvParts.
     */
    private static final String VALS_JSON = "objects_vals.json";
    private static final String OFFS_JSON = "objects_offs.json";
    private static final String AVS_JSON = "objects_avs.json";

    private static final String ATTR_JSON = "objects_attrs.json";

    private static final String NO_PARENT = "0";

    private static final String RELATIVE_PATH_UP_SIGN = "..\\";
    private static final String RELATIVE_PATH_UP_SIGN_REVERSE = "../";
    private static final String TXT_EXT = ".txt";

    /**
     * A percent-encoded "/" used as the path separator for non-sample model URLs.
     */
    private static final String ENCODED_SEPARATOR = "%2F";

    private static final String META_DATA_FOLDER = "MetaDataFiles";

    private static final String MANIFEST_FILE_NAME = "manifest.json";
    /**
     * Name of the layers metadata file. It serves both as the asset name of its PartJson row and
     * as the file name appended to the model's folder URL.
     */
    private static final String META_DATA_FILE_NAME = "metadata.json.gz";

    /**
     * Private extras keys written by the static intent builders and read back in doWork.
     */
    private static final String INTENT_EXTRA_FILE_URL = PartsListService.class.getName() + "INTENT_EXTRA_FILE";
    private static final String INTENT_EXTRA_PARENT_ID = PartsListService.class.getName() + "INTENT_EXTRA_PARENT_ID";
    private static final String INTENT_EXTRA_GUID = PartsListService.class.getName() + "INTENT_EXTRA_GUID";
    private static final String INTENT_RESOURCE_URL = PartsListService.class.getName() + "INTENT_RESOURCE_URL";
    private static final String INTENT_EXTRA_AUTH_HEADERS = PartsListService.class.getName() + "INTENT_EXTRA_AUTH_HEADERS";
    private static final String INTENT_EXTRA_IS_SAMPLE_DESIGN = PartsListService.class.getName() + "INTENT_EXTRA_IS_SAMPLE_DESIGN";
    private static final String INTENT_EXTRA_MAX_PARTS_TO_LOAD = PartsListService.class.getName() + "INTENT_EXTRA_MAX_PARTS_TO_LOAD";
    private static final String INTENT_EXTRA_MAX_PROPERTIES_TO_LOAD = PartsListService.class.getName() + "INTENT_EXTRA_MAX_PROPERTIES_TO_LOAD";
    private static final String INTENT_EXTRA_IS_2D = PartsListService.class.getName() + "INTENT_EXTRA_IS_2D";

    /**
     * Per-request property limit set by doWork. A part with more attribute pairs than this is
     * flagged TooManyProperties and gets no properties.
     */
    int MAX_PROPERTIES_TO_PROCESS = Integer.MAX_VALUE;

    /**
     * Positions in mAttributeTypes of the reserved attributes. readAttributesFile resets them on
     * every call, so indexes from a previous model cannot leak into the next one.
     */
    private int mNameAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
    private int mChildAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
    private int mParentAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
    private int mInstanceOfAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
    private int mViewableInAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
    private int mExternalRefAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;

    /**
     * Local paths of the four part files, set at the start of processLmvParts.
     */
    String mOffsetsFileUrl = null;
    String mAvsFileUrl = null;
    String mValuesFileUrl = null;
    String mAttrFileUrl = null;

    /**
     * Table of values, indexed by the second number of each attribute pair.
     */
    Object[] mValues;

    /**
     * Attribute definitions, indexed by the first number of each attribute pair. Element 0 stays
     * null.
     */
    AttributeObject[] mAttributeTypes;

    /**
     * mAttributeValues holds flat (attribute index, value index) pairs, and mOffsets[i] is the
     * pair number where part i starts. With mOffsets {0, 3, 5} and 16 entries, part 1 uses entries
     * 6 to 9 and part 2 uses entries 10 to 15.
     */
    Integer[] mAttributeValues;
    Integer[] mOffsets;
    String modelUrl;
    String guid;
    boolean mIs2D = false;
    /**
     * Set by loadModelParts when the cached files parsed successfully; reported as
     * INTENT_RESPONSE_IS_JSON_LOCALLY.
     */
    boolean mIsJsonsExistLocally = false;

    /**
     * Maps the id of a part over the property limit to its attribute-pair count. It is cleared at
     * the start of each parts action and summarised into the result bundle.
     */
    HashMap<Long, Integer> tooManyPropertiesMap = new HashMap<>();

    /**
     * Unit-type codes compared in formatValue.
     */
    public static final int AttributeTypeBool = 1;
    public static final int AttributeTypeDouble = 3;

    public PartsListService() {
        super("PartsListService");
    }

    /**
     * Deletes every part row without a selection, so the table only ever holds the model being
     * parsed.
     */
    private int deleteAllParts() {
        return getContentResolver().delete(LmvPartEntity.CONTENT_URI, null, null);
    }

    private int deleteAllLayers() {
        return getContentResolver().delete(LmvLayerEntity.CONTENT_URI, null, null);
    }

    /**
     * Removes the cached part-file rows for this model URL, whatever their guid.
     */
    private void deletePartsJsons(final String modelUrl) {
        String whereClause = "model_url =? AND asset_name IN (" + makePlaceholders(5) + ")";
        String[] selectionArgs = new String[]{modelUrl, AVS_JSON, ATTR_JSON, VALS_JSON, OFFS_JSON};
        getContentResolver().delete(PartJson.CONTENT_URI, whereClause, selectionArgs);
    }

    /**
     * Builds the placeholder list for an SQL IN clause, for example len 3 gives "?,?,?". len must
     * be at least 1, since 0 gives a negative StringBuilder capacity.
     */
    public String makePlaceholders(int len) {
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * Returns the first cached file row that matches all three keys, or null when none matches.
     * The cursor is closed in every case.
     */
    public PartJson getLocalFile(final String modelUrl, final String guid, final String assetName) {
        Cursor cursor = null;
        PartJson localFile = null;
        try {
            String selection = "model_url = ? AND model_guid = ? AND asset_name = ? ";
            cursor = getContentResolver().query(PartJson.CONTENT_URI, null, selection, new String[]{modelUrl, guid, assetName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                localFile = BaseEntity.createFromCursor(PartJson.class, cursor);
            }
        } finally {
            CommonUtils.closeQuietly(cursor);
        }
        return localFile;
    }

    /**
     * Removes this model URL's cached metadata-file row, so a freshly downloaded copy replaces it.
     */
    private void deleteLayersJsons(final String modelUrl) {
        String whereClause = "model_url = ? AND asset_name = ? ";
        String[] selectionArgs = new String[]{modelUrl, META_DATA_FILE_NAME};
        getContentResolver().delete(PartJson.CONTENT_URI, whereClause, selectionArgs);
    }

    /**
     * Returns the number of rows inserted. A 2D model is stored flat, one part per offset with
     * properties loaded immediately. A 3D model stores its roots first and then every root's
     * descendants in one bulk insert, with maxLevel passed on to loadSons.
     */
    private int insertParts(int maxLevel) {
        if (mIs2D) {
            BaseApiEntitiesList<LmvPartEntity> parts = new BaseApiEntitiesList<>();
            for (int i = 0; i < mOffsets.length; i++) {
                LmvPartEntity part = getPartEntity(i, false, true);
                parts.add(part);
            }
            return getContentResolver().bulkInsert(LmvPartEntity.CONTENT_URI, parts.toContentValues());
        } else {
            BaseApiEntitiesList<LmvPartEntity> roots = findRoots();
            int rootsAdded = getContentResolver().bulkInsert(LmvPartEntity.CONTENT_URI, roots.toContentValues());
            BaseApiEntitiesList<LmvPartEntity> allParts = new BaseApiEntitiesList<>();
            for (LmvPartEntity root : roots) {
                // A root without children is skipped, because loadSons would return the root
                // itself, which has already been inserted.
                if (root.childIdsList == null || root.childIdsList.size() == 0) {
                    continue;
                }
                BaseApiEntitiesList<LmvPartEntity> sons = loadSons(root, maxLevel);
                allParts.addAll(sons);
            }
            allParts.trimToSize();
            System.gc();
            int added = getContentResolver().bulkInsert(LmvPartEntity.CONTENT_URI, allParts.toContentValues());
            System.gc();
            return rootsAdded + added;
        }
    }

    private void printPart(String title, LmvPartEntity part) {
        String prefix = "--";
        for (int i = 0; i < part.level; i++) {
            prefix += "--";
        }
    }

    /**
     * Walks the subtree depth-first and returns each child followed by its own descendants,
     * setting each child's level to its parent's level plus one. A child at or past maxLevel is
     * kept but not expanded. A parent with no children yields a list holding only the parent.
     * Child ids are parsed with Integer.valueOf, so each must be a numeric string.
     */
    private BaseApiEntitiesList<LmvPartEntity> loadSons(LmvPartEntity parent, int maxLevel) {
        BaseApiEntitiesList<LmvPartEntity> children = new BaseApiEntitiesList<>();
        if (parent.childIdsList != null && parent.childIdsList.size() > 0) {
            for (String childId : parent.childIdsList) {
                LmvPartEntity child = getPartEntity(Integer.valueOf(childId), false, false);
                if (child != null) {
                    child.level = parent.level + 1;
                    children.add(child);
                    //Stop after given max level. -1 means there is no limit
                    if (maxLevel != NO_LIMIT_FOR_LEVELS && child.level >= maxLevel) {
                        continue;
                    } else if (child.childIdsList != null && child.childIdsList.size() > 0) {
                        children.addAll(loadSons(child, maxLevel));
                    }
                }
            }
        } else {
            children.add(parent);
        }
        return children;
    }

    /**
     * Keeps every part that getPartEntity accepts as a root, meaning it has no parent attribute
     * and passes isRoot.
     */
    private BaseApiEntitiesList<LmvPartEntity> findRoots() {
        BaseApiEntitiesList<LmvPartEntity> roots = new BaseApiEntitiesList<>();
        for (int i = 0; i < mOffsets.length; i++) {
            LmvPartEntity part = getPartEntity(i, true, false);
            if (part != null) {
                roots.add(part);
            }
        }
        //While only a single root is found, go up to two levels further and use its children as the roots.
        int level = 1;
        // While exactly one root remains, it is replaced by its subtree down to level 1, then
        // level 2, provided its level is 0. For example, root A with single child B, which has
        // children C and D, gives [B] and then [C, D]. A itself is not returned.
        while (level <= 2 && roots.size() == 1) {
            LmvPartEntity singleRoot = roots.get(0);
            roots = loadSons(singleRoot, level++);
        }
        // The chosen parts are stored as top-level rows, whatever their depth in the file.
        for (LmvPartEntity root : roots) {
            root.parentId = null;
            root.level = 0;
        }
        return roots;
    }

    /**
     * Builds a part from its attribute pairs, reading only the name, parent and child attributes.
     * When checkForRoot is set, it returns null as soon as a parent attribute appears, or when the
     * finished part fails isRoot. An unnamed part gets a name such as "Object 5".
     */
    private LmvPartEntity getPartEntity(int index, boolean checkForRoot, boolean loadProperties) {
        int start = mOffsets[index] * 2;
        // The last part has no following offset, so its slice runs to the end of mAttributeValues.
        int end = (index < mOffsets.length - 1) ? mOffsets[index + 1] * 2 : mAttributeValues.length;
        LmvPartEntity part = new LmvPartEntity();
        part.id = (long) index;

        for (int i = start; i < end; i = i + 2) {
            int attribute = mAttributeValues[i];
            int value = mAttributeValues[i + 1];

            if (attribute == mNameAttribute) { //name
                part.name = String.valueOf(mValues[value]).trim();
            } else if (attribute == mParentAttribute) {
                part.parentId = String.valueOf(mValues[value]);
                if (checkForRoot) {
                    return null;
                }
            } else if (attribute == mChildAttribute) {
                // Child ids are stored as text from String.valueOf. An Integer value 12 becomes
                // "12", which loadSons parses back to an index.
                part.addChild(String.valueOf(mValues[value]));
            }
        }
        if (checkForRoot && !part.isRoot()) {
            return null;
        }
        if (TextUtils.isEmpty(part.name)) {
            part.name = UNNAMED_OBJECT_PREFIX +String.valueOf(part.id);
        }
        // Properties are loaded here only for parts not already marked
        // TooManyProperties; other parts keep empty properties until loadModelProperties.
        if (loadProperties &&
                part.priority != LmvPartEntity.PartPropertiesPriority.TooManyProperties.getCode()) {
            part = getPartExtraProperties(part);
        }
        return part;
    }

    /**
     * Also runs on parts read back from the provider by processPartsProperties. Over the limit,
     * the part is only flagged and recorded. Otherwise every remaining attribute with a display
     * name becomes a formatted PartPropertyData. Properties inherited through the instance-of
     * attribute are then merged in, and the part is marked Processed.
     */
    private LmvPartEntity getPartExtraProperties(LmvPartEntity part) {
        if (part == null) {
            return part;
        }

        // A part is returned unchanged when its id is not an index into mOffsets or when the
        // arrays are no longer loaded.
        if (TextUtils.isEmpty(String.valueOf(part.id)) || mOffsets == null || part.id >= mOffsets.length) {
            return part;
        }

        int index = Integer.valueOf(String.valueOf(part.id));

        // The limit is compared with the number of attribute pairs, which also counts the
        // structural attributes that are later left out.
        if (MAX_PROPERTIES_TO_PROCESS != NO_LIMIT_FOR_PROPERTIES_COUNT) {
            int currentPropertiesCount = getPropertiesCount(index);
            if (currentPropertiesCount > MAX_PROPERTIES_TO_PROCESS) {
                part.priority = LmvPartEntity.PartPropertiesPriority.TooManyProperties.getCode();
                tooManyPropertiesMap.put(part.id, currentPropertiesCount);
                return part;
            }
        }

        int start = mOffsets[index] * 2;
        int end = (index < mOffsets.length - 1) ? mOffsets[index + 1] * 2 : mAttributeValues.length;

        LmvPartEntity instanceOfPart = null;

        for (int i = start; i < end; i = i + 2) {
            int attributeIndex = mAttributeValues[i];
            int attributeValue = mAttributeValues[i + 1];

            if (attributeIndex == mNameAttribute) {
                //the name is read in getPartEntity

            } else if (attributeIndex == mInstanceOfAttribute) {
                // The value is an Integer index of another part. That part is built with its
                // properties, so a chain of instance-of links is followed to its end.
                instanceOfPart = getPartEntity((Integer) mValues[attributeValue], false, true);

            } else if (attributeIndex == mParentAttribute || attributeIndex == mChildAttribute) {
                continue;

                //parent-child, external id and link-related attributes are not listed as properties
            } else if (attributeIndex == mExternalRefAttribute || attributeIndex == mViewableInAttribute) {
                continue;
            } else {
                // An attribute whose display name and name are both missing or "null" is not
                // listed.
                String displayName = mAttributeTypes[attributeIndex].getDisplayName();
                if (displayName == null) {
                    continue;
                }

                Object value = formatValue(mValues[attributeValue], mAttributeTypes[attributeIndex].getUnits(),
                        mAttributeTypes[attributeIndex].getUnitType());
                String categoryName = mAttributeTypes[attributeIndex].getInternalName();

                // An empty, null or "null" category is filed under DEFAULT_CATEGORY.
                if (!isCategoryValid(categoryName)) {
                    categoryName = "DEFAULT_CATEGORY";
                }
                PartPropertyData partPropertyData = new PartPropertyData(categoryName, displayName, value);

                part.otherProperties.add(partPropertyData);
            }
        }

        //combine standard properties of inherited object with overrides of the instance

        if (instanceOfPart != null &&
                instanceOfPart.otherProperties != null &&
                instanceOfPart.otherProperties.size() > 0) {
            // An inherited entry is appended only when part.otherProperties has no equal entry, so
            // the instance's own entries come first.
            for (PartPropertyData partPropertyData : instanceOfPart.otherProperties) {
                if (!part.otherProperties.contains(partPropertyData)) {
                    part.otherProperties.add(partPropertyData);
                }
            }
        }

        // The Processed code is what processPartsProperties writes back with the computed
        // properties.
        part.priority = LmvPartEntity.PartPropertiesPriority.Processed.getCode();

        return part;
    }

    private boolean isCategoryValid(String categoryName) {
        // The literal "null" is rejected in any case because readAttributesFile stores JSON nulls
        // through String.valueOf, which turns them into the text "null".
        return categoryName != null && !categoryName.isEmpty() && !categoryName.toLowerCase().equals("null");
    }

    /**
     * Returns the largest pair count in the map, or 0 when the map is empty. For {4: 120, 9: 300}
     * it returns 300.
     */
    private int getMaximumTooManyParts(HashMap<Long, Integer> tooManyPropertiesMap) {
        Map.Entry<Long, Integer> maxEntry = null;
        for (Map.Entry<Long, Integer> entry : tooManyPropertiesMap.entrySet()) {
            if (maxEntry == null || maxEntry.getValue() < entry.getValue()) {
                maxEntry = entry;
            }
        }
        if (maxEntry != null) {
            return maxEntry.getValue();
        } else {
            return 0;//no element in map.
        }
    }

    /**
     * Returns the smallest pair count in the map, or 0 when the map is empty. For {4: 120, 9: 300}
     * it returns 120.
     */
    private int getMinimumTooManyParts(HashMap<Long, Integer> tooManyPropertiesMap) {
        Map.Entry<Long, Integer> minEntry = null;
        for (Map.Entry<Long, Integer> entry : tooManyPropertiesMap.entrySet()) {
            if (minEntry == null || minEntry.getValue() > entry.getValue()) {
                minEntry = entry;
            }
        }
        if (minEntry != null) {
            return minEntry.getValue();
        } else {
            return 0;//no element in map.
        }
    }

    /**
     * A Bool value that is a Boolean or an Integer becomes a localized yes or no, with Integer 0
     * meaning no. Any other Bool value is returned unchanged. Other values get " " plus their
     * units when units exist, doubles rounded to 2 places and "^2"/"^3" shown as superscripts, so
     * 12.3456 with "m^2" gives "12.35 m²". Without units, doubles are rounded to 3 places, so
     * 1.23456 gives 1.235.
     */
    private Object formatValue(Object value, String unitString, int unitType) {
        if (value == null) {
            return null;
        }

        if (unitType == AttributeTypeBool) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? getString(R.string.yes) : getString(R.string.no);
            }

            if (value instanceof Integer) {
                return value.equals(0) ? getString(R.string.no) : getString(R.string.yes);
            }
        } else {
            if (unitString != null && unitString.length() > 0) {
                if (unitType == AttributeTypeDouble) {
                    unitString = unitString.replace("^2", "\u00B2");
                    unitString = unitString.replace("^3", "\u00B3");
                    if (unitType == AttributeTypeDouble && value instanceof Double) {
                        value = trimDecimalPlaces((Double) value, 2);
                    }
                }
                value = value + " " + unitString;
            } else {
                if (unitType == AttributeTypeDouble && value instanceof Double) {
                    value = trimDecimalPlaces((Double) value, 3);
                }
            }
        }
        return value;
    }

    /**
     * Rounds half up through Math.round at the chosen scale. With value 2.345678 and 2 places,
     * 234.5678 rounds to 235, giving 2.35.
     */
    private double trimDecimalPlaces(final double value, final int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /**
     * Returns true only when the cursor yields at least four rows and every row has a non-empty
     * local URI.
     */
    private boolean isAllUriExist(Cursor cursor) {
        ArrayList<PartJson> parts = BaseApiEntitiesList.fillFromCursor(PartJson.class, cursor);
        if (DEBUG) {
            int i = parts.size();
        }
        boolean isAllUriExist = false;
        if (parts != null && parts.size() >= 4) {
            isAllUriExist = true;
            for (PartJson part : parts) {
                if (TextUtils.isEmpty(part.localUri)) {
                    isAllUriExist = false;
                }
            }
        }
        return isAllUriExist;
    }

    /**
     * Dispatches on the action. For a sample design the guid is replaced by the model path, so
     * cached rows are keyed by that path.
     */
    @Override
    public ServiceResult doWork(String intentAction, Bundle intentExtras) {

        // A missing max-parts extra gives -1, meaning no limit. A missing max-properties extra
        // gives Integer.MAX_VALUE, which skips the property check.
        int maxPartsToLoad = intentExtras.getInt(INTENT_EXTRA_MAX_PARTS_TO_LOAD, NO_LIMIT_FOR_PARTS_COUNT);
        MAX_PROPERTIES_TO_PROCESS = intentExtras.getInt(INTENT_EXTRA_MAX_PROPERTIES_TO_LOAD, Integer.MAX_VALUE);
        modelUrl = intentExtras.getString(INTENT_EXTRA_FILE_URL);
        guid = intentExtras.getString(INTENT_EXTRA_GUID);
        mIs2D = intentExtras.getBoolean(INTENT_EXTRA_IS_2D);
        boolean isSample = intentExtras.getBoolean(INTENT_EXTRA_IS_SAMPLE_DESIGN);
        String resourceUrl = intentExtras.getString(INTENT_RESOURCE_URL);
        HashMap<String, String> authHeaders = (HashMap<String, String>) intentExtras.getSerializable(INTENT_EXTRA_AUTH_HEADERS);

        if (isSample) {
            guid = modelUrl; //changeGuid in case of sample design
        }
        if (actionEqual(R.string.Action_PartsListService_get, intentAction)) {
            // The map is cleared so counts from an earlier request are not reported again.
            tooManyPropertiesMap.clear();
            ServiceResult result = loadModelParts(maxPartsToLoad, modelUrl, guid, resourceUrl, isSample, authHeaders);
            if (result.isSuccess()) {
                sendSuccessfulPartsLoadingBroadcast();
            }

            // For 3D models, properties are filled in after the tree is stored. This runs whether
            // or not loading succeeded, and it needs the arrays, so they are cleared only
            // afterwards.
            if (!mIs2D) {
                loadModelProperties();
            }

            Bundle bun = result.getResultBundle();
            bun.putInt(INTENT_RESPONSE_TOO_MANY_PROPERTIES_COUNT, tooManyPropertiesMap.size());

            if (tooManyPropertiesMap.size() > 0) {
                bun.putInt(INTENT_RESPONSE_TOO_MANY_PROPERTIES_MINIMUM, getMinimumTooManyParts(tooManyPropertiesMap));
                bun.putInt(INTENT_RESPONSE_TOO_MANY_PROPERTIES_MAXIMUM, getMaximumTooManyParts(tooManyPropertiesMap));
            }

            //making sure all unused large objects are marked for deletion by GC as soon as possible
            mOffsets = null;
            // The arrays are released here because no later action reads them without reloading.
            mAttributeValues = null;
            mValues = null;

            return result;

        } else if (actionEqual(R.string.Action_PartsListService_getLayers, intentAction)) {
            return loadLayers(modelUrl, guid, authHeaders, isSample);
        } else if (actionEqual(R.string.Action_PartsListService_getPartsForParent, intentAction)) {
            // processLmvParts inserts parts only when parentId is null or "0". Any other parent id
            // reloads the arrays and reports a parts count of 0.
            String parentId = intentExtras.getString(INTENT_EXTRA_PARENT_ID);
            ServiceResult result = parseLmvPartsJsons(guid, modelUrl, parentId, maxPartsToLoad);
            return result;
        } else if (actionEqual(R.string.Action_PartsListService_getPartsForEmbeddedSampleDesign, intentAction)) {
            return getEmbeddedSampleDesignParts(modelUrl, maxPartsToLoad);

        } else {
            return ServiceResult.success();
        }
    }

    /**
     * Clears every layer row and then reuses the cached metadata file, downloading it first when
     * no row exists. Each entry of the metadata's layers map becomes one layer row keyed by the
     * map key. An empty or missing layers map still counts as success.
     */
    private ServiceResult loadLayers(String fileUrl, String guid, final HashMap<String, String> authHeaders, boolean isSampleDesign) {
        deleteAllLayers();
        PartJson localFile = getLocalFile(fileUrl, guid, META_DATA_FILE_NAME);
        if (localFile == null) {
            String layersUrl;

            String separator = getSeparator(isSampleDesign);
            // The metadata file sits next to the model file. For example, "a%2Fb%2Fmodel" gives
            // "a%2Fb%2Fmetadata.json.gz". fileUrl must contain the separator, or substring
            // receives -1 and throws.
            String relativePath = fileUrl.substring(0, fileUrl.lastIndexOf(separator)).concat(separator + META_DATA_FILE_NAME);
            layersUrl = relativePath;
            // The timestamp suffix gives every download its own local file name.
            String localPath = getFilesFolder() + File.separator + META_DATA_FILE_NAME + System.currentTimeMillis();
            if (!util.AppUtils.downloadFile(layersUrl, localPath, authHeaders, true)) {
                return new ServiceResult(LAYERS_PROCESS_FAILED_DOWNLOAD, "Failed to download layers file from : " + layersUrl);
            }
            localFile = new PartJson(fileUrl, guid, META_DATA_FILE_NAME, META_DATA_FILE_NAME);
            localFile.url = layersUrl;
            localFile.localUri = localPath;
            deleteLayersJsons(fileUrl);
            getContentResolver().insert(PartJson.CONTENT_URI, localFile.toContentValues());
        }

        MetaDataContent metaDataContent = null;
        try {
            // A read failure is reported as LAYERS_PROCESS_FAILURE, naming the local path.
            metaDataContent = (MetaDataContent) readFile(localFile.localUri, MetaDataContent.class);
        } catch (IOException e) {
            e.printStackTrace();
            return new ServiceResult(LAYERS_PROCESS_FAILURE, "Failed to read metadata json for : " + localFile.localUri);
        }
        if (metaDataContent != null && metaDataContent.layers != null && metaDataContent.layers.size() > 0) {
            if (DEBUG) {
                int layersCount = metaDataContent.layers.size();
            }
            BaseApiEntitiesList<LmvLayerEntity> layerEntities = new BaseApiEntitiesList<>();
            for (HashMap.Entry<String, MetaDataContent.Layer> layer : metaDataContent.layers.entrySet()) {
                layerEntities.add(new LmvLayerEntity(layer.getKey(), layer.getValue().name, fileUrl, guid));
            }
            getContentResolver().bulkInsert(LmvLayerEntity.CONTENT_URI, layerEntities.toContentValues());
        }

        return ServiceResult.success();
    }

    /**
     * The four part files are expected beside the bundled model file, and all of them must exist.
     * The parent id "0" makes processLmvParts insert the whole tree.
     */
    private ServiceResult getEmbeddedSampleDesignParts(String modelUrl, int maxPartsToLoad) {
        File parentDir = new File(modelUrl).getParentFile();
        File avsFile = new File(parentDir + File.separator + AVS_JSON);
        File valsFile = new File(parentDir + File.separator + VALS_JSON);
        File offsetsFile = new File(parentDir + File.separator + OFFS_JSON);
        File attrsFile = new File(parentDir + File.separator + ATTR_JSON);

        if (avsFile.exists() && valsFile.exists() && offsetsFile.exists() && attrsFile.exists()) {

            return processLmvParts(avsFile.getAbsolutePath(), valsFile.getAbsolutePath(), offsetsFile.getAbsolutePath(),
                    attrsFile.getAbsolutePath(), "0", maxPartsToLoad);
        }

        String message = "Fetching parts json from embedded model finished unsuccessfully. Path to the model was " + modelUrl;
        return new ServiceResult(PARTS_SAMPLE_MODEL_FAILURE, message);
    }

    /**
     * First tries the cached files. When all four rows have local URIs and parse successfully, it
     * returns with mIsJsonsExistLocally set. Otherwise it deletes the cached rows, fetches the
     * assets, records them and parses them when every asset has a local path. A non-zero fetch
     * code is passed back as the result code.
     */
    private ServiceResult loadModelParts(int maxPartsToLoad, final String modelUrl, final String modelGuid,
                                         final String resourceUrl, final boolean isSample, final HashMap<String, String> authHeaders) {

        String selection = "model_guid = ? AND model_url = ? And asset_name IN (" + makePlaceholders(5) + ") ";
        String[] selectionArgs = new String[]{modelGuid, modelUrl, AVS_JSON, ATTR_JSON, VALS_JSON, OFFS_JSON};
        Cursor cursor = getContentResolver().query(PartJson.CONTENT_URI, null, selection, selectionArgs, null);
        boolean isAllUriExist = false;
        // moveToNext moves to the first row. An empty cursor leaves the cache flag false.
        if (cursor.moveToNext()) {
            isAllUriExist = isAllUriExist(cursor);
        }
        CommonUtils.closeQuietly(cursor);
        if (isAllUriExist) {
            ServiceResult result = parseLmvPartsJsons(modelGuid, modelUrl, "0", maxPartsToLoad);
            if (result.isSuccess()) {
                mIsJsonsExistLocally = true;
                return result;
            }
        }

        mIsJsonsExistLocally = false;
        deletePartsJsons(modelUrl);

        if (TextUtils.isEmpty(modelUrl)) {
            return new ServiceResult(PARTS_GENERAL_FAILURE, "FileUrl from intent is empty");
        }

        String[] fileTypes = new String[]{AVS_JSON, VALS_JSON, ATTR_JSON, OFFS_JSON};
        try {
            DownloadResult result = AppUtils.fetchAssets(PartsListService.this, new AnalyticsSuperProperties(modelUrl, resourceUrl, modelGuid, authHeaders, isSample), fileTypes);

            // A code of 0 is treated as success, with the payload cast to LmvAssetList.
            if (result.code == 0) {

                LmvAssetList relativePathNames = (LmvAssetList) result.payload;

                ArrayList<DownloadLmvFilesHelper.JsonData> jsonDataArray =
                        relativePathNames.jsonData;

                BaseApiEntitiesList<PartJson> assets = new BaseApiEntitiesList<>();

                for (DownloadLmvFilesHelper.JsonData x : jsonDataArray) {
                    assets.add(new PartJson(x));
                }

                // Rows are stored before checking their local URIs. Any row without a path makes
                // isAllUriExist fail on the next request, which then deletes the rows and fetches
                // again.
                getContentResolver().bulkInsert(PartJson.CONTENT_URI, assets.toContentValues());
                boolean isAllUrlsExistFlag = true;
                for (PartJson json : assets) {
                    if (TextUtils.isEmpty(json.localUri)) {
                        isAllUrlsExistFlag = false;
                    }
                }

                if (isAllUrlsExistFlag) {
                    return parseLmvPartsJsons(modelGuid, modelUrl, "0", maxPartsToLoad);
                }

                String message = "Download parts json finished unsuccessfully";
                return new ServiceResult(PARTS_GENERAL_FAILURE, message);
            } else {
                return new ServiceResult(result.code, (String) result.message);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return new ServiceResult(PARTS_GENERAL_FAILURE, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            return new ServiceResult(PARTS_GENERAL_FAILURE, e.getMessage());
        }
    }

    /**
     * Fills in properties for every stored part. Rows marked Prioritized with null properties are
     * handled first. Otherwise rows are taken by _id in windows of 1000 ([0,1000), [1000,2000),
     * and so on), and each window's size is subtracted from the total. With ids 0 to 2499, the
     * windows return 1000, 1000 and 500 rows, and the loop ends at 0.
     */
    private ServiceResult loadModelProperties() {
        Cursor cursor = null;
        String[] whereArgs = null;
        int remainElements = 0;
        int startPos = 0;
        int lastPos = 1000;
        try {
            String[] columns = new String[]{"COUNT (*)"};

            cursor = getContentResolver().query(LmvPartEntity.CONTENT_URI, columns, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                remainElements = cursor.getInt(0);
            }
        } finally {
            CommonUtils.closeQuietly(cursor);
        }
        do {
            String whereClause = "priority = ? AND properties is null";
            whereArgs = new String[]{String.valueOf(LmvPartEntity.PartPropertiesPriority.Prioritized.getCode())};
            Cursor priorityCursor = getContentResolver().query(LmvPartEntity.CONTENT_URI, null, whereClause, whereArgs, null);
            // The prioritized branch leaves the window and remainElements unchanged, so the window
            // scan resumes only once that query returns no rows.
            if (mOffsets != null && priorityCursor.getCount() > 0) {
                if (DEBUG) {
                    int size = priorityCursor.getCount();
                }
                processPartsProperties(priorityCursor);
            } else {
                priorityCursor.close();
                String selection = "_id < ? AND _id >= ? ";
                whereArgs = new String[]{String.valueOf(lastPos), String.valueOf(startPos)};
                Cursor propertiesCursor = getContentResolver().query(LmvPartEntity.CONTENT_URI, null, selection, whereArgs, null);
                int currentElements = propertiesCursor.getCount();
                // An empty window ends the scan even when rows remain, for example when ids have
                // gaps.
                if (currentElements <= 0) {
                    propertiesCursor.close();
                    break;
                }
                processPartsProperties(propertiesCursor);
                remainElements = remainElements - currentElements;
                startPos = lastPos;
                lastPos += 1000;
            }
        } while (remainElements > 0);
        // Rows left after an early stop are picked up by one query for every row whose properties
        // are still null.
        if (remainElements > 0) {
            whereArgs = null;
            String whereClause = "properties is null";
            Cursor cursorNewObj = getContentResolver().query(LmvPartEntity.CONTENT_URI, null, whereClause, whereArgs, null);
            processPartsProperties(cursorNewObj);
        }

        return ServiceResult.success();
    }

    /**
     * Reads the cursor's rows into entities, closes the cursor, computes each part's properties
     * and writes the parts back through bulkInsert on the part URI.
     */
    private void processPartsProperties(Cursor cursor) {
        cursor.moveToFirst();
        ArrayList<LmvPartEntity> parts = BaseApiEntitiesList.fillFromCursor(LmvPartEntity.class, cursor);
        CommonUtils.closeQuietly(cursor);
        BaseApiEntitiesList<LmvPartEntity> updatedParts = new BaseApiEntitiesList<>();

        for (LmvPartEntity part : parts) {
            updatedParts.add(getPartExtraProperties(part));
        }

        getContentResolver().bulkInsert(LmvPartEntity.CONTENT_URI, updatedParts.toContentValues());
    }

    /**
     * Takes every cached file row for this guid and URL and needs at least four of them before
     * parsing.
     */
    private ServiceResult parseLmvPartsJsons(final String modelGuid, final String modelUrl, final String parentId, int maxPartsToLoad) {
        Cursor cursor = getContentResolver().query(PartJson.CONTENT_URI, new String[]{"json_local_uri", "asset_name"},
                "model_guid=? AND model_url=?",
                new String[]{modelGuid, modelUrl},
                null);
        cursor.moveToNext();
        ArrayList<PartJson> fileUris = BaseApiEntitiesList.fillFromCursor(PartJson.class, cursor);
        CommonUtils.closeQuietly(cursor);
        if (fileUris != null && fileUris.size() >= 4) {
            return processLmvParts(fileUris, parentId, maxPartsToLoad);
        } else {
            return new ServiceResult(PARTS_GENERAL_FAILURE, "json part files not found in db");
        }

    }

    /**
     * Picks the local path of each asset by asset-name prefix. A missing asset leaves its path
     * null, and the read then fails inside processLmvParts, which reports
     * PARTS_LOCAL_FILES_READ_FAILURE.
     */
    private ServiceResult processLmvParts(ArrayList<PartJson> partsUriList, String parentId, int maxPartsToLoad) {

        String avsUri = null;
        String offsetsUri = null;
        String valsUri = null;
        String attrUri = null;
        for (PartJson file : partsUriList) {
            if (file.assetName.startsWith(AVS_JSON)) {
                avsUri = file.localUri;
            } else if (file.assetName.startsWith(VALS_JSON)) {
                valsUri = file.localUri;
            } else if (file.assetName.startsWith(OFFS_JSON)) {
                offsetsUri = file.localUri;
            } else if (file.assetName.startsWith(ATTR_JSON)) {
                attrUri = file.localUri;
            }
        }

        return processLmvParts(avsUri, valsUri, offsetsUri, attrUri, parentId, maxPartsToLoad);
    }

    /**
     * Replaces all stored parts with this model's parts. It reads the attributes, offsets, pairs
     * and values in that order. Any Throwable, including errors from very large files, becomes
     * PARTS_LOCAL_FILES_READ_FAILURE with the stack trace in the message.
     */
    private ServiceResult processLmvParts(String avsFileUrl, String valuesFileUrl, String offsetsFileUrl,
                                          String attrFileUrl, String parentId, int maxPartsToLoad) {
        mAvsFileUrl = avsFileUrl;
        mValuesFileUrl = valuesFileUrl;
        mOffsetsFileUrl = offsetsFileUrl;
        mAttrFileUrl = attrFileUrl;

        deleteAllParts();

        try {
            boolean attributeRead = readAttributesFile(mAttrFileUrl);
            // Without the name, child and parent attributes no tree can be built, so parsing stops
            // here.
            if (!attributeRead) {
                String errorMessage = "Attributes file did not contain needed fields";
                return new ServiceResult(PARTS_MISSING_ATTRIBUTE_TYPES, errorMessage);
            }

            mOffsets = (Integer[]) readValuesFile(mOffsetsFileUrl, Integer[].class);
            if (DEBUG) {
                int offsetSize = mOffsets.length;
            }

            // The part limit is checked right after the offsets are read, before the larger pair
            // and value files are loaded.
            if (maxPartsToLoad != NO_LIMIT_FOR_PARTS_COUNT && mOffsets.length > maxPartsToLoad) {
                String errorMessage = "Too many parts to be displayed. (" + mOffsets.length + ") for file - " + mOffsetsFileUrl;
                return new ServiceResult(TOO_MANY_PARTS, errorMessage);
            }


            mAttributeValues = (Integer[]) readValuesFile(mAvsFileUrl, Integer[].class);
            if (DEBUG) {
                int attributes = mAttributeValues.length;
            }

            mValues = readValuesFile(mValuesFileUrl, Object[].class);
            if (DEBUG) {
                int ValuesSize = mValues.length;
            }
        } catch (Throwable th) {
            String message = th.getMessage();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            String errorMessage = "Read local jsons for : " + modelUrl + " failed : " + sw.toString();
            return new ServiceResult(PARTS_LOCAL_FILES_READ_FAILURE, errorMessage);
        }

        int partsCount = 0;
        if (parentId == null || parentId.equals("0")) {
            partsCount = insertParts(NO_LIMIT_FOR_LEVELS);
        }
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_PARENT_ID, parentId);
        bundle.putBoolean(INTENT_RESPONSE_IS_JSON_LOCALLY, mIsJsonsExistLocally);
        bundle.putInt(INTENT_RESPONSE_PARTS_COUNT, partsCount);
        return new ServiceResult(bundle);
    }

    /**
     * Reads the whole file as one JSON array and skips entry 0. Each later entry is an array
     * holding the name at 0, the internal name at 1, the integer unit type at 2, the units at 3
     * and the display name at 5. Reserved internal names record their index. Returns true only
     * when the name, child and parent attributes were all found.
     */
    private boolean readAttributesFile(String attrFile) throws IOException, JSONException {
        mNameAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
        mChildAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
        mParentAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
        mInstanceOfAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
        mViewableInAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
        mExternalRefAttribute = UNINITIALIZED_ATTRIBUTE_INDEX;
        RandomAccessFile file = new RandomAccessFile(attrFile, "r");
        try {
            byte[] intArray = new byte[(int) file.length()];
            file.readFully(intArray);
            JSONArray json = new JSONArray(new String(intArray));
            mAttributeTypes = new AttributeObject[json.length()];
            for (int i = 1; i < json.length(); i++) {
                JSONArray obj = json.getJSONArray(i);
                mAttributeTypes[i] = new AttributeObject();
                mAttributeTypes[i].name = String.valueOf(obj.get(0));
                mAttributeTypes[i].internalName = String.valueOf(obj.get(1));
                // A unit type that is not an Integer throws ClassCastException, which
                // processLmvParts catches.
                mAttributeTypes[i].unitType = (Integer) obj.get(2);

                mAttributeTypes[i].units = String.valueOf(obj.get(3));
                mAttributeTypes[i].displayName = String.valueOf(obj.get(5));

                if (DEBUG) {
                    String name = mAttributeTypes[i].name;
                    String internal_name = mAttributeTypes[i].internalName;
                }

                if (obj.get(1).equals(NAME_ATTRIBUTE_STRING)) {
                    mNameAttribute = i;
                    continue;
                }

                if (obj.get(1).equals(CHILD_ATTRIBUTE_STRING)) {
                    mChildAttribute = i;
                    continue;
                }

                if (obj.get(1).equals(PARENT_ATTRIBUTE_STRING)) {
                    mParentAttribute = i;
                    continue;
                }

                if (obj.get(1).equals(INSTANCE_OF_ATTRIBUTE_STRING)) {
                    mInstanceOfAttribute = i;
                    continue;
                }

                if (obj.get(1).equals(VIEWABLE_IN_ATTRIBUTE_STRING)) {
                    mViewableInAttribute = i;
                    continue;
                }

                if (obj.get(1).equals(EXTERNAL_REF_ATTRIBUTE_STRING)) {
                    mExternalRefAttribute = i;
                }
            }
        } finally {
            file.close();
        }

        return (mNameAttribute != UNINITIALIZED_ATTRIBUTE_INDEX &&
                mChildAttribute != UNINITIALIZED_ATTRIBUTE_INDEX &&
                mParentAttribute != UNINITIALIZED_ATTRIBUTE_INDEX);
    }

    /**
     * Reads the whole file, trims the text and deserializes it into the given type through
     * CommonUtils.fromJson. The file size is cast to int for the buffer.
     */
    private <T> T readFile(String path, Class type) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        byte[] intArray = new byte[(int) file.getChannel().size()];

        try {
            file.readFully(intArray);
            String data = CommonUtils.trim(new String(intArray));
            return (T) CommonUtils.fromJson(data, type);
        } finally {
            file.close();
        }
    }

    /**
     * Does the same as readFile but returns an array type, which is used for the offsets, the
     * pairs and the values.
     */
    private <T> T[] readValuesFile(String path, Class type) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        byte[] intArray = new byte[(int) file.getChannel().size()];

        try {
            file.readFully(intArray);
            String data = CommonUtils.trim(new String(intArray));
            return (T[]) CommonUtils.fromJson(data, type);
        } finally {
            file.close();
        }
    }

    /**
     * Tells local receivers which model URL finished loading its part tree. It is sent before the
     * properties are filled in.
     */
    private void sendSuccessfulPartsLoadingBroadcast() {
        Intent intent = new Intent(BROADCAST_PARTS_LOADED_SUCCESSFULLY);
        intent.putExtra(BROADCAST_EXTRA_MODEL_URL, modelUrl);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendSuccessfulExternalIdsLoadingBroadcast() {
        Intent intent = new Intent(BROADCAST_EXTERNAL_IDS_LOADED_SUCCESSFULLY);
        intent.putExtra(BROADCAST_EXTRA_MODEL_URL, modelUrl);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds the parts-action intent carrying every extra that doWork reads for that action.
     */
    public static Intent getPartsListIntent(Context context, String fileUrl, String fileGuid, String resourceUrl, boolean isSample, boolean is2D, int maxPartsToLoad, int maxPropertiesToLoad, HashMap<String, String> authHeaders) {
        String action = BroadcastingService.getAction(context, R.string.Action_PartsListService_get, PartsListService.class);
        Intent intent = new Intent(action);

        intent.putExtra(INTENT_EXTRA_FILE_URL, fileUrl);
        intent.putExtra(INTENT_EXTRA_GUID, fileGuid);
        intent.putExtra(INTENT_RESOURCE_URL, resourceUrl);
        intent.putExtra(INTENT_EXTRA_IS_SAMPLE_DESIGN, isSample);
        intent.putExtra(INTENT_EXTRA_IS_2D, is2D);

        intent.putExtra(INTENT_EXTRA_MAX_PARTS_TO_LOAD, maxPartsToLoad);
        intent.putExtra(INTENT_EXTRA_MAX_PROPERTIES_TO_LOAD, maxPropertiesToLoad);
        intent.putExtra(INTENT_EXTRA_AUTH_HEADERS, authHeaders);
        return intent;
    }

    /**
     * Carries only the parts action, with no extras.
     */
    public static Intent getStopPartsListServiceIntent(Context context) {
        String action = BroadcastingService.getAction(context, R.string.Action_PartsListService_get, PartsListService.class);
        Intent intent = new Intent(action);
        return intent;
    }

    public static Intent getLayersListIntent(Context context, String fileUrl, String guid, boolean isSample, final HashMap<String, String> authHeaders) {
        String action = BroadcastingService.getAction(context, R.string.Action_PartsListService_getLayers, PartsListService.class);
        Intent intent = new Intent(action);

        intent.putExtra(INTENT_EXTRA_FILE_URL, fileUrl);
        intent.putExtra(INTENT_EXTRA_GUID, guid);
        intent.putExtra(INTENT_EXTRA_IS_SAMPLE_DESIGN, isSample);
        intent.putExtra(INTENT_EXTRA_AUTH_HEADERS, authHeaders);
        return intent;
    }

    /**
     * Marks the request as a sample, so doWork uses the file path as the guid.
     */
    public static Intent getEmbeddedSampleDesignPartsListIntent(Context context, String fileUrl, int maxPartsToLoad) {
        String action = BroadcastingService.getAction(context, R.string.Action_PartsListService_getPartsForEmbeddedSampleDesign, PartsListService.class);
        Intent intent = new Intent(action);

        intent.putExtra(INTENT_EXTRA_FILE_URL, fileUrl);
        intent.putExtra(INTENT_EXTRA_IS_SAMPLE_DESIGN, true);
        intent.putExtra(INTENT_EXTRA_MAX_PARTS_TO_LOAD, maxPartsToLoad);
        return intent;
    }

    public static Intent getEmbeddedSampleDesignsStopServiceIntent(Context context) {
        String action = BroadcastingService.getAction(context, R.string.Action_PartsListService_getPartsForEmbeddedSampleDesign, PartsListService.class);
        Intent intent = new Intent(action);
        return intent;
    }

    /**
     * Counts the attribute pairs of a part. With mOffsets {0, 3, 5} and 16 entries, part 0 gives
     * (6 - 0) / 2 = 3 and part 2 gives (16 - 10) / 2 = 3.
     */
    private int getPropertiesCount(int partIndex) {
        int index = Integer.valueOf(String.valueOf(partIndex));

        int attributesStart = mOffsets[index] * 2;
        int attributesEnd = (index < mOffsets.length - 1) ? mOffsets[index + 1] * 2 : mAttributeValues.length;
        int count = (attributesEnd - attributesStart) / 2;
        return count;
    }

    /**
     * Sample models use the platform file separator, because their paths are local files.
     */
    private String getSeparator(boolean isSample) {
        String sep = File.separator;
        if (!isSample) {
            //non-sample models use the URL-encoded separator
            sep = ENCODED_SEPARATOR;
        }
        return sep;
    }

    /**
     * Returns the metadata download folder inside the app's files directory, creating it first
     * when it is missing.
     */
    private String getFilesFolder() {
        String filesFolder = getFilesDir() + File.separator + META_DATA_FOLDER;

        File modelFilesFolder = new File(filesFolder);
        if (!modelFilesFolder.exists()) {
            modelFilesFolder.mkdirs();
        }
        return filesFolder;
    }



    /**
     * Reads the id, name, parent and child columns of every part row whose parent_id is null.
     */
    private ArrayList<LmvPartEntity> getRootsFromDB() {
        ArrayList<LmvPartEntity> result;
        String selection = "parent_id is null";
        String[] selectionArgs = null;
        Cursor cursor = getContentResolver().query(LmvPartEntity.CONTENT_URI, new String[]{"_id", "part_name", "parent_id", "child_ids"}, selection, selectionArgs, null);
        cursor.moveToNext();
        result = BaseApiEntitiesList.fillFromCursor(LmvPartEntity.class, cursor);
        return result;
    }

    /**
     * Jackson may map unknown properties onto this class, and readAttributesFile also fills its
     * fields directly. Text fields may hold the string "null" where the JSON had nulls.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AttributeObject {
        String name;
        String internalName;
        String displayName;
        String units = null;
        public int unitType;

        private String actualDisplayName;

        /**
         * Prefers the display name and falls back to the name, rejecting empty and "null" values,
         * and caches whichever it picks. When neither is usable it returns null, and that null is
         * not cached, so the check repeats on later calls.
         */
        public String getDisplayName() {
            if (actualDisplayName != null) {
                return actualDisplayName;
            }

            if (displayName != null && !TextUtils.isEmpty(displayName) && !displayName.equals("null")) {
                actualDisplayName = displayName;
            } else if (name != null && !TextUtils.isEmpty(name) && !name.equals("null")) {
                actualDisplayName = name;
            }

            return actualDisplayName;
        }

        public String getInternalName() {
            return internalName;
        }

        public int getUnitType() {
            return unitType;
        }

        private String actualUnits;

        /**
         * Returns the units, or an empty string when they are missing or "null", and caches the
         * result so later calls skip the checks.
         */
        public String getUnits() {
            if (actualUnits != null) {
                return actualUnits;
            }

            if (units != null && !TextUtils.isEmpty(units) && !units.equals("null")) {
                actualUnits = units;
            } else {
                actualUnits = "";
            }

            return actualUnits;
        }
    }

    public static class PartsUriList {
        private static final int PARTS_JSONS_COUNT = 4;
        public BaseApiEntitiesList<PartJson> mPartsUriList = new BaseApiEntitiesList<>();

        /**
         * Succeeds only with at least four entries, none of which, when present, has an empty
         * jsonName.
         */
        public boolean isSuccess() {
            if (mPartsUriList == null || mPartsUriList.size() < PARTS_JSONS_COUNT) {
                return false;
            } else {
                boolean result = true;
                for (PartJson part : mPartsUriList) {
                    if (part != null && TextUtils.isEmpty(part.jsonName)) {
                        result = false;
                    }
                }
                return result;
            }
        }
    }

}
