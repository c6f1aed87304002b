/*
 * Stores streamed data as files named by the hash code of their URI. write copies the stream into
 * a .tmp file beside the target, reporting progress after each chunk. Only a copy that reached the
 * end of the stream is renamed onto the target; in every other case, including exceptions, the
 * temp file is deleted and false is returned. fileFor chooses the primary directory, or the
 * fallback when the primary is missing and cannot be created.
 */
package app.filecache;

import com.nostra13.universalimageloader.utils.IoUtils;
import app.network.SocketPlatformAdapter;

import android.graphics.Bitmap;

import cache.FileCache;

import com.launchdarkly.sdk.android.o0_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamCache implements FileCache {
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    /**
     * 32768 bytes, used both as the output stream buffer and as the size of each read chunk.
     */
    public final int bufferSize;
    public final SocketPlatformAdapter fileNameGenerator;
    public final File directory;
    public final File fallbackDirectory;

    public FileStreamCache(File cacheDir, File fallbackDir, SocketPlatformAdapter fileNameGenerator) {
        this.bufferSize = 32768;
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }
        this.directory = cacheDir;
        this.fallbackDirectory = fallbackDir;
        this.fileNameGenerator = fileNameGenerator;
    }


    @Override
    public File getFile(String url) {
        return fileFor(url);
    }

    @Override
    public boolean write(String imageUri, InputStream imageData, IoUtils.CopyListener listener) throws IOException {
        boolean loaded = false;
        int bufferSize = this.bufferSize;
        File targetFile = fileFor(imageUri);
        File tmpFile = new File(targetFile.getAbsolutePath() + ".tmp");
        try {
            int current = 0;
            OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                // available() only estimates the readable bytes. Zero or less falls back to
                // 512000, so the progress total is always positive; a stream reporting 0 is
                // measured against 512000.
                int total = imageData.available();
                if (total <= 0) total = 512000; // 500 KB default when the size is unknown
                
                final byte[] bytes = new byte[bufferSize];
                int count;
                // The check runs once before reading and after every chunk. A true result stops
                // the copy with count not -1, so the data is discarded.
                if (!o0_2.U(listener, current, total)) {
                    while ((count = imageData.read(bytes, 0, bufferSize)) != -1) {
                        os.write(bytes, 0, count);
                        current += count;
                        if (o0_2.U(listener, current, total)) 
                            break;
                    }
                    // only a copy that reached the end of the stream counts as loaded
                    if (count == -1) {
                        os.flush();
                        loaded = true;
                    }
                }
            } finally {
                o0_2.n(os);
            }
        } finally {
            // A failed rename counts as a failed write, so the temp file is removed and false is
            // returned.
            if (loaded && !tmpFile.renameTo(targetFile)) {
                loaded = false;
            }
            if (!loaded) {
                tmpFile.delete();
            }
        }
        return loaded;
    }

    public final File fileFor(String uri) {
        this.fileNameGenerator.getClass();
        // The name is the decimal String.hashCode of the URI and may be negative; a hash of -42
        // gives a file named "-42".
        String currentHash = String.valueOf(uri.hashCode());
        File dest = directory;
        // If the primary directory is missing and cannot be made, the fallback is used when it
        // exists or can be created. Otherwise the path still points into the primary directory.
        if (!dest.exists() && !dest.mkdirs()) {
            if (this.fallbackDirectory != null && (this.fallbackDirectory.exists() || this.fallbackDirectory.mkdirs())) {
                dest = this.fallbackDirectory;
            }
        }
        return new File(dest, currentHash);
    }
}
