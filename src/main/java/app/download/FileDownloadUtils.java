package app.download;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.ThumbnailWithRefreshData;

import java.io.File;

public abstract class FileDownloadUtils {
/**
* Clear all information about file download from the db and local file system
*
* @param fileEntity file entity that should be cleaned
*/
public static void resetFileDownloadState(final FileEntity fileEntity, final ContentResolver contentResolver, final boolean cleanDB) {
// Sheets are reset first, so their files and cached thumbnails are cleared even when cleanDB is
// false.
clearThumbnailCache(fileEntity, contentResolver, cleanDB);

/* delete local file */
final Integer zeroValue = 0;
final String fileName = fileEntity.name;
final String mFileDownloadLocalPath = fileEntity.localDownloadPath;
// Deletion is asynchronous, so the file may still exist when this method returns.
if (mFileDownloadLocalPath != null && !mFileDownloadLocalPath.isEmpty()) {
DeleteFileTask deleteFileTask = new DeleteFileTask();
String[] params = {mFileDownloadLocalPath};
deleteFileTask.execute(params);
}

if (cleanDB) {
final ContentValues contentValues = new ContentValues();
contentValues.put("last_sync", zeroValue);
contentValues.put("sheet_download_status_json", "");
contentValues.put("manifest_request_time_stamp", zeroValue);
contentValues.put("NOTIFY_WHEN_READY", zeroValue);
contentValues.put("LOCAL_URI", "");
contentValues.put("IS_READY_FOR_OFFLINE", false);
contentValues.put("MODIFIED_MS_AT_DOWNLOAD", zeroValue);
contentValues.put("VERSION_ID_AT_DOWNLOAD", "");
contentValues.put("IS_OFFLINE_BY_DEMAND", false);
contentValues.put("local_download_path", "");
// The id is bound for an exact match, so a % or _ inside it is taken literally.
contentResolver.update(FileEntity.CONTENT_URI, contentValues, "_id =? ", new String[]{fileEntity.id});
}
}

public static void clearThumbnailCache(FileEntity fileEntity, final ContentResolver contentResolver, final boolean cleanDB) {
// A null entity leaves everything untouched.
if (fileEntity == null) {
return;
}
Cursor cursor = null;
final String[] FILE_PROJECTION = {"local_uri", "_id", "file_id", "thumbnails_as_json"};

try {
Uri uri = Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=");
cursor = contentResolver.query(uri, FILE_PROJECTION, "file_id =? ", new String[]{fileEntity.id}, null);

while (cursor != null && cursor.moveToNext()) {
final SheetEntity sheetEntity = BaseEntity.createFromCursor(SheetEntity.class, cursor);
if (sheetEntity != null) {
resetSheetDownloadState(sheetEntity, contentResolver, cleanDB);

if (sheetEntity.thumbnails != null) {
for (final ThumbnailWithRefreshData thumbnail : sheetEntity.thumbnails) {
if (!TextUtils.isEmpty(thumbnail.url)) {
// This throws when the image loader is unconfigured, but only once a sheet has a non-empty
// thumbnail URL.
MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
// clear the memory image cache
memoryCache.remove(thumbnail.url);
}
}
}
}
}
} finally {
com.evrinex.helpers.CommonUtils.closeQuietly(cursor);
}
}

/**
* Clear all information about sheet download from the db and local file system
*
* @param sheetEntity sheet entity that should be cleaned
*/
public static void resetSheetDownloadState(final SheetEntity sheetEntity, final ContentResolver contentResolver, final boolean cleanDB) {
/* delete local file */
final Integer zeroValue = 0;
// Sheet rows are matched on both their own id and the file id.
final String localUri = sheetEntity.localUri;
if (localUri != null && !localUri.isEmpty()) {
DeleteFileTask deleteFileTask = new DeleteFileTask();
String[] params = {localUri};
deleteFileTask.execute(params);
}

if (cleanDB) {
final ContentValues sheetContentValues = new ContentValues();
sheetContentValues.put("download_id", zeroValue);
sheetContentValues.put("download_status", zeroValue);
sheetContentValues.put("local_uri", "");
sheetContentValues.put("download_fail_reason", "");
sheetContentValues.put("nodes_local_uri", "");
sheetContentValues.put("view_local_uri", "");
contentResolver.update(SheetEntity.CONTENT_URI, sheetContentValues, "_id =? AND file_id =? ", new String[]{sheetEntity.id, sheetEntity.fileId});
}

}

/**
* Check if downloading the requested size would exceed the download storage limit.
*
* @param context         current running context.
* @param minSizeRequired minimum size required for download.
* @return true if the remaining storage is not larger than the requested size plus a reserve, false otherwise.
*/

public static boolean isStorageLimitReached(final DownloadFileService context, final long minSizeRequired) {

// The downloads directory may hold at most 1000 MB.
long maxFusionComsumedStorageInMegabyte = 1000;

File fileStorageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
long currentFusionStorageSizeInMegabyte = 0;
final long oneMegabyteToBytesMultiply = 1024 * 1024;
final long extraSpaceNumOfBytes = 10000000;

// With external storage unavailable the directory is null and usage counts as zero.
if (null != fileStorageDir) {
long fileStorageDirSizeInBytes = 0;
// Only top-level entries are summed, and a null listing counts as zero.
File[] files = fileStorageDir.listFiles();
if (null != files) {
for (final File file : files) {
fileStorageDirSizeInBytes += file.length();
}
}

// Integer division rounds down, e.g. 1,572,864 bytes counts as 1 MB.
currentFusionStorageSizeInMegabyte = fileStorageDirSizeInBytes / oneMegabyteToBytesMultiply;
}

/* Check if the requested package reaches the max size defined */
long remainingFusionSizeMegabyte = maxFusionComsumedStorageInMegabyte - currentFusionStorageSizeInMegabyte;
// A reserve of 10,000,000 bytes is added, e.g. 5,000,000 requested gives 15,000,000 / 1,048,576 =
// 14 MB.
long requestedFusionSizeMegabyte = (minSizeRequired + extraSpaceNumOfBytes) / oneMegabyteToBytesMultiply;
// With 990 MB used, 10 remain and 14 are needed, so the limit counts as reached. Equality counts
// as reached too.
return remainingFusionSizeMegabyte <= requestedFusionSizeMegabyte;
}


}
