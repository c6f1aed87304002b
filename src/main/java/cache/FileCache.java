package cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.imageloader.ProgressListener;

/** The image loader's disk cache: one file per image address. */
public interface FileCache {
    File getFile(String url);

    /** Stores the stream under the address; false when it was stopped or failed. */
    boolean write(String imageUri, InputStream imageData, ProgressListener listener) throws IOException;
}
