/*
 * Maps file extensions and MIME types to thumbnails, short labels and model or non-model groups
 * for storage listings. Two static maps are built lazily: one from lowercase extension to
 * FileType, filled on the first thumbnail lookup, and one from long extensions to short labels,
 * filled on the first getCustomExtension call. registerFileTypeExtensions writes into the type
 * map, so the map must already exist when it runs. The model and non-model checks read JSON lists
 * of extensions from the application's preferences. setIsModelByExtension uses the model check to
 * tag an entity with a translated format and then insert it through an async query handler.
 */
package com.evrinex.a360.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.base.fragments.storage.cell.FileAsyncQueryHandler;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import app.media.MimeTypeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class FileExtensionUtils {

    /**
     * Date pattern with day, abbreviated month, four-digit year and 24-hour time, available to
     * subclasses and to this package.
     */
    protected static final String DATE_FORMAT = "dd MMM yyyy, HH:mm";
    /**
     * Key is the lowercase extension; stays null until the first
     * getFileDefaultThumbnailByExtension call fills it.
     */
    private static HashMap<String, FileType> mFileTypesMap;
    /**
     * These three constants hold MIME type strings, which getLogicalExtensionByMimeType maps to
     * f3d, f2d and f2t.
     */
    public static final String FUSION_F3D_EXTENSION = "application/vnd.autodesk.fusion360";
    public static final String FUSION_F2D_EXTENSION = "application/vnd.autodesk.fusiondoc";
    public static final String FUSION_F2T_EXTENSION = "application/vnd.autodesk.fusiondrawingtemplate";
    /**
     * Key is the lowercase long extension, value the short label; stays null until
     * getCustomExtension first runs.
     */
    private static HashMap<String, String> mCustomExtensions;
    /**
     * Token passed to startInsert, which the handler's completion callback receives so it can tell
     * this insert apart from others.
     */
    private static final int SET_MODEL_FIELDS_TOKEN = 1;

    /**
     * Register file type for a set of extensions.
     *
     * @param pFiletype   - file type
     * @param pExtensions - an array of all basic extensions of the file type.
     */
    public static void registerFileTypeExtensions(FileType pFiletype, String... pExtensions) {
        // Keys are lowercased so lookups ignore case, and registering an extension again replaces
        // its earlier type.
        for (String extension : pExtensions) {
            mFileTypesMap.put(extension.toLowerCase(), pFiletype);
        }
    }

    /**
     * Wraps MimeTypeUtils#getFileExtension
     *
     * @param pFileName The full name of the file with extension
     * @param pMimeType The mimeType
     * @return String The file extension
     */
    public static String getFileExt(final String pFileName, String pMimeType) {
        return MimeTypeUtils.getFileExtension(pFileName, pMimeType);
    }

    /**
     * Wraps MimeTypeUtils#getFileExtension
     *
     * @param pFileEntity The FileEntity
     * @return String The file extension
     */
    public static String getFileExt(final FileEntity pFileEntity) {
        // Uses the entity's raw MIME type field, not getMimeType().
        return getFileExt(pFileEntity.name, pFileEntity.mimeTypeRaw);
    }

    public static String getCustomExtension(final String fileExt) {
        // Built on the first call and reused after that.
        if (mCustomExtensions == null) {
            final HashMap<String, String> customExtensions = new HashMap<>();
            customExtensions.put("cam360", "cam");
            customExtensions.put("fdoc360", "fdoc");
            customExtensions.put("fusion360", "f360");
            customExtensions.put("pub360", "pub");
            customExtensions.put("sim360", "sim");
            customExtensions.put("simulation360", "sim");
            customExtensions.put("lagoa", "lag");
            customExtensions.put("sldasm", "asm");
            customExtensions.put("sldprt", "prt");
            customExtensions.put("catpart", "cat");
            customExtensions.put("catproduct", "cat");
            customExtensions.put("gbxml", "gbx");
            customExtensions.put("instruction", "inst");
            customExtensions.put("instructionx", "inst");
            customExtensions.put("model", "mod");
            customExtensions.put("session", "sess");
            customExtensions.put("pages", "page");
            customExtensions.put("numbers", "num");
            customExtensions.put("movie", "mov");
            customExtensions.put("mpega", "mpg");
            customExtensions.put("mhtml", "mht");
            customExtensions.put("onetoc2", "one");
            mCustomExtensions = customExtensions;
        }
        String customExt;
        // The lookup uses the lowercased key, but an unmapped extension comes back in its original
        // case: CATPart gives cat, while STEP stays STEP. A null argument throws
        // NullPointerException.
        if ((customExt = mCustomExtensions.get(fileExt.toLowerCase())) != null) {
            return customExt;
        }
        return fileExt;
    }

    /**
     * Gets the default thumbnails by file extension
     *
     * @return The default thumbnail for the extension
     */
    public static IndexedFlag getFileDefaultThumbnailByExtension(final String fileName, final ViewMode viewMode) {
        // No source is passed, so an empty or null name here always gives the OTHERS thumbnail.
        return getFileDefaultThumbnailByExtension(fileName, viewMode, null);
    }

    public static IndexedFlag getFileDefaultThumbnailByExtension(final String pFileName,
                                                                 final ViewMode viewMode,
                                                                 final StorageEntity.EntitySource source) {
        if (mFileTypesMap == null) {
            mFileTypesMap = new HashMap<>();

            registerFileTypeExtensions(FileType.IMAGES,
                    "WEBP", "IMAGE", "art", "bmp", "dib", "exif", "gif", "ief", "jfif", "jpe", "jpeg", "jpg", "mac", "n", "pbm", "pct", "pgm",
                    "pic", "pict", "png", "pnm", "ppm", "psd", "qti", "qtif", "raw", "rgb", "svg", "svgz", "tif", "tiff", "wbmp", "xbm", "xpm",
                    "xwd");

            registerFileTypeExtensions(FileType.VIDEO,
                    "AVI", "MOV", "MPEG", "MPG", "WMV", "MP3", "WAV", "MP4", "VIDEO", "3g2", "3gp", "asx", "avx", "divx", "dv", "dvi", "f4v", "flc",
                    "fli", "flv", "mov", "movie", "mp4", "mpe", "mpeg", "mpg", "mpv2", "ogg", "qt", "rm", "webm");

            // Registration order decides extensions listed under two types because the later call
            // wins, so mp3 and wav, listed for VIDEO above, end up as AUDIO.
            registerFileTypeExtensions(FileType.AUDIO,
                    "aac", "abs", "aif", "aifc", "aiff", "asf", "au", "kar", "m3u", "mid", "midi", "mp1", "mp2", "mp3", "mpa", "mpega", "pls", "ra",
                    "smf", "snd", "ulw", "wav");


            registerFileTypeExtensions(FileType.DOCS, "DOC", "DOCX", "DOCM", "TXT", "RTF", "dot", "dotm", "dotx", "odt", "props", "sql", "sxw",
                    "tika", "wps", "PAGES");
            registerFileTypeExtensions(FileType.SPREADSHEETS, "XLS", "XLSX", "XLSM", "CSV", "numbers", "ods", "prn", "slk", "sxc", "xla", "xlam", "xll",
                    "xls", "xlsb", "xlsm", "xlsx", "xlt", "xltm", "xltx", "xlw");

            registerFileTypeExtensions(FileType.EXTERNAL3D, "3DM", "CATPART", "CATPRODUCT", "CGR", "dae", "dlv3", "EXP", "FBX", "G",
                    "gbxml", "IFC", "instructionx", "lll", "INSTRUCTION", "JT", "MODEL", "OBJ", "SAB", "NEU", "SESSION", "SKP", "STE", "STEP", "STP", "STL", "STLA",
                    "STLB", "VTFX", "WIRE", "X_B", "X_T", "XPR", "XAS", "SAT");
            registerFileTypeExtensions(FileType.EXTERNAL2D, "IGS", "IGES", "IGE");

            registerFileTypeExtensions(FileType.PRES,
                    "PPT", "PPTX", "odp", "pot", "potm", "potx", "ppa", "pps", "ppsm", "ppsx", "sxi", "pptm", "KEY");

            registerFileTypeExtensions(FileType.PDF, "PDF", "ps");

            registerFileTypeExtensions(FileType.AUTOCAD, "DWT", "dxf");
            registerFileTypeExtensions(FileType.DWG, "dwg");
            registerFileTypeExtensions(FileType.REVIT, "rvt", "rvtx");
            registerFileTypeExtensions(FileType.FORCEEFFECT, "afe", "afef", "afem");
            registerFileTypeExtensions(FileType.DWF, "dwf", "dwfx");
            registerFileTypeExtensions(FileType.SIM360, "simulation360", "SIM", "sim360");
            registerFileTypeExtensions(FileType.SOLIDWORKSASM, "SLDASM", "asm");
            registerFileTypeExtensions(FileType.SOLIDWORKSPRT, "SLDPRT", "PRT");
            registerFileTypeExtensions(FileType.LAGOA, "smb", "SMT", "lagoa");
            registerFileTypeExtensions(FileType.RECAP, "RCP");
            registerFileTypeExtensions(FileType.THREEDS, "3DS");
            registerFileTypeExtensions(FileType.FUSION3D, "f3d");
            registerFileTypeExtensions(FileType.FUSION2D, "f2d");
            registerFileTypeExtensions(FileType.FUSION2T, "f2t");
            registerFileTypeExtensions(FileType.FUSION, "cam360", "fdoc360", "fusion360", "pub360", "f3z");
            registerFileTypeExtensions(FileType.INVENTOR, "ipj", "IAM", "IDW", "IPT");
            registerFileTypeExtensions(FileType.NAVISWORKS, "nwc", "NWD");
            registerFileTypeExtensions(FileType.ARCHIVE, "bz", "gz", "iso", "jar", "rar", "tar", "tgz", "zip");
        }
        // An empty or null name gives the Fusion thumbnail only when the source is Fusion; an
        // empty name from any other source finds no entry and falls through to OTHERS.
        if (TextUtils.isEmpty(pFileName) && StorageEntity.EntitySource.Fusion.equals(source)) {
            return FileType.FUSION.getThumbnail(viewMode);
        } else if (pFileName != null) {
            // The whole argument, lowercased, is the key, so it must be a bare extension: "STL"
            // finds EXTERNAL3D, while "part.STL" finds nothing and gets OTHERS.
            final FileType fileType = mFileTypesMap.get(pFileName.toLowerCase());
            if (fileType != null) {
                return fileType.getThumbnail(viewMode);
            }
        }
        return FileType.OTHERS.getThumbnail(viewMode);
    }

    public static String getLogicalExtensionByMimeType(final FileEntity fileEntity) {
        // Starts empty, so a null entity or any unlisted MIME type returns the empty string.
        String logicalExt = "";
        if (fileEntity != null) {
            switch (fileEntity.getMimeType()) {
                case FileExtensionUtils.FUSION_F3D_EXTENSION:
                    logicalExt = "f3d";
                    break;
                case FileExtensionUtils.FUSION_F2D_EXTENSION:
                    logicalExt = "f2d";
                    break;
                case FileExtensionUtils.FUSION_F2T_EXTENSION:
                    logicalExt = "f2t";
                    break;
                default:
                    break;
            }
        }
        return logicalExt;
    }

    /**
     * Wraps MimeTypeUtils#getMimeType
     *
     * @param pFileEntity The FileEntity
     * @return String The mimeType of the file
     */
    public static String getMimeTypeFromFile(final FileEntity pFileEntity) {
        return MimeTypeUtils.getMimeType(pFileEntity);
    }

    /**
     * Derives the extension from name and MIME type, then compares it, ignoring case, with each
     * entry of a JSON string array stored in preferences under the given string resource id.
     */
    public static boolean isExtensionInGroup(final String pFileName, final String pMimeType, final Context pContext,
                                             final int pGroupExtensionsArrayId) {
        final String fileExt = getFileExt(pFileName, pMimeType);
        // The cast requires the application context to be an A360Application; any other type
        // throws ClassCastException.
        final A360Application application = (A360Application) pContext.getApplicationContext();
        if (!TextUtils.isEmpty(fileExt) && application != null) {
            try {
                final ArrayList<String> extensions =
                        com.evrinex.helpers.CommonUtils.listFromJson(application.getPrefs().getString(pGroupExtensionsArrayId, null),
                                String.class);
                for (String extension : extensions) {
                    if (extension.equalsIgnoreCase(fileExt)) {
                        return true;
                    }
                }
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isModelExtension(final FileEntity pFileEntity, final Context pContext) {
        // A null entity returns false without using the context.
        return pFileEntity != null && isExtensionInGroup(pFileEntity.name, pFileEntity.getMimeType(), pContext,
                R.string.supported_model_extensions);
    }

    public static boolean isNonModelExtension(final FileEntity pFileEntity, final Context pContext) {
        return pFileEntity != null && isExtensionInGroup(pFileEntity.name, pFileEntity.getMimeType(), pContext,
                R.string.supported_non_model_extensions);
    }

    public static boolean isDownloadRequiredForSharing(final FileEntity pFileEntity, final Context pContext) {
        // All non-model files require download when sharing
        return isNonModelExtension(pFileEntity, pContext);
    }

    public static boolean isSupportedImage(final FileEntity pFileEntity) {
        // Both the MIME type test and a match of the lowercased extension in
        // MimeTypeUtils.imageExtensions are required; a null extension returns false.
        if (pFileEntity != null && (pFileEntity.getMimeType().startsWith("image/") ||
                pFileEntity.getMimeType().equals("application/image"))) {
            final String extension = MimeTypeUtils.getFileExtension(pFileEntity.name,
                    pFileEntity.mimeTypeRaw);
            return extension != null &&
                    MimeTypeUtils.imageExtensions.get(extension.toLowerCase()) != null;
        }

        return false;
    }

    /**
     * Returns a file without an extension
     *
     * @param pFile File name
     * @return Passed file without an extension
     */
    public static String getFileWithoutExt(final String pFile) {
        if (TextUtils.isEmpty(pFile)) {
            return pFile;
        }
        final int pos = pFile.lastIndexOf('.');
        // A dot at index 0 or no dot at all leaves the name whole, so ".gitignore" is returned as
        // is and "a.b.txt" becomes "a.b".
        if (pos <= 0) {
            return pFile;
        }
        return pFile.substring(0, pos);
    }

    /**
     * Checks whether the file name ends with an assembly extension
     *
     * @param pFileName the file name
     * @return true if the file is an assembly
     */
    public static boolean isAssemblyFile(final String pFileName) {
        if (pFileName != null) {
            final String extension = pFileName.toLowerCase();
            // Only .iam needs the dot; the other suffixes match without one, so any name ending in
            // asm returns true, including one ending in sldasm.
            return extension.endsWith(".iam") || extension.endsWith("sldasm") || extension.endsWith("asm") || extension.endsWith("catproduct");
        }

        return false;
    }

    /**
     * Provide a supported format for proper size of extension string
     *
     * @param pResources        PassedResources instance
     * @param pGridView         Used to know what view is using the cell
     * @param pExtensionLabel   Proposed extension string
     * @param pFileTypeTextView TextView itself
     */
    public static void scaleFileTypeExt(final Resources pResources, final boolean pGridView, final String pExtensionLabel,
                                        final TextView pFileTypeTextView) {
        final float fileTypeExtSize;
        if (pGridView) {
            fileTypeExtSize =
                    pResources.getDimension(R.dimen.component_storage_file_cell_grid_filetype_ext_size);
        } else {
            fileTypeExtSize =
                    pResources.getDimension(R.dimen.component_storage_file_cell_list_filetype_ext_size);
        }
        float decreaseCoefficient;
        final int visibleLettersAllowed = 4; // allow text field to display up to 4 chars equal scaled size
        if (pExtensionLabel.length() > visibleLettersAllowed) {
            // Labels longer than four characters shrink in proportion so they fit roughly four
            // characters' width: a 5-character label with a base of 20px gets 4*20/5 = 16px.
            decreaseCoefficient = visibleLettersAllowed * fileTypeExtSize / pExtensionLabel.length();
        } else {
            decreaseCoefficient = fileTypeExtSize;
        }
        // getDimension already returns pixels, which is why the unit is COMPLEX_UNIT_PX.
        pFileTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, decreaseCoefficient);
    }

    public static boolean isSupportedVideo(String pFileName) {
        final HashMap<String, String> audioExtensions = MimeTypeUtils.audioExtensions;
        // The lowercased argument itself is the key looked up in MimeTypeUtils.audioExtensions, so
        // a bare extension is expected; null returns false.
        return pFileName != null && audioExtensions.get(pFileName.toLowerCase()) != null;
    }

    public static void setIsModelByExtension(final FileEntity fileEntity, final Context context) {

        // Only entities whose extension is in the model group get tagged, and the stored format
        // name is matched ignoring case: Firefly becomes FYSC and LMV stays LMV.
        if (FileExtensionUtils.isModelExtension(fileEntity,
                context) && context != null) {
            final A360Application app = ((A360Application) context.getApplicationContext());
            // A missing or empty format preference leaves the entity unchanged and inserts
            // nothing.
            if (app != null && !TextUtils.isEmpty(app.getPrefs().getString(R.string.nitrogen_translated_format, null))) {
                final String modelType = app.getPrefs().getString(R.string.nitrogen_translated_format, null);
                if (!TextUtils.isEmpty(modelType)) {
                    if (modelType.equalsIgnoreCase("Firefly")) {
                        fileEntity.translatedFormats = FileEntity.ModelType.FYSC.name();
                    } else if (modelType.equalsIgnoreCase("LMV")) {
                        fileEntity.translatedFormats = FileEntity.ModelType.LMV.name();
                    }
                    // setModelFields and the insert run even when the format matched neither name,
                    // leaving translatedFormats as it was; the insert goes asynchronously through
                    // the content resolver to FileEntity.CONTENT_URI.
                    fileEntity.setModelFields();
                    FileAsyncQueryHandler fileAsyncQueryHandler = new FileAsyncQueryHandler(
                            context.getContentResolver());
                    fileAsyncQueryHandler.startInsert(SET_MODEL_FIELDS_TOKEN, null, FileEntity.CONTENT_URI,
                            fileEntity.toContentValues());
                }
            }
        }
    }

}
