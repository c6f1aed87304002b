/*
 * Maps public fields annotated with DbBinder to ContentValues columns and back by reflection,
 * using the annotation's dbName or else the field name, with PersonalData strings encrypted on
 * write and decrypted on read. Writing goes through toContentValues. Reading goes through
 * createFromCursor, which picks a concrete subtype for abstract classes from Jackson type
 * annotations, caches each class's field list in a shared static map, fills nested entity fields
 * from the same row and finally calls OnInitiatingFromCursor. queryEntityById ties this to a
 * ContentResolver lookup by _id.
 */
package com.evrinex.helpers.model.entities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.controller.service.CipherHelper;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.interfaces.EntityFieldEnumInterface;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.PersonalData;

public abstract class BaseEntity implements Serializable {
    public final static String ID = "_id";
    @DbBinder(dbName = COLUMNS.LAST_UPDATE)
    public long last_update;

    public BaseEntity() {
    }

    public static Uri formUri(String value, String authority) {
        String path = String.format("content://" + authority + "/%s", value);
        return Uri.parse(path);
    }

    public abstract String tableName();

    public abstract Uri contentUri();

    /**
     * ContentValues.put replaces an existing key, so the given time replaces whatever the
     * no-argument version stored; BaseApiEntitiesList uses this to give a batch one shared stamp.
     */
    public ContentValues toContentValues(long last_update) {
        ContentValues cv = toContentValues();
        cv.put(COLUMNS.LAST_UPDATE, last_update);
        return cv;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        try {
            // The inherited last_update field is itself DbBinder-bound, so the loop below
            // overwrites this clock value with the field's current value.
            cv.put(COLUMNS.LAST_UPDATE, System.currentTimeMillis());
            for (Field f : getClass().getFields()) {
                if (f.getAnnotation(DbBinder.class) != null) {
                    String columnName = f.getAnnotation(DbBinder.class).dbName();
                    if (TextUtils.isEmpty(columnName)) {
                        columnName = f.getName();
                    }

                    boolean doEnDeCrypt = f.isAnnotationPresent(PersonalData.class);

                    // Booleans are stored as 1 or 0, and a null Boolean is stored as 0.
                    if (f.getType().equals(Boolean.TYPE) || f.getType().equals(Boolean.class)) {
                        if (f.get(this) != null && ((Boolean) f.get(this)).booleanValue()) {
                            cv.put(columnName, 1);
                        } else {
                            cv.put(columnName, 0);
                        }
                    } else if (f.getType().equals(String.class)) {
                        String val = (String) f.get(this);
                        if (doEnDeCrypt) {
                            val = CipherHelper.encrypt(val);
                        }
                        cv.put(columnName, val);
                    } else if (f.getType().equals(Integer.TYPE) || f.getType().equals(Integer.class)) {
                        cv.put(columnName, (Integer) f.get(this));
                    } else if (f.getType().equals(Float.TYPE) || f.getType().equals(Float.class)) {
                        cv.put(columnName, (Float) f.get(this));
                    } else if (f.getType().equals(Long.TYPE) || f.getType().equals(Long.class)) {
                        cv.put(columnName, (Long) f.get(this));
                    } else if (EntityFieldEnumInterface.class.isAssignableFrom(f.getType())) {
                        // Enum-like fields are stored through getValue and a null stays null;
                        // field types matched by no branch are left out of the values.
                        cv.put(columnName, f.get(this) == null ? null : (Integer) ((EntityFieldEnumInterface) f.get(this)).getValue(f.get(this)));
                    }
                }
            }
        } catch (Exception e) {
            // The first failing field stops the loop, and the failure is rethrown so that no
            // partial set of values is returned.
            throw new IllegalStateException(e);
        }
        return cv;
    }

    /**
     * Returns the entity built from the first row whose _id equals id, or null when the query
     * yields no cursor or no rows; the cursor goes to CommonUtils.closeQuietly in every case.
     */
    public static <T> T queryEntityById(Class<T> classType, Uri uri, ContentResolver contentResolver, String id) {

        Cursor c = null;
        T entity = null;

        try {
            c = contentResolver.query(uri, null, BaseEntity.ID + " =? ", new String[]{id}, null);
            if (c != null && c.moveToFirst()) {
                entity = (T) BaseEntity.createFromCursor(classType, c);
            }
        } finally {
            CommonUtils.closeQuietly(c);
        }

        return entity;
    }

    /**
     * Called once all cursor-bound and nested fields are set; the default does nothing.
     */
    public void OnInitiatingFromCursor() {
    }

    /**
     * Created on first use, with unknown JSON properties ignored.
     */
    private static ObjectMapper sJsonMapper;
    /**
     * Per concrete class, the fields to fill from a cursor, built on the first read of that class
     * and reused afterwards.
     */
    private static HashMap<Class, ArrayList<FieldToHandle>> fieldsOfClasses = new HashMap<Class, ArrayList<FieldToHandle>>();

    public static <T> T createFromCursor(Class<T> classType, Cursor c) {

        // Only the row count is checked, so the caller still has to move the cursor onto a row.
        if (c != null && c.getCount() > 0) {

            T entity = null;
            try {

                // For an abstract type the column named by JsonTypeInfo.property selects the
                // subtype: with property "kind" and a row holding "car", the JsonSubTypes entry
                // named "car" is created. With no such column or no matching name, newInstance on
                // the abstract class fails and the catch below makes the method return null.
                if (Modifier.isAbstract(classType.getModifiers())) {

                    JsonTypeInfo discriminator = (JsonTypeInfo) classType.getAnnotation(JsonTypeInfo.class);
                    JsonSubTypes subTypes = (JsonSubTypes) classType.getAnnotation(JsonSubTypes.class);
                    //not sure what to do here to avoid Exceptions
                    if (discriminator != null && subTypes != null) {

                        String typeName = null;
                        int column = c.getColumnIndex(discriminator.property());
                        if (column != -1) {
                            typeName = c.getString(column);
                        }
                        for (JsonSubTypes.Type type : subTypes.value()) {
                            if (type.name().equals(typeName)) {
                                entity = (T) type.value().newInstance();
                                break;
                            }
                        }
                    }
                }

                if (entity == null) {
                    entity = (T) classType.newInstance();
                }
                ArrayList<FieldToHandle> fields = fieldsOfClasses.get(entity.getClass());

                if (fields == null) {
                    Field[] ff = entity.getClass().getFields();
                    fields = new ArrayList<FieldToHandle>();

                    for (Field f : ff) {
                        if (f.getAnnotation(DbBinder.class) != null) {
                            String dbName = f.getAnnotation(DbBinder.class).dbName();
                            if (TextUtils.isEmpty(dbName)) {
                                dbName = f.getName();
                            }
                            fields.add(new FieldToHandle(f, dbName));
                        } else if (BaseEntity.class.isAssignableFrom(f.getType())) {
                            if (!f.isAnnotationPresent(EntityParseSkipThis.class)) {
                                fields.add(new FieldToHandle(f, null));
                            }
                        }
                    }
                    fieldsOfClasses.put(entity.getClass(), fields);
                }

                // The first EntityParseThisJsonField is loaded from its DbBinder column, with no
                // fallback to the field name here, and the entity is replaced by that JSON read as
                // classType; the loop below then still sets the column-bound fields on the new
                // object.
                if (entity.getClass().isAnnotationPresent(EntityInitFullyFromJsonFieldInCursor.class)) {

                    if (sJsonMapper == null) {
                        sJsonMapper = new ObjectMapper();
                        sJsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    }

                    for (Field f : entity.getClass().getFields()) {
                        if (f.getAnnotation(EntityParseThisJsonField.class) != null) {
                            f.set(entity, c.getString(c.getColumnIndex(f.getAnnotation(DbBinder.class).dbName())));
                            String js = (String) f.get(entity);
                            entity = (T) sJsonMapper.readValue(js, classType);
                            break;
                        }
                    }
                }

                //Column indexes are cached per field and reused while the same cursor is being read
                int currentCursorHashId = c.hashCode();

                for (FieldToHandle f : fields) {

                    Class<?> type = f.field.getType();

                    if (f.dbName != null) {

                        int columnIndice = -1;
                        // The index is looked up once per cursor and reused for later rows. This
                        // compares the cursor itself, so a different cursor always triggers a lookup.
                        if (f.lastCursorHashId == currentCursorHashId && f.lastCursor != null && f.lastCursor.get() == c) {
                            columnIndice = f.lastCursorIndexLocation;
                        } else {
                            columnIndice = c.getColumnIndex(f.dbName);
                            f.lastCursorHashId = currentCursorHashId;
                            f.lastCursor = new WeakReference<Cursor>(c);
                            f.lastCursorIndexLocation = columnIndice;
                        }

                        boolean doEnDeCrypt = f.field.isAnnotationPresent(PersonalData.class);

                        // A column missing from this cursor leaves the field at its default value.
                        if (columnIndice != -1) {
                            if (type.equals(Boolean.TYPE) || type.equals(Boolean.class)) {
                                // Only 1 reads as true, matching the 1 or 0 written by
                                // toContentValues.
                                Boolean val = c.getInt(columnIndice) == 1;
                                f.field.set(entity, val);
                            } else if (type.equals(String.class)) {
                                String obj = c.getString(columnIndice);
                                if (doEnDeCrypt) {
                                    obj = CipherHelper.decrypt(obj);
                                }
                                f.field.set(entity, obj);
                            } else if (type.equals(Integer.TYPE) || type.equals(Integer.class)) {
                                f.field.set(entity, c.getInt(columnIndice));
                            } else if (type.equals(Float.TYPE) || type.equals(Float.class)) {
                                f.field.set(entity, c.getFloat(columnIndice));
                            } else if (type.equals(Long.TYPE) || type.equals(Long.class)) {
                                f.field.set(entity, c.getLong(columnIndice));
                            } else if (EntityFieldEnumInterface.class.isAssignableFrom(type)) {
                                // A new instance of the field type converts the stored int, so
                                // that type must be creatable with no arguments.
                                f.field.set(entity, ((EntityFieldEnumInterface) type.newInstance()).toEnum(c.getInt(columnIndice)));
                            }
                        }

                    } else if (!type.equals(classType)) {
                        // Nested entities read the same row and columns as the parent; a field
                        // whose type equals the requested class is skipped, which stops that
                        // direct self-recursion.
                        f.field.set(entity, BaseEntity.createFromCursor(type, c));
                    }

                }

                ((BaseEntity) entity).OnInitiatingFromCursor();
            } catch (Exception e) {
                // Any reflection, JSON or cipher failure is printed and the entity as built so far
                // is returned, so it may be partly filled or null.
                e.printStackTrace();
            }
            return entity;
        } else {
            // A null cursor or one with no rows is rejected here.
            throw new IllegalArgumentException("You are trying to create an entity from a cursor that wasn't initiated. Are you sure you called 'moveToFirst?'");
        }
    }

    public static class COLUMNS {
        public static final String LAST_UPDATE = "last_update";
    }

    /**
     * An AsyncQueryHandler bound to the given resolver, adding no behaviour of its own.
     */
    public static class UpdateEntityHandler extends AsyncQueryHandler {

        public UpdateEntityHandler(ContentResolver cr) {
            super(cr);

        }
    }

    /**
     * One cached field of an entity class: its column name, null for a nested entity, and the
     * cursor, hash and column index from the last lookup; the cursor is held weakly so this static
     * cache does not keep it reachable.
     */
    public static class FieldToHandle {
        public Field field;
        public String dbName;
        public int lastCursorHashId;
        public int lastCursorIndexLocation;
        private WeakReference<Cursor> lastCursor;

        private FieldToHandle(Field f, String dbName) {
            this.field = f;
            this.dbName = dbName;
        }
    }

}
