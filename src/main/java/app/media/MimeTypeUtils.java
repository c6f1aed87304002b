/*
 * Derives a file's extension and MIME type, and holds fixed sets of extensions. getMimeType tries
 * Android's MimeTypeMap first, then URLConnection's name-based guess, and finally returns
 * application/octet-stream.
 */
package app.media;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evrinex.sdk.model.entities.FileEntity;


import java.net.URLConnection;
import java.util.HashMap;

public abstract class MimeTypeUtils
{
	/**
	 * Keys are lowercase extensions and every value is true, so membership is the only information
	 * these maps carry.
	 */
	public static final HashMap imageExtensions;
	public static final HashMap audioExtensions;

	static
	{
		HashMap hashMap = new HashMap();
		hashMap.put("png", Boolean.valueOf(true));
		hashMap.put("jpg", Boolean.valueOf(true));
		hashMap.put("jpeg", Boolean.valueOf(true));
		hashMap.put("bmp", Boolean.valueOf(true));
		hashMap.put("webp", Boolean.valueOf(true));
		hashMap.put("gif", Boolean.valueOf(true));
		imageExtensions = hashMap;
		hashMap = new HashMap();
		hashMap.put("3gp", Boolean.valueOf(true));
		hashMap.put("mp4", Boolean.valueOf(true));
		hashMap.put("ts", Boolean.valueOf(true));
		hashMap.put("webm", Boolean.valueOf(true));
		hashMap.put("mkv", Boolean.valueOf(true));
		hashMap.put("m4a", Boolean.valueOf(true));
		hashMap.put("aac", Boolean.valueOf(true));
		hashMap.put("flac", Boolean.valueOf(true));
		hashMap.put("mp3", Boolean.valueOf(true));
		hashMap.put("xmf", Boolean.valueOf(true));
		hashMap.put("mxmf", Boolean.valueOf(true));
		hashMap.put("rtttl", Boolean.valueOf(true));
		hashMap.put("rtx", Boolean.valueOf(true));
		hashMap.put("ota", Boolean.valueOf(true));
		hashMap.put("imy", Boolean.valueOf(true));
		hashMap.put("ogg", Boolean.valueOf(true));
		hashMap.put("wav", Boolean.valueOf(true));
		audioExtensions = hashMap;
	}

	public static String getFileExtension(String fileName, String fileMimeTypeRaw)
	{
		// A dot before the last slash does not start an extension, so "dir.v1/readme" gives an
		// empty string.
		if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf('.') < fileName.lastIndexOf('/')) return "";
		int ext = fileName.lastIndexOf('.');
		// A dot at index 0, as in ".profile", is not treated as the start of an extension. A
		// trailing dot, as in "name.", gives an empty extension.
		if (ext > 0) return  fileName.substring(ext + 1);
		// A name without an extension gets "Fusion360" only when the raw MIME type equals the one
		// checked here; otherwise it gets an empty string.
		return (TextUtils.isEmpty(fileMimeTypeRaw) || !fileMimeTypeRaw.equals("application/vnd.autodesk.fusion360")) ? "" : "Fusion360";
	}

	public static String getMimeType(FileEntity fileEntity)
	{
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String ext = getFileExtension(fileEntity.name, fileEntity.mimeTypeRaw).toLowerCase();
		String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
		String filename = "file." + ext;
		if (TextUtils.isEmpty(mimeType))
		{
			try
			{
				// The guess runs on the synthetic name "file." plus the extension. An
				// IndexOutOfBoundsException from it is ignored, so the default applies.
				mimeType = URLConnection.guessContentTypeFromName(filename);
			}
			catch (IndexOutOfBoundsException ex) { }
		}
		return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
	}
}
