/*
 * Uploads a local file in numbered parts through signed URLs. The constructor takes the part size
 * and concurrency limit from preferences cached on the shared SdkAppInfo and starts a 10-thread
 * pool. uploadBatch runs over consecutive part ranges from 1, reusing the first batch's upload key
 * and appending ETags to s3Response; a failure nulls it so later batches return at once.
 */
package app.network3;

import android.os.Bundle;

import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.requests.UploadFileNovaResponse;
import com.evrinex.sdk.model.responses.UploadFileS3Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import client.ApiConfig;
import okhttp3.Response;

public final class MultipartUploader {
    public final A360NetworkClient error;
    public final Bundle extras;
    public final File sourceFile;
    public File tempFile;
    public final ArrayList parts;
    public final UploadFileNovaResponse novaResponse;
    public final ExecutorService executor;
    public final long partSizeBytes;
    public final int maxConcurrentParts;
    public int activePartCount;
    public UploadFileS3Response s3Response;

    public MultipartUploader(
            UploadFileNovaResponse novaResponse,
            String sourcePath,
            File targetFile,
            Bundle extras,
            A360NetworkClient error
    ) {
        this.error = error;
        this.extras = extras;
        this.novaResponse = novaResponse;
        this.parts = new ArrayList();

        // Part size in megabytes, read from the preferences on first use
        SdkAppInfo sdk = SdkAppInfo.getInstance();
        // Zero on the shared instance means not yet read; the default 5 gives partSizeBytes 5 ×
        // 1024 × 1024 = 5,242,880, and later uploaders reuse the cached count.
        if (sdk.tokenRetryCount == 0) {
            Map all = sdk.preferences.preferences.getAll();
            Object cfg = all.get("upload_file_part_limit");
            if (cfg == null) cfg = 5;
            sdk.tokenRetryCount = (Integer) cfg;
        }
        this.partSizeBytes = 1024L * 1024L * (long) sdk.tokenRetryCount;

        // Concurrent part limit, read from the preferences on first use
        SdkAppInfo sdk2 = SdkAppInfo.getInstance();
        // Same caching on the shared instance, with 20 as the default when the preference is
        // absent.
        if (sdk2.refreshRetryCount == 0) {
            Map all = sdk2.preferences.preferences.getAll();
            Object cfg = all.get("concurrent_part_upload_limit");
            if (cfg == null) cfg = 20;
            sdk2.refreshRetryCount = (Integer) cfg;
        }
        this.maxConcurrentParts = sdk2.refreshRetryCount;

        this.sourceFile = new File(sourcePath);
        this.executor = Executors.newFixedThreadPool(10);
    }

    /**
     * Deletes children depth first and stops at the first one that fails, so a directory is
     * removed only after all its contents; any exception is printed and yields false.
     */
    public static boolean deleteRecursively(File f) {
        try {
            if (f.isDirectory()) {
                String[] children = f.list();
                if (children != null) {
                    for (String child : children) {
                        boolean success = deleteRecursively(new File(f, child));
                        if (!success) {
                            return false;
                        }
                    }
                }
            }
            return f.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Uploads the parts firstPart .. firstPart + count - 1 (numbered from 1): asks the upload URL
     * for their signed URLs (with the upload key of the earlier batches), PUTs each part to its URL
     * at most 10 at a time and keeps the ETags in part order in s3Response. A failed batch leaves
     * s3Response null, and the later batches then do nothing.
     */
    public void uploadBatch(int firstPart, int count) {
        // The first batch always runs; a later batch after a failed one is skipped.
        if (firstPart > 1 && s3Response == null) {
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putInt("parts", count);
            params.putInt("firstPart", firstPart);
            // Only batches after the first send uploadKey, taken from the first batch's response.
            if (s3Response != null) {
                params.putString("uploadKey", s3Response.getUploadKey());
            }
            UploadFileS3Response batch;
            // extras are copied into a fresh Bundle for each request, and the response is closed
            // when the block ends.
            try (Response response = error.sendRequest(novaResponse.url, params, "GET", new Bundle(extras))) {
                batch = response != null && response.isSuccessful()
                        ? ApiConfig.mapper.readValue(response.body().string(), UploadFileS3Response.class) : null;
            }
            // A failed status, a missing response or fewer URLs than parts all count as a failed
            // batch.
            if (batch == null || batch.getUrls() == null || batch.getUrls().size() < count) {
                s3Response = null;
                return;
            }
            List<Future<String>> etags = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                final String url = batch.getUrls().get(i);
                // Parts are numbered from 1 but stored from index 0: firstPart 11 with i 0 reads
                // parts index 10.
                final String part = (String) parts.get(firstPart - 1 + i);
                etags.add(executor.submit(() -> {
                    Bundle body = new Bundle();
                    body.putString("file", part);
                    try (Response put = error.sendRequest(url, body, "PUT", new Bundle())) {
                        return put != null && put.isSuccessful() ? put.header("ETag") : null;
                    }
                }));
            }
            // The first good batch becomes the result, cleared of ETags and given the source
            // file's length; later batches only append to it.
            if (s3Response == null) {
                s3Response = batch;
                s3Response.getEtags().clear();
                s3Response.setSize(sourceFile.length());
            }
            // Futures are awaited in submission order so ETags land in part order; one null ETag
            // discards the whole result.
            for (Future<String> etag : etags) {
                String value = etag.get();
                if (value == null) {
                    s3Response = null;
                    return;
                }
                s3Response.addEtag(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            s3Response = null;
        }
    }
}
