/*
 * Serves files over HTTP with NanoHTTPD from a root folder on disk, copying each requested file
 * from the app's "viewer" asset folder into that root the first time it is asked for. serve logs
 * the request unless quiet and passes it to respond. respond answers a CORS preflight directly and
 * otherwise calls defaultRespond, which cleans the path, makes sure a copy exists via canServeUri,
 * redirects bare directory paths and hands files to serveFile for ETag and byte-range handling.
 * The data sub-folder under the root is cleared apart from the rest of the copied viewer files.
 */
package com.evrinex.lmv.bridge;

import android.content.Context;
import android.content.res.AssetManager;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.IStatus;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import fi.iki.elonen.WebServerPlugin;
import fi.iki.elonen.WebServerPluginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

public class LocalWebServer extends NanoHTTPD {
    /**
     * Set by createServer to the server it builds, replacing any earlier one.
     */
    static LocalWebServer mInstance = null;
    /**
     * Seconds sent as Access-Control-Max-Age on CORS responses; 151200 seconds is 42 hours.
     */
    private static final int MAX_AGE = 151200;
    /**
     * Used for Access-Control-Allow-Headers when the system property named below is not set.
     */
    private static final String DEFAULT_ALLOWED_HEADERS = "origin,accept,content-type";
    private static final String TAG = LocalWebServer.class.getSimpleName();
    private static final String ACCESS_CONTROL_ALLOW_HEADER_PROPERTY_NAME = "AccessControlAllowHeader";
    private static final String ALLOWED_METHODS = "GET, POST, PUT, DELETE, OPTIONS, HEAD";

    /**
     * Static, so a plugin registered for a mime type applies to every server instance; keys are
     * mime strings as returned by NanoHTTPD.getMimeTypeForFile.
     */
    private static Map<String, WebServerPlugin> mimeTypeHandlers = new HashMap<>();
    /**
     * Held weakly so the server does not keep the Context alive; once it is gone, canServeUri
     * reports nothing as servable and each request gets 404.
     */
    private WeakReference<Context> mContext;

    /**
     * Folder that files are served from and that assets are copied into on first request.
     */
    private File mRootDir;

    /**
     * Sub-folder of the root; clearViewerCache keeps it and clearOfflineDataFiles removes it.
     */
    private File mDataDir;


    /**
     * Origin sent in Access-Control-Allow-Origin; null turns off both preflight handling and CORS
     * headers.
     */
    private String cors;

    /**
     * When false, serve prints each request's method, uri, headers and first parameter values to
     * standard output.
     */
    private boolean quiet;
    /**
     * Creates the root folder and its data sub-folder if missing; the data path is rootFolder +
     * "/" + dataDir, so a dataDir of "data" gives rootFolder/data.
     */
    public LocalWebServer(String host, int port, boolean quiet, String cors, WeakReference<Context> context, String rootFolder, String dataDir) {
        super(host, port);
        this.quiet = quiet;
        this.cors = cors;
        mContext = context;
        mRootDir = new File(rootFolder);

        if(!mRootDir.exists()){
            mRootDir.mkdirs();
        }

        mDataDir = new File(rootFolder+"/"+dataDir);
        if(!mDataDir.exists()){
            mDataDir.mkdirs();
        }
    }

    /**
     * Read on every CORS response, so a change to the system property applies to later responses.
     */
    private String calculateAllowHeaders() {
        return System.getProperty(ACCESS_CONTROL_ALLOW_HEADER_PROPERTY_NAME, DEFAULT_ALLOWED_HEADERS);
    }

    /**
     * Counts the uri as servable when a file exists at root + uri, either already there or copied
     * now from asset "viewer" + uri by createFileFromInputStream. A file already in the root
     * counts even when no asset matches. When nothing is found and a plugin is registered for the
     * uri's mime type, it throws instead of returning false.
     */
    private boolean canServeUri(String uri, File rootDir) {
        boolean canServeUri = false;
        if (mContext.get() == null)
            return canServeUri;
        AssetManager assetManager = mContext.get().getAssets();
        InputStream stream = null;
        try {
            // Offline files are not read from the assets
            if (!uri.contains("OfflineFiles"))
                stream = assetManager.open("viewer" + uri);
        } catch (IOException e) {
            e.getMessage();
        }
        File file = createFileFromInputStream(stream, uri);
        if (file != null && file.exists()) {
            canServeUri = true;
        }
        if (!canServeUri) {
            WebServerPlugin plugin = mimeTypeHandlers.get(NanoHTTPD.getMimeTypeForFile(uri));
            if (plugin != null) {
                // Serving through plugins is not supported
                throw new ClassCastException();
            }
        }
        return canServeUri;
    }

    /**
     * Returns the file at root + uri, copying the stream into it only when that file does not
     * exist yet, so an existing copy is returned unchanged until clearViewerCache removes it.
     * Returns null when the file is missing and there is no stream, or when copying fails; in that
     * case the partial file is deleted so a later request tries the copy again.
     */
    private File createFileFromInputStream(InputStream inputStream, String uri) {
        File newFile = null;
        try {
            newFile = new File(mRootDir.getAbsolutePath() + uri);
            if (!newFile.exists()) {
                // Nothing to copy when the asset could not be opened
                if (inputStream == null) {
                    return null;
                }

                // The parent is the part of uri before its last '/', e.g. "/js/app.js" gives root
                // + "/js".
                File parent = new File(mRootDir.getAbsolutePath() + uri.substring(0, uri.lastIndexOf("/")));
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                OutputStream outputStream = new FileOutputStream(newFile);
                // Copies in 1 KB chunks until read returns 0 or -1.
                byte[] buffer = new byte[1024];
                int length = 0;

                try {
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                } finally {
                    // Closing in finally releases the file handle before the catch below deletes a
                    // partly written file.
                    outputStream.close();
                }
                inputStream.close();
            }
        } catch (IOException e) {
            e.getMessage();
            if (newFile != null) {
                newFile.delete();
            }
            return null;
        } finally {
            // Runs on every path, including the null return and the existing-file case, so the
            // asset stream is closed each time.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    ignored.getMessage();
                }
            }
        }
        return newFile;
    }

    /**
     * Builds the server, stores it in mInstance and returns it without starting it. If
     * ServiceLoader finds any WebServerPluginInfo provider, it throws instead.
     */
    public static LocalWebServer createServer(WeakReference<Context> context, String host, int port, boolean quiet, String cors, String rootFolder, String dataDir) {

        HashMap<String, String> options = new HashMap<String, String>();
        options.put("host", host);
        options.put("port", port + "");
        options.put("quiet", String.valueOf(quiet));
        options.put("home", rootFolder);

        Iterator<WebServerPluginInfo> initializers = ServiceLoader.load(WebServerPluginInfo.class).iterator();
        if (initializers.hasNext()) {
            // Plugin initializers are not supported
            initializers.next().getClass();
            throw new ClassCastException();
        }
        mInstance = new LocalWebServer(host, port, quiet, cors, context, rootFolder, dataDir);

        return mInstance;
    }

    private Response defaultRespond(Map<String, String> headers, IHTTPSession session, String uri) {

        // Remove URL arguments
        uri = uri.trim().replace(File.separatorChar, '/');
        // Drops the query part, e.g. "/index.html?v=2" becomes "/index.html".
        if (uri.indexOf('?') >= 0) {
            uri = uri.substring(0, uri.indexOf('?'));
        }

        // Prohibit getting out of current directory
        if (uri.contains("../")) {
            // Only the literal "../" sequence is checked, after the query has been removed.
            return getForbiddenResponse("Won't serve ../ for security reasons.");
        }

        // Copy from the assets into the root folder if needed
        if (!canServeUri(uri, mRootDir)) {
            // canServeUri both checks and copies, so by the next line the file is in the root
            // folder if it can be served.
            return getNotFoundResponse();
        }
        // File(parent, child) joins the two paths, so a leading '/' in uri still resolves inside
        // the root.
        File f = new File(mRootDir, uri);

        // Browsers get confused without '/' after the
        // directory, send a redirect.
        if (f.isDirectory() && !uri.endsWith("/")) {
            // For example "/docs" gets a redirect with Location "/docs/".
            uri += "/";
            String html = "<html><body>Redirected: <a href=\"" + uri + "\">" +
                    uri + "</a></body></html>";
            Response res = newFixedLengthResponse(Status.REDIRECT, "text/html", html);
            res.addHeader("Location", uri);
            return res;
        }

        String mimeTypeForFile = NanoHTTPD.getMimeTypeForFile(uri);
        WebServerPlugin plugin = mimeTypeHandlers.get(mimeTypeForFile);
        // A registered plugin for this mime type makes the request end in an exception rather than
        // a response.
        if (plugin != null) {
            // Serving through plugins is not supported
            throw new ClassCastException();
        }
        // serveFile assigns a response on every path, so the 404 below is only a fallback.
        Response res = serveFile(uri, headers, f, mimeTypeForFile);
        if (res != null) {
            return res;
        }
        return getNotFoundResponse();
    }

    /**
     * Deletes the contents of aWebSource depth-first and then the folder itself, skipping each
     * entry whose name equals an excluded file's name at any depth. A folder that still holds a
     * skipped entry is not empty, so its own delete fails and it stays.
     */
    private void deleteDirectory(File aWebSource, File[] aExclusions) {
        if (aWebSource.exists()) {
            String[] files = aWebSource.list();
            for (String file : files) {
                File currentFile = new File(aWebSource.getPath(), file);
                boolean bSkipDelete = false;
                if (aExclusions != null) {
                    for (File exclude : aExclusions) {
                        if (file.equals(exclude.getName())) {
                            bSkipDelete = true;
                            continue;
                        }
                    }
                }

                if (!bSkipDelete) {
                    if (currentFile.isDirectory()) {
                        deleteDirectory(currentFile, aExclusions);
                    }
                    currentFile.delete();
                }
            }
            aWebSource.delete();
        }
    }

    /**
     * Streams the whole file with status 200 and advertises byte-range support; NanoHTTPD reads
     * the stream as the body.
     */
    private Response newFixedFileResponse(File file, String mimeType) throws FileNotFoundException {
        Response res;
        FileInputStream fis = new FileInputStream(file);
        int fileLen = (int) file.length();
        res = NanoHTTPD.newFixedLengthResponse(Status.OK, mimeType, fis, fileLen);
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }

    /**
     * Create a fixed length response that also accepts byte ranges
     *
     * @param status the response status
     * @param mimeType the mime type of the response
     * @param txt the response text
     * @return the response
     */
    public static Response newFixedLengthResponse(IStatus status, String mimeType, String txt) {
        Response res = NanoHTTPD.newFixedLengthResponse(status, mimeType, txt);
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }

    /**
     * Puts the plugin in the shared static map, replacing any earlier plugin for the same type,
     * then initializes it with map; a null type or plugin is ignored.
     */
    public static void registerPluginForMimeType(String mimeType, WebServerPlugin plugin, Map<String, String> map) {
        if (mimeType != null && plugin != null) {
            mimeTypeHandlers.put(mimeType, plugin);
            plugin.initialize(map);
        }
    }

    /**
     * With cors set, an OPTIONS preflight gets an empty 200 without touching the file system; when
     * cors is set, each response, errors and redirects included, then gets the CORS headers.
     */
    private Response respond(Map<String, String> headers, IHTTPSession session, String uri) {
        Response res;
        if (cors != null && Method.OPTIONS.equals(session.getMethod())) {
            res = NanoHTTPD.newFixedLengthResponse(Status.OK, "text/plain", null, 0);
        } else {
            res = defaultRespond(headers, session, uri);
        }

        if (cors != null) {
            res = addCORSHeaders(res, cors);
        }
        return res;
    }

    /**
     * The ETag is the hex hash of the absolute path, last-modified time and length, so it changes
     * when the file is touched or resized.
     */
    private Response serveFile(String uri, Map<String, String> header, File file, String mime) {
        Response res;
        try {
            // Calculate etag
            String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length()).hashCode());

            // Support (simple) skipping:
            long startFrom = 0;
            // -1 means up to the end of the file.
            long endAt = -1;
            String range = header.get("range");
            if (range != null) {
                // Only "bytes=start-end" with a non-empty start is parsed: "bytes=100-199" gives
                // 100 and 199, while "bytes=100-" sets 100 and then fails on the empty end,
                // leaving -1. "bytes=-500", or a value without the "bytes=" prefix, keeps 0 and -1
                // but range stays non-null, so the whole file is sent as partial content.
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    try {
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        }
                    } catch (NumberFormatException ignored) {
                        ignored.getMessage();
                    }
                }
            }

            // A range request is only honoured if if-range is missing or matches the etag
            String ifRange = header.get("if-range");
            boolean headerIfRangeMissingOrMatching = ifRange == null || etag.equals(ifRange);

            String ifNoneMatch = header.get("if-none-match");
            // True for "*" or one exact ETag; a comma-separated list is not split.
            boolean headerIfNoneMatchPresentAndMatching = ifNoneMatch != null && ("*".equals(ifNoneMatch) || ifNoneMatch.equals(etag));

            // Change return code and add Content-Range header when skipping is requested
            long fileLen = file.length();
            if (headerIfRangeMissingOrMatching && range != null && startFrom >= 0 && startFrom < fileLen) {
                if (headerIfNoneMatchPresentAndMatching) {
                    res = newFixedLengthResponse(Status.NOT_MODIFIED, mime, "");
                    res.addHeader("ETag", etag);
                } else {
                    // An end of -1 or beyond the file is clamped to the last byte: for a 1000-byte
                    // file, "bytes=100-" serves 100-999 with length 900.
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    // A start after the end, e.g. "bytes=500-100", gives a negative length that is
                    // clamped to 0.
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    FileInputStream fis = new FileInputStream(file);
                    // Moves the stream to the first requested byte before NanoHTTPD reads newLen
                    // bytes.
                    fis.skip(startFrom);

                    res = NanoHTTPD.newFixedLengthResponse(Status.PARTIAL_CONTENT, mime, fis, newLen);
                    res.addHeader("Accept-Ranges", "bytes");
                    res.addHeader("Content-Length", "" + newLen);
                    res.addHeader("Content-Range", "bytes " + startFrom + "-" +
                            endAt + "/" + fileLen);
                    res.addHeader("ETag", etag);
                }
            } else {
                if (headerIfRangeMissingOrMatching && range != null && startFrom >= fileLen) {
                    res = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    res.addHeader("Content-Range", "bytes */" + fileLen);
                    res.addHeader("ETag", etag);
                } else if (range == null && headerIfNoneMatchPresentAndMatching) {
                    res = newFixedLengthResponse(Status.NOT_MODIFIED, mime, "");
                    res.addHeader("ETag", etag);
                } else if (!headerIfRangeMissingOrMatching && headerIfNoneMatchPresentAndMatching) {
                    res = newFixedLengthResponse(Status.NOT_MODIFIED, mime, "");
                    res.addHeader("ETag", etag);
                } else {
                    // Everything else, including a range whose If-Range did not match, gets the
                    // whole file with status 200.
                    res = newFixedFileResponse(file, mime);
                    res.addHeader("Content-Length", "" + fileLen);
                    res.addHeader("ETag", etag);
                }
            }
        } catch (IOException ioe) {
            // Read failures, such as the file being unopenable, give 403 rather than 404.
            res = getForbiddenResponse("Reading file failed.");
        }

        return res;
    }

    /**
     * Adds the needed CORS headers on response object
     *
     * @param response the response to add the headers to
     * @param origin the allowed origin
     * @return the same response
     */
    public Response addCORSHeaders(Response response, String origin) {
        // Adds the headers in place and returns the same object.
        response.addHeader("Access-Control-Allow-Origin", origin);
        response.addHeader("Access-Control-Allow-Headers", calculateAllowHeaders());
        response.addHeader("Access-Control-Allow-Credentials", "true");
        response.addHeader("Access-Control-Allow-Methods", ALLOWED_METHODS);
        response.addHeader("Access-Control-Max-Age", "" + MAX_AGE);
        return response;
    }

    /**
     * Removes the data sub-folder and everything in it; the folder is not recreated here.
     */
    public void clearOfflineDataFiles() {
        // Delete offline data directory
        deleteDirectory(mDataDir, null);
    }

    /**
     * The data folder is kept by name. While it exists, the root's own delete fails, so the root
     * stays too; the next request copies assets into it again.
     */
    public void clearViewerCache() {
        // Delete viewer directory, keeping the offline data directory
        deleteDirectory(mRootDir, new File[]{mDataDir});
    }

    public Response getForbiddenResponse(String s) {
        return NanoHTTPD.newFixedLengthResponse(Status.FORBIDDEN, "text/plain", "FORBIDDEN: " + s);
    }

    public Response getNotFoundResponse() {
        return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri;
        Map<String, String> headers = session.getHeaders();
        Map<String, String> parms = new HashMap<>();
        // Only the first value of each query parameter is kept, and only for logging.
        for (String key : (Set<String>) session.getParameters().keySet()) {
            parms.put(key, ((List<String>) session.getParameters().get(key)).get(0));
        }

        uri = session.getUri();
        if (!quiet) {
            System.out.println(session.getMethod() + " '" + uri + "' ");

            Set<String> set = headers.keySet();
            for (String k : set)
                System.out.println("  HDR: '" + k + "' = '" + headers.get(k) + "'");
            set = parms.keySet();
            for (String k : set)
                System.out.println("  PRM: '" + k + "' = '" + parms.get(k) + "'");
        }

        // Headers are passed on read-only; NanoHTTPD stores header names in lower case, which is
        // why serveFile looks up "range" and "if-none-match".
        return respond(Collections.unmodifiableMap(headers), session, uri);
    }
}
