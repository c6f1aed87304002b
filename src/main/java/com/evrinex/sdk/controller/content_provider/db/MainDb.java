/*
 * Defines the app's SQLite schema helper on top of DbHelper, with three jobs: listing the entity
 * contracts, upgrading an existing database and handling a downgrade. getContracts builds that
 * list once into a static field. onUpgrade first calls createTablesIfNotExists, then walks a fixed
 * ascending series of oldVersion thresholds, adding columns and rewriting or deleting rows for
 * each threshold the stored version is below. purgeStaleFiles is shared by two of those steps. Any
 * downgrade instead hands the database to dropAllTableAndRecreate.
 */
package com.evrinex.sdk.controller.content_provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.analytics2.AppUtils;

import com.evrinex.helpers.controller.content_provider.db.DbHelper;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.LmvExternalDataEntity;
import com.evrinex.sdk.model.entities.ManifestJson;
import com.evrinex.sdk.model.entities.PaginationEntity;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.activity.ActivityCommentsEntity;
import com.evrinex.sdk.model.entities.activity.WikiEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;

import java.util.ArrayList;

public final class MainDb extends DbHelper {
  public static final SchemaVersion currentVersion = SchemaVersion.Wip2;
  
  /**
   * Static and filled lazily by the first getContracts call, then returned to every instance. As a
   * result, the MainDb$1 entry holds whichever instance asked first.
   */
  public static ArrayList<BaseEntity> contracts;
  
  public MainDb(Context context, String name, int version) { super(context, name, version); }
  
  @Override
  public final ArrayList<BaseEntity> getContracts() {
    // Only builds the list while the field is null, so later calls return the same fifteen entries
    // in this order without re-creating them.
    if (contracts == null) {
      contracts = new ArrayList();
      contracts.add(new ProjectEntity());
      contracts.add(new WikiEntity());
      contracts.add(new FolderEntity());
      contracts.add(new FileEntity());
      contracts.add(new SheetEntity());
      contracts.add(new StorageSearchEntity());
      contracts.add(new UserInfoEntity());
      contracts.add(new MainDb$1(this));
      contracts.add(new ActivityCommentsEntity());
      contracts.add(new HubEntity());
      contracts.add(new FileCommentEntity());
      contracts.add(new ExternalStorageEntity());
      contracts.add(new LmvExternalDataEntity());
      contracts.add(new ManifestJson());
      contracts.add(new PaginationEntity());
    } 
    return contracts;
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // An equal or lower new version leaves the database untouched; downgrades go through
    // onDowngrade instead.
    if (newVersion <= oldVersion)
      return; 
    createTablesIfNotExists(db);
    // Each block compares only against oldVersion, so every block whose threshold exceeds the
    // stored version runs, in the order written. For example, oldVersion 2100000 skips the first
    // five blocks (2100000 is not below 2100000) and runs every block from 2200000 on.
    if (oldVersion < 1300000) {
      AppUtils.addTextColumn(db, "FileEntity", "permalink");
      AppUtils.addTextColumn(db, "FolderEntity", "entity_source");
      AppUtils.addTextColumn(db, "FileEntity", "entity_source");
    } 
    if (oldVersion < 1400000) {
      AppUtils.addTextColumn(db, "SheetEntity", "sheet_guid");
      AppUtils.addTextColumn(db, "SheetEntity", "resource_url");
    } 
    if (oldVersion < 2006000) {
      AppUtils.addTextColumn(db, "FileEntity", "sample_analytics_value");
      AppUtils.addTextColumn(db, "FileEntity", "sample_title");
      AppUtils.addTextColumn(db, "FileEntity", "sample_url");
      AppUtils.addTextColumn(db, "FileEntity", "sample_is_sample");
      AppUtils.addTextColumn(db, "UserInfoEntity", "refresh_token");
      AppUtils.addTextColumn(db, "FileComment", "file_comment__fileId");
    } 
    if (oldVersion < 2012000)
      AppUtils.addTextColumn(db, "FileEntity", "public_signed_url"); 
    if (oldVersion < 2100000) {
      AppUtils.addTextColumn(db, "FileComment", "file_comment__IS_SYNCING");
      AppUtils.addTextColumn(db, "FileComment", "file_comment__IS_FAILED");
      AppUtils.addTextColumn(db, "FileComment", "file_comment__IS_BLOCKED");
      AppUtils.addTextColumn(db, "FileComment", "file_comment__fileUrn");
      AppUtils.addTextColumn(db, "FileComment", "file_comment__object_info_type");
      AppUtils.addTextColumn(db, "FileComment", "file_comment__ACTIONS_JSON");
      AppUtils.addTextColumn(db, "FileEntity", "external_site");
      AppUtils.addTextColumn(db, "FolderEntity", "external_site");
    } 
    if (oldVersion < 2200000) {
      AppUtils.addTextColumn(db, "FileEntity", "extended_info_last_update");
      AppUtils.addTextColumn(db, "FileEntity", "actions_json");
    } 
    if (oldVersion < 2309999) {
      AppUtils.addTextColumn(db, "FolderEntity", "actions_json");
      AppUtils.addTextColumn(db, "FileEntity", "SYNCING_TYPE");
      AppUtils.addTextColumn(db, "FolderEntity", "SYNCING_TYPE");
      // Resets last_update on every existing folder and file row, right after the new actions and
      // syncing columns are added.
      db.execSQL("UPDATE FolderEntity SET last_update = 0 ");
      db.execSQL("UPDATE FileEntity SET last_update = 0 ");
    } 
    if (oldVersion < 2400000) {
      AppUtils.addTextColumn(db, "FileEntity", "upload_status");
      AppUtils.addTextColumn(db, "FolderEntity", "upload_status");
      AppUtils.addTextColumn(db, "Activities", "upload_status");
      AppUtils.addTextColumn(db, "FileEntity", "sample_is_aec");
      // Empties the FileComment table entirely at this step.
      db.execSQL("DELETE FROM FileComment");
    } 
    if (oldVersion < 2600004) {
      // These columns are declared NUMBER through addColumnIfMissing rather than added through
      // addTextColumn.
      AppUtils.addColumnIfMissing(db, "FileEntity", "request_translation_update", "NUMBER");
      AppUtils.addColumnIfMissing(db, "FileEntity", "request_translation_update_start_time", "NUMBER");
      AppUtils.addColumnIfMissing(db, "FileEntity", "request_translation_update_next_check", "NUMBER");
    } 
    if (oldVersion < 2620000)
      AppUtils.addTextColumn(db, "SheetEntity", "viewering_service_urn"); 
    if (oldVersion < 2700008) {
      AppUtils.addTextColumn(db, "SheetEntity", "translation_status");
      AppUtils.addColumnIfMissing(db, "SheetEntity", "progress", "NUMBER");
      AppUtils.addColumnIfMissing(db, "FileEntity", "manifest_request_first_time_stamp", "NUMBER");
      AppUtils.addTextColumn(db, "FileEntity", "messagesRaw");
      AppUtils.addTextColumn(db, "SheetEntity", "messages_raw");
      AppUtils.addTextColumn(db, "SheetEntity", "is_error_exist");
      // LIKE gets the bare enum name with no wildcard, so a sheet matches only when its file's
      // translated_formats equals that name, ignoring ASCII case. Such sheets get the
      // InternalNATranslation code.
      db.execSQL("UPDATE SheetEntity SET translation_status = ?  WHERE file_id IN ( SELECT _id FROM FileEntity WHERE translated_formats LIKE ? )", new String[] { String.valueOf(FileEntity.TranslationStatus.InternalNATranslation.code), FileEntity.ModelType.FYSC.name() });
      // Sheets of files whose format is the LMV name are marked Finished, with progress set to
      // "100".
      db.execSQL("UPDATE SheetEntity SET translation_status = ?, progress = ?  WHERE file_id IN ( SELECT _id FROM FileEntity WHERE translated_formats LIKE ? )", new String[] { 
            String.valueOf(FileEntity.TranslationStatus.Finished.code), "100", FileEntity.ModelType.LMV.name() });
    } 
    if (oldVersion < 2800005) {
      AppUtils.addTextColumn(db, "FolderEntity", "owner");
      AppUtils.addTextColumn(db, "FileEntity", "owner");
      AppUtils.addTextColumn(db, "FolderEntity", "last_modified");
      AppUtils.addTextColumn(db, "FileEntity", "last_modified");
      AppUtils.addTextColumn(db, "FileEntity", "pre_upload_file_request");
      AppUtils.addTextColumn(db, "FileEntity", "download_file_data");
      AppUtils.addTextColumn(db, "FileEntity", "local_download_path");
    } 
    if (oldVersion < 2900003) {
      AppUtils.addColumnIfMissing(db, "SheetEntity", "use_as_default", "INTEGER");
      AppUtils.addTextColumn(db, "FileEntity", "SAMPLE_DESIGN_IS_2D");
    } 
    if (oldVersion < 21000000)
      AppUtils.addTextColumn(db, "SheetEntity", "download_file_data"); 
    if (oldVersion < 21020000) {
      AppUtils.addColumnIfMissing(db, "SheetEntity", "sheet_format", "NUMBER");
      AppUtils.addColumnIfMissing(db, "SheetEntity", "sheet_type", "NUMBER");
      AppUtils.addTextColumn(db, "SheetEntity", "resource_url_download_data");
      AppUtils.addColumnIfMissing(db, "SheetEntity", "response_version", "NUMBER");
      AppUtils.addColumnIfMissing(db, "FileEntity", "response_version", "NUMBER");
      AppUtils.addColumnIfMissing(db, "FolderEntity", "response_version", "NUMBER");
      // Runs after response_version exists on files, so later statements in this block can stamp
      // the surviving rows.
      purgeStaleFiles(db);
      // Folders at parent "0" that carry an external_site are moved under the root storage ID
      // first. The delete on the next line then keeps only those, along with any already under
      // that ID. A folder with parent "0" and a null external_site is deleted. Without this
      // update, the external folders would be deleted too.
      db.execSQL("UPDATE FolderEntity SET parent = ?  WHERE  parent = ?  AND external_site IS NOT NULL ", new String[] { "A360_Android_root_storage_ID", "0" });
      db.execSQL("DELETE FROM FolderEntity WHERE NOT ( parent = ?  AND external_site IS NOT NULL) ", new String[] { "A360_Android_root_storage_ID" });
      String[] fileEntityArgs = new String[1];
      String[] sheetEntityArgs = new String[1];
      // V1 carries 1, so every file and sheet row left after the purge is stamped response_version
      // "1".
      Integer value = Integer.valueOf(SchemaVersion.V1.value.intValue());
      fileEntityArgs[0] = String.valueOf(value);
      db.execSQL("UPDATE FileEntity SET response_version = ? ", fileEntityArgs);
      sheetEntityArgs[0] = String.valueOf(value);
      db.execSQL("UPDATE SheetEntity SET response_version = ? ", sheetEntityArgs);
      db.execSQL("UPDATE FileEntity SET last_update = ? ", new String[] { "0" });
      db.execSQL("UPDATE SheetEntity SET thumbnails_as_json = ? ", new String[] { "[]" });
    } 
    if (oldVersion < 21100003) {
      AppUtils.addTextColumn(db, "FileEntity", "request_translation_update_result");
      AppUtils.addTextColumn(db, "FileEntity", "request_translation_notification_id");
    } 
    if (oldVersion < 21300000)
      AppUtils.addTextColumn(db, "FileComment", "version_id"); 
    if (oldVersion < 21500001) {
      AppUtils.addTextColumn(db, "FileEntity", "is_public_link");
      // Six entries are passed to dropTablesAndRecreate, one of them the MainDb$2 instance, whose
      // entity type is null.
      ArrayList<BaseEntity> dropTables = new ArrayList();
      dropTables.add(new HubEntity());
      dropTables.add(new FileCommentEntity());
      dropTables.add(new WikiEntity());
      dropTables.add(new StorageSearchEntity());
      dropTables.add(new ActivityCommentsEntity());
      dropTables.add(new MainDb$2(this));
      dropTablesAndRecreate(db, dropTables);
      // Added after the drop-and-recreate step, on the Activities table.
      AppUtils.addTextColumn(db, "Activities", "description");
      purgeStaleFiles(db);
      String[] fileEntityArgs = new String[2];
      Integer numArgs = Integer.valueOf(SchemaVersion.V2.value.intValue());
      // Runs before the update below, while response_version still holds old values. Offline-ready
      // rows with a null response_version or one below 2 (V2) are removed. If the update ran
      // first, every row would already read 2 and nothing would match.
      db.execSQL("DELETE FROM FileEntity WHERE ( response_version IS NULL OR response_version < ? )  AND IS_READY_FOR_OFFLINE = ? ", new String[] { String.valueOf(numArgs), "1" });
      fileEntityArgs[0] = String.valueOf(numArgs);
      fileEntityArgs[1] = "0";
      // The two placeholders take "2" for response_version and "0" for
      // manifest_request_time_stamp. Actions and thumbnails on the remaining files are cleared.
      db.execSQL("UPDATE FileEntity SET actions_json = null , response_version = ? , thumbnail = null , manifest_request_time_stamp = ? ", fileEntityArgs);
      // Repeats the folder re-parent-then-delete pair from the 21020000 step, in the same order
      // and for the same reason.
      db.execSQL("UPDATE FolderEntity SET parent = ?  WHERE  parent = ?  AND external_site IS NOT NULL ", new String[] { "A360_Android_root_storage_ID", "0" });
      db.execSQL("DELETE FROM FolderEntity WHERE NOT ( parent = ?  AND external_site IS NOT NULL) ", new String[] { "A360_Android_root_storage_ID" });
      db.execSQL("UPDATE FolderEntity SET thumbnail = null ");
    } 
    if (oldVersion < 21520000) {
      AppUtils.addTextColumn(db, "SheetEntity", "extensions");
      AppUtils.addTextColumn(db, "SheetEntity", "download_animation_file_data");
    } 
    if (oldVersion < 31000000) {
      AppUtils.addColumnIfMissing(db, "HubEntity", "hubId", "TEXT");
      AppUtils.addColumnIfMissing(db, "HubEntity", "product", "TEXT");
      AppUtils.addColumnIfMissing(db, "HubEntity", "created_ms", "NUMBER");
      AppUtils.addColumnIfMissing(db, "ProjectEntity", "shareFileAllowed", "INTEGER");
      AppUtils.addColumnIfMissing(db, "FileEntity", "space_id", "TEXT");
    } 
    if (oldVersion < 37100000) {
      AppUtils.addColumnIfMissing(db, "FolderEntity", "community_type", "NUMBER");
      AppUtils.addColumnIfMissing(db, "FileEntity", "community_type", "NUMBER");
      AppUtils.addColumnIfMissing(db, "ProjectEntity", "community_type", "NUMBER");
    } 
  }
  
  /**
   * Any downgrade discards all tables through dropAllTableAndRecreate; no downgrade steps are
   * attempted column by column.
   */
  @Override
  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) { dropAllTableAndRecreate(db); }
  
  // Removes cached files that are not kept offline, external-site files and public-hub placeholders.
  public static void purgeStaleFiles(SQLiteDatabase db) {
    // All three conditions must hold: the row is not offline-ready or is a sample, its
    // upload_status is one of the five listed status strings, and LAST_ACCESSED is "0". A NULL
    // IS_READY_FOR_OFFLINE makes "!=" unknown, so such a row matches only through
    // sample_is_sample. A NULL upload_status never matches. A PENDING, never-accessed, non-offline
    // file is removed.
    db.execSQL("DELETE FROM FileEntity WHERE (IS_READY_FOR_OFFLINE != ? OR sample_is_sample = ?) AND upload_status IN (?,?,?,?,?)  AND LAST_ACCESSED = ? ", new String[] { "1", "1", UploadStatus.NONE
          
          .getStatusStr(), UploadStatus.PENDING.getStatusStr(), UploadStatus.SYNCING.getStatusStr(), UploadStatus.FAILED.getStatusStr(), UploadStatus.ALREADY_EXISTS.getStatusStr(), "0" });
    // Unlike the first delete, this removes every external-site file regardless of offline, upload
    // or access state.
    db.execSQL("DELETE FROM FileEntity WHERE external_site IS NOT NULL ");
    db.execSQL("DELETE FROM FileEntity WHERE hub_id = ? ", new String[] { "DUMMY_PUBLIC_HUB_ID" });
  }
}
