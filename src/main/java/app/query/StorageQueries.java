/*
 * Shared query-building pieces for storage tables: a fixed column list, a projection of entity
 * columns with optional table qualification, and WHERE-clause assembly.
 */
package app.query;

import android.text.TextUtils;

import java.util.Arrays;

import app.analytics2.AppUtils;
import com.evrinex.helpers.BundleKeys;

public abstract class StorageQueries extends AppUtils {
   public static final ColumnList EXCLUDED_FILE_COLUMNS = new ColumnList(Arrays.asList(new String[]{"last_sync", "mime_type", "thumbnail", "translated_formats", "version_id", "size_in_bytes", "sheet_download_status_json", "download_activity_to_open", "LAST_ACCESSED", "LOCAL_URI", "IS_READY_FOR_OFFLINE", "MODIFIED_MS_AT_DOWNLOAD", "translation_status", "local_thumbnail", "file_path", "permalink", "sample_analytics_value", "sample_title", "sample_url", "sample_is_sample", "sample_is_aec", "SAMPLE_DESIGN_IS_2D", "public_signed_url", "extended_info_last_update", "request_translation_update", "request_translation_update_result", "request_translation_update_start_time", "messagesRaw", "download_file_data", "local_download_path", "pre_upload_file_request", "is_public_link", "space_id"}));
   public static String alias;
   public static String tableName;

   /**
    * Only the first three columns get the prefix built with BundleKeys.concat; the rest stay
    * unqualified. A null or empty table name gives an empty prefix.
    */
   public static ColumnList getEntityProjection(String tableName) {
      String prefix;
      if(!TextUtils.isEmpty(tableName)) {
         prefix = BundleKeys.concat(tableName, ".");
      } else {
         prefix = "";
      }

      return new ColumnList(Arrays.asList(new String[]{BundleKeys.concat(prefix, "last_update"), BundleKeys.concat(prefix, "_id"),
            BundleKeys.concat(prefix, "hub_id"), "name", "thumbnail", "type", "owner_id", "created_ms", "parent", "storage_type",
            "root_folder_id", "entity_source", "external_site", "actions_json", "IS_SYNCING", "upload_status",
            "SYNCING_TYPE", "owner", "response_version", "last_modified", "community_type"}));
   }

   /**
    * A null or empty where leaves the builder unchanged. Otherwise " WHERE " and the clause are
    * appended, and the leading space lets the clause follow the previous text directly.
    */
   public static void appendWhereClause(StringBuilder builder, String where) {
      // replace removes every "StorageEntity." or "StorageSearchEntity." prefix in the clause, not
      // only the hub_id one, so "StorageEntity.hub_id = ? AND StorageEntity.name = ?" becomes
      // "hub_id = ? AND name = ?".
      if(!TextUtils.isEmpty(where)) {
         // hub_id columns are referenced without their table prefix
         if(where.contains("StorageEntity.hub_id")) {
            where = where.replace("StorageEntity.", "");
         }

         if(where.contains("StorageSearchEntity.hub_id")) {
            where = where.replace("StorageSearchEntity.", "");
         }

         builder.append(" WHERE ");
         builder.append(where);
      }

   }
}
