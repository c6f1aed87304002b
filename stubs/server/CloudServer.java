/*
 * Stand-in for the cloud service the app talks to (not the real service): answers the app's calls from its own data.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

import server.Store.Hub;
import server.Store.Node;
import server.Store.Session;
import server.Store.User;

/**
 * Stand-in for the cloud service the app talks to (not the real service): a small HTTP server on loopback that answers
 * the app's calls from its own data ({@link Store}). Every object carries its {@code actions} links, errors are
 * {@code {"error":{code,message,description}}} and lists page with a {@code nextPage} action. Sign-in is a plain
 * stand-in that accepts any password. Run {@code main [port] [folder]} (port 8765 by default; file bytes kept in the folder when one is given), or
 * {@code new CloudServer(0, null).start()} from a test and read {@link #baseUrl()}.
 */
public class CloudServer extends NanoHTTPD {
    static final String APP_CALLBACK = "fusion360://oauth/callback?mobile_redirect_uri=";
    public final Store store;
    public int pageSize = 4;

    public CloudServer(int port, File folder) throws IOException {
        super("127.0.0.1", port);
        store = new Store(seedFile(), folder);
    }

    public static void main(String[] args) throws IOException {
        int port = 8765;
        File folder = null;
        for (String arg : args) {
            if (arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
            } else {
                folder = new File(arg);
            }
        }
        CloudServer server = new CloudServer(port, folder);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Stand-in cloud server at " + server.baseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    /** The seed file: property {@code cloud.seed}, else stubs/server/seed.json in the working folder or one above. */
    static File seedFile() {
        String given = System.getProperty("cloud.seed");
        if (given != null) {
            return new File(given);
        }
        File here = new File("stubs/server/seed.json");
        return here.exists() ? here : new File("../stubs/server/seed.json");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** One request: method, path parts, query and body values merged, raw body and uploaded file paths. */
    static final class Req {
        String method, path, base;
        String[] parts;
        Map<String, String> headers;
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, String> files = new HashMap<>();
        byte[] body = new byte[0];
        Session session;

        String p(String key) {
            Object v = params.get(key);
            return v == null ? null : String.valueOf(v);
        }

        String part(int i) {
            return parts.length > i ? parts[i] : null;
        }
    }

    /** A failed call: HTTP status plus the envelope's code and message. */
    static final class ApiError extends Exception {
        final Response.Status status;
        final int code;

        ApiError(Response.Status status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        Req r = new Req();
        try {
            read(session, r);
            return route(r);
        } catch (ApiError e) {
            return json(e.status, o("error", o("code", e.code, "message", e.getMessage(), "description", r.method + " " + r.path)));
        } catch (Exception e) {
            e.printStackTrace();
            return json(Response.Status.INTERNAL_ERROR, o("error", o("code", 651, "message", "General error", "description", String.valueOf(e))));
        }
    }

    private void read(IHTTPSession session, Req r) throws Exception {
        r.method = session.getMethod().name();
        r.path = session.getUri();
        r.parts = Arrays.stream(r.path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
        r.headers = session.getHeaders();
        r.base = "http://" + r.headers.getOrDefault("host", "127.0.0.1:" + getListeningPort()) + "/";
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            r.params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) {
            session.parseBody(r.files);
            for (Map.Entry<String, String> e : session.getParms().entrySet()) {
                r.params.putIfAbsent(e.getKey(), e.getValue());
            }
            return;
        }
        long length = Long.parseLong(r.headers.getOrDefault("content-length", "0"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = session.getInputStream();
        byte[] buf = new byte[8192];
        while (length > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, length));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            length -= n;
        }
        r.body = out.toByteArray();
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, Object> e : Store.map(Store.JSON.readValue(text, Map.class)).entrySet()) {
                r.params.putIfAbsent(e.getKey(), e.getValue());
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!kv[0].isEmpty()) {
                    r.params.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
    }

    private Response route(Req r) throws Exception {
        String p0 = r.part(0), m = r.method;
        if ("config".equals(p0)) {
            return config(r);
        }
        if ("health".equals(p0)) {
            return json(Response.Status.OK, store.health);
        }
        if ("status".equals(p0)) {
            return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><body><h1>" + store.health.get("name") + ": "
                    + store.health.get("statusBadge") + "</h1><p>" + store.health.get("statusNote") + "</p></body></html>");
        }
        if ("flags".equals(p0)) {
            return json(Response.Status.OK, store.flags);
        }
        if ("pages".equals(p0) && r.part(1) != null) {
            String title = r.part(1).replace('_', ' ');
            return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><body><h1>" + title + "</h1><p>A page of the stand-in server.</p></body></html>");
        }
        if ("data".equals(p0)) {
            return data(r);
        }
        if ("analytics".equals(p0)) {
            synchronized (store) {
                store.analyticsEvents.add(new String(r.body, StandardCharsets.UTF_8));
            }
            return ok(o());
        }
        if (!"v1".equals(p0)) {
            throw notFound();
        }
        Object minVersion = store.config.get("min_app_version");
        if (minVersion != null
                && Long.parseLong(r.headers.getOrDefault("x-app-version", "0")) < ((Number) minVersion).longValue()) {
            throw new ApiError(Response.Status.BAD_REQUEST, 107, "This version of the app is no longer supported");
        }
        String p1 = r.part(1);
        if ("auth".equals(p1)) {
            return auth(r);
        }
        if ("public".equals(p1)) {
            return publicLink(r);
        }
        if ("uploads".equals(p1) && "POST".equals(m)) {
            return upload(r);
        }
        if ("wikis".equals(p1)) {
            String html = store.wikiPages.get(r.part(2));
            if (html == null) {
                throw notFound();
            }
            return newFixedLengthResponse(Response.Status.OK, "text/html", html);
        }
        if ("reports".equals(p1) && "POST".equals(m)) {
            synchronized (store) {
                store.errorReports.add(new String(r.body, StandardCharsets.UTF_8));
            }
            return ok(o());
        }
        r.session = session(r);
        switch (p1) {
            case "analytics_id":
                return ok(o("analyticsId", r.session.user.id));
            case "hubs":
                return hubs(r);
            case "nodes":
                return nodes(r);
            case "links":
                return ok(o("file_info", file(r, node(r.part(2)))));
            case "activities":
                return activity(r);
            default:
                throw notFound();
        }
    }

    // ---- config, sign-in ----

    /** Remote config: the environment map (with this server's own URLs) and the per-version map. */
    private Response config(Req r) throws ApiError {
        if ("env.json".equals(r.part(1))) {
            Map<String, Object> env = new LinkedHashMap<>(store.config);
            env.put("base_url", r.base);
            env.put("health_dashboard_url", r.base + "health");
            env.put("feature_flags_url", r.base + "flags");
            env.put("buzzsaw_servers_array", List.of(o("server", "Stand-in site", "site_base_url", r.base, "site_backend_base_url", r.base)));
            return json(Response.Status.OK, env);
        }
        String version = r.part(2) == null ? "" : r.part(2).replace(".json", "");
        if ("version".equals(r.part(1)) && store.versionConfig.containsKey(version)) {
            return json(Response.Status.OK, store.versionConfig.get(version));
        }
        throw notFound();
    }

    private Response auth(Req r) throws Exception {
        String op = r.part(2);
        if ("login".equals(op) || "register".equals(op)) {
            String email = first(r.p("email"), r.p("username"), r.p("login"), r.p("user_name"));
            String accessToken = first(r.p("accessToken"), r.p("access_token"));
            if (email == null && accessToken != null) {
                Session old = store.byToken(accessToken);
                if (old == null) {
                    throw new ApiError(Response.Status.UNAUTHORIZED, 160, "The sign-in token is not valid");
                }
                email = old.user.email;
            }
            if (email == null || email.trim().isEmpty() || r.p("password") == null && accessToken == null) {
                throw new ApiError(Response.Status.BAD_REQUEST, 100, "Wrong user name or password");
            }
            if ("register".equals(op)) {
                synchronized (store) {
                    if (store.users.containsKey(email.toLowerCase())) {
                        throw new ApiError(Response.Status.CONFLICT, 126, "This e-mail is already registered");
                    }
                    User u = store.user(email);
                    u.firstName = first(r.p("firstName"), r.p("first_name"), u.firstName);
                    u.lastName = first(r.p("lastName"), r.p("last_name"), u.lastName);
                }
            }
            return ok(account(r, store.startSession(store.user(email))));
        }
        if ("login_url".equals(op)) {
            String token = UUID.randomUUID().toString();
            return ok(o("url", r.base + "v1/auth/web/page?mode=login", "request_token", token, "actions", List.of()));
        }
        if ("web".equals(op)) {
            return web(r);
        }
        if ("external".equals(op)) {
            // An external storage site's sign-in (the site itself is not rebuilt): any password but an empty one.
            session(r);
            for (String key : new String[] {"username", "password", "site_name"}) {
                if (r.p(key) == null || r.p(key).isEmpty()) {
                    throw new ApiError(Response.Status.UNAUTHORIZED, 100, "Wrong user name or password");
                }
            }
            return ok(o("external_token", UUID.randomUUID().toString(), "actions", List.of()));
        }
        if ("refresh".equals(op)) {
            Session s;
            synchronized (store) {
                s = store.sessions.get(r.p("refresh_token"));
                if (s == null || s.refreshExpires < System.currentTimeMillis()) {
                    throw new ApiError(Response.Status.UNAUTHORIZED, 182, "Please sign in again");
                }
                store.renew(s);
            }
            Map<String, Object> out = tokens(s);
            out.put("actions", List.of(refreshAction(s)));
            return ok(out);
        }
        if ("logout".equals(op)) {
            Session s = session(r);
            synchronized (store) {
                store.sessions.remove(s.refreshToken);
            }
            return ok(o());
        }
        throw notFound();
    }

    /** The stand-in web sign-in: start URLs redirect to a form; the form redirects to the app with a one-time code. */
    private Response web(Req r) throws ApiError {
        String step = r.part(3);
        if ("login".equals(step) || "register".equals(step)) {
            return redirect(r.base + "v1/auth/web/page?mode=" + step);
        }
        if ("page".equals(step) && "GET".equals(r.method)) {
            String mode = "register".equals(r.p("mode")) ? "register" : "login";
            return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><body><h1>Sign " + ("login".equals(mode) ? "in" : "up")
                    + " (stand-in)</h1><form method=\"post\" action=\"page\"><input type=\"hidden\" name=\"mode\" value=\"" + mode
                    + "\"><input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\"><button>Continue</button></form></body></html>");
        }
        if ("page".equals(step)) {
            String email = r.p("email");
            if (email == null || email.trim().isEmpty()) {
                throw new ApiError(Response.Status.BAD_REQUEST, 100, "Enter your e-mail");
            }
            String code = UUID.randomUUID().toString();
            synchronized (store) {
                store.webCodes.put(code, email.trim());
            }
            return redirect(APP_CALLBACK + r.base + "v1/auth/web/callback?code=" + code);
        }
        if ("callback".equals(step)) {
            String email;
            synchronized (store) {
                email = store.webCodes.remove(String.valueOf(r.p("code")));
            }
            if (email == null) {
                throw new ApiError(Response.Status.UNAUTHORIZED, 100, "The sign-in code is not valid");
            }
            return ok(account(r, store.startSession(store.user(email))));
        }
        throw notFound();
    }

    private Map<String, Object> account(Req r, Session s) {
        Map<String, Object> out = tokens(s);
        out.put("user_info", userInfo(s.user));
        out.put("oauth2_refresh_token", s.refreshToken);
        out.put("oauth2_refresh_token_expires_in", (s.refreshExpires - System.currentTimeMillis()) / 1000);
        out.put("actions", List.of(refreshAction(s), action("logout", "v1/auth/logout", "POST"), action("getHubs", "v1/hubs", "GET"),
                action("getHubsExtended", "v1/hubs?extended=true", "GET"), action("getAnalyticsId", "v1/analytics_id", "GET"),
                action("login", "v1/auth/login", "POST"), action("buzzsawLogin", "v1/auth/external", "POST")));
        return out;
    }

    private static Map<String, Object> tokens(Session s) {
        long now = System.currentTimeMillis();
        return o("user_token", s.userToken, "expires_in", (s.userExpires - now) / 1000, "refresh_token_expires_in", (s.refreshExpires - now) / 1000,
                "oauth2_token", s.oauth2Token, "oauth2_expires_in", (s.oauth2Expires - now) / 1000);
    }

    private static Map<String, Object> refreshAction(Session s) {
        return action("refresh", "v1/auth/refresh?refresh_token=" + s.refreshToken, "POST");
    }

    /** The caller's session from {@code Authorization: UserToken <t>} or {@code Bearer <t>}; expired tokens give 105 / 191. */
    private Session session(Req r) throws ApiError {
        String header = r.headers.get("authorization");
        if (header == null || !header.contains(" ")) {
            throw new ApiError(Response.Status.UNAUTHORIZED, 201, "Sign-in is needed");
        }
        boolean bearer = header.regionMatches(true, 0, "Bearer ", 0, 7);
        String token = header.substring(header.indexOf(' ') + 1).trim();
        Session s = store.byToken(token);
        long expires = s == null ? 0 : bearer ? s.oauth2Expires : s.userExpires;
        if (s == null || (bearer ? !token.equals(s.oauth2Token) : !token.equals(s.userToken)) || expires < System.currentTimeMillis()) {
            throw new ApiError(Response.Status.UNAUTHORIZED, bearer ? 191 : 105, "The session has expired");
        }
        return s;
    }

    // ---- hubs, projects ----

    private Response hubs(Req r) throws Exception {
        User user = r.session.user;
        if (r.part(2) == null) {
            if ("POST".equals(r.method)) {
                Hub hub = new Hub();
                hub.id = store.newId("hub-");
                hub.name = user.firstName + "'s hub";
                hub.entitlementType = 2;
                hub.created = System.currentTimeMillis();
                hub.drive = store.add(hub.id, null, 0, "Drive", user.id);
                synchronized (store) {
                    store.hubs.put(hub.id, hub);
                }
                return ok(o("hub_info", hub(hub, user)));
            }
            List<Object> out = new ArrayList<>();
            synchronized (store) {
                for (Hub hub : store.hubs.values()) {
                    out.add(hub(hub, user));
                }
            }
            return ok(o("hubs_info", out, "actions", List.of(action("createHub", "v1/hubs", "POST"))));
        }
        Hub hub = store.hubs.get(r.part(2));
        if (hub == null) {
            throw new ApiError(Response.Status.NOT_FOUND, 302, "No such hub");
        }
        String what = String.valueOf(r.part(3));
        switch (what) {
            case "drive_preference":
                if (r.p("show_drive") != null) {
                    hub.showDrive = Boolean.parseBoolean(r.p("show_drive"));
                }
                return ok(o("show_drive", hub.showDrive, "drive_folder", storage(r, hub.drive)));
            case "projects":
                if ("POST".equals(r.method)) {
                    writable(hub);
                    String name = r.p("name");
                    if (name == null || name.trim().isEmpty()) {
                        throw new ApiError(Response.Status.BAD_REQUEST, 202, "A project needs a name");
                    }
                    Node project = store.add(hub.id, null, 2, name.trim(), user.id);
                    store.addActivity(project, "3", "Project created", user.id, null);
                    return ok(o("project_info", storage(r, project)));
                }
                return page(r, store.projects(hub.id), null);
            case "search":
                String text = first(r.p("search_text"), r.p("q"), "");
                return page(r, store.search(hub.id, text), null);
            case "activities":
                if ("POST".equals(r.method)) {
                    // A post published to one of the hub's projects (publish_to) becomes that project's activity.
                    Node project = store.node(String.valueOf(Store.map(r.params.get("publish_to")).get("id")));
                    String message = r.p("message");
                    if (project == null || !hub.id.equals(project.hubId) || message == null || message.trim().isEmpty()) {
                        throw new ApiError(Response.Status.BAD_REQUEST, 202, "A post needs a message and a project of the hub");
                    }
                    return ok(o("users_info", users(), "activity_info", activity(r, store.addActivity(project, "0", message.trim(), user.id, null))));
                }
                List<Object> feed = new ArrayList<>();
                synchronized (store) {
                    for (Map<String, Object> a : store.activities.values()) {
                        if (hub.id.equals(a.get("hub"))) {
                            feed.add(a);
                        }
                    }
                }
                return activities(r, feed);
            case "migrate":
                List<Object> items = new ArrayList<>();
                for (Object f : Store.list(r.params.get("files"))) {
                    String id = f instanceof Map ? String.valueOf(Store.map(f).get("id")) : String.valueOf(f);
                    Node n = store.node(id);
                    if (n != null) {
                        items.add(o("oldId", id, "newId", n.id, "actionsJson", Store.JSON.writeValueAsString(storage(r, n).get("actions"))));
                    }
                }
                return ok(o("body", o("items", items)));
            default:
                throw notFound();
        }
    }

    private Map<String, Object> hub(Hub hub, User user) {
        String h = "v1/hubs/" + hub.id;
        return o("id", hub.id, "name", hub.name, "type", hub.type, "is_default", hub.isDefault, "is_ldap", false, "product", "fusion",
                "created_ms", hub.created, "shareFileAllowed", hub.shareFileAllowed, "entitlement_status", hub.entitlementStatus,
                "entitlement_type", hub.entitlementType, "user_info", userInfo(user),
                "actions", List.of(action("getProjects", h + "/projects", "GET"), action("createProject", h + "/projects", "POST"),
                        action("filesystemSearch", h + "/search", "GET"), action("hubActivities", h + "/activities", "GET"),
                        action("newPost", h + "/activities", "POST"),
                        action("getDrivePreference", h + "/drive_preference", "GET"), action("setDrivePreference", h + "/drive_preference", "PUT"),
                        action("getDrive", "v1/nodes/" + hub.drive.id + "/children", "GET")));
    }

    /** Writes into a hub whose subscription is suspended are refused (the personal hub is free). */
    private static void writable(Hub hub) throws ApiError {
        if (hub.type != 0 && hub.entitlementStatus == 1) {
            throw new ApiError(Response.Status.FORBIDDEN, 141, "The subscription of " + hub.name + " is suspended");
        }
    }

    // ---- storage ----

    private Node node(String id) throws ApiError {
        Node n = id == null ? null : store.node(id);
        if (n == null) {
            throw new ApiError(Response.Status.NOT_FOUND, 110, "The item was not found");
        }
        return n;
    }

    private Response nodes(Req r) throws Exception {
        Node n = node(r.part(2));
        User user = r.session.user;
        String what = r.part(3);
        String m = r.method;
        if (what == null) {
            if ("DELETE".equals(m)) {
                writable(store.hubs.get(n.hubId));
                store.delete(n);
                return ok(o());
            }
            return n.kind == 1 ? ok(o("file_info", file(r, n))) : ok(o("folder_info", storage(r, n)));
        }
        switch (what) {
            case "children":
                return page(r, store.children(n.id), null);
            case "folders":
                writable(store.hubs.get(n.hubId));
                String name = r.p("name");
                if (name == null || name.trim().isEmpty()) {
                    throw new ApiError(Response.Status.BAD_REQUEST, 202, "A folder needs a name");
                }
                for (Node c : store.children(n.id)) {
                    if (c.name.equalsIgnoreCase(name.trim())) {
                        throw new ApiError(Response.Status.CONFLICT, 132, "A folder with this name already exists");
                    }
                }
                return ok(o("folder_info", storage(r, store.add(n.hubId, n.id, 0, name.trim(), user.id))));
            case "uploads":
                writable(store.hubs.get(n.hubId));
                if (r.part(4) == null) {
                    String key = UUID.randomUUID().toString();
                    String fileName = first(r.p("file_name"), "upload");
                    synchronized (store) {
                        store.uploads.put(key, o("folder", n.id, "name", fileName, "done", false));
                    }
                    return ok(o("url", r.base + "v1/uploads/" + key, "method", "POST", "headers", List.of(),
                            "actions", List.of(action("uploadedFileInfo", "v1/nodes/" + n.id + "/uploads/" + key, "POST"))));
                }
                return uploadedFileInfo(r, n, r.part(4));
            case "manifest":
                return ok(manifest(r, n));
            case "translation":
                // Only a model is translated; other files need none.
                if (!isModel(n.name)) {
                    return ok(o());
                }
                if (n.translation != 1) {
                    n.translation = 0;
                }
                return ok(o("translation_status", n.translation));
            case "download_data":
                return ok(o("download_file_data", downloadData(r, n, (String) r.params.get("sheet"))));
            case "viewable_package":
                return ok(o("signed_url", r.base + "data/" + n.id + "/package/" + enc(n.name), "cookies", List.of()));
            case "views":
                Node project = store.projectOf(n);
                if (project != null) {
                    store.addActivity(project, "2", "Viewed " + n.name, user.id, n);
                }
                return ok(o());
            case "activities":
                List<Object> list = new ArrayList<>();
                synchronized (store) {
                    for (Map<String, Object> a : store.activities.values()) {
                        if (n.id.equals(a.get("project"))) {
                            list.add(a);
                        }
                    }
                }
                return activities(r, list);
            case "wikis":
                List<Object> wikis = new ArrayList<>();
                synchronized (store) {
                    for (Map<String, Object> w : store.wikis.values()) {
                        if (n.id.equals(w.get("in_project"))) {
                            Map<String, Object> out = new LinkedHashMap<>(w);
                            out.put("actions", List.of(action("content", "v1/wikis/" + w.get("id"), "GET")));
                            wikis.add(out);
                        }
                    }
                }
                return page(r, wikis, o("users_info", users()));
            case "invites":
                return invite(r, n);
            case "public_link":
                return editLink(r, n);
            case "comments":
                return comments(r, n);
            default:
                throw notFound();
        }
    }

    /** The direct upload: a multipart "file" part or the raw body is kept until its file is created. */
    private Response upload(Req r) throws Exception {
        Map<String, Object> up = store.uploads.get(r.part(2));
        if (up == null) {
            throw new ApiError(Response.Status.NOT_FOUND, 302, "Unknown upload");
        }
        String tmp = r.files.isEmpty() ? null : first(r.files.get("file"), r.files.values().iterator().next());
        byte[] bytes = tmp != null ? Files.readAllBytes(new File(tmp).toPath()) : r.body;
        store.putBlob("upload-" + r.part(2), bytes);
        up.put("done", true);
        up.put("size", bytes.length);
        return json(Response.Status.OK, o("upload_key", r.part(2), "size", bytes.length));
    }

    private Response uploadedFileInfo(Req r, Node folder, String key) throws Exception {
        Map<String, Object> up = store.uploads.get(key);
        if (up == null || !Boolean.TRUE.equals(up.get("done")) || !folder.id.equals(up.get("folder"))) {
            throw new ApiError(Response.Status.NOT_FOUND, 110, "The upload was not found");
        }
        String name = (String) up.get("name");
        Node file = null;
        for (Node c : store.children(folder.id)) {
            if (c.kind == 1 && c.name.equalsIgnoreCase(name)) {
                file = c;
                file.modified = System.currentTimeMillis();
            }
        }
        if (file == null) {
            file = store.add(folder.hubId, folder.id, 1, name, r.session.user.id);
        }
        file.mime = mime(name);
        file.translation = isModel(name) ? 6 : 3;
        store.putBlob(file.id, store.blob("upload-" + key));
        synchronized (store) {
            store.uploads.remove(key);
        }
        Node project = store.projectOf(folder);
        if (project != null) {
            store.addActivity(project, "2", "Uploaded " + name, r.session.user.id, file);
        }
        return ok(o("file_info", file(r, file)));
    }

    private Map<String, Object> storage(Req r, Node n) throws IOException {
        String self = "v1/nodes/" + n.id;
        User owner = owner(n.ownerId);
        Map<String, Object> out = o("id", n.id, "name", n.name, "type", String.valueOf(n.kind), "created_ms", n.created,
                "owner", userInfo(owner), "last_modified", o("modified_ms", n.modified, "user_info", userInfo(owner)), "entity_source", 2);
        if (n.parentId != null) {
            out.put("parent", n.parentId);
        }
        List<Object> actions = new ArrayList<>();
        if (n.kind == 1) {
            byte[] bytes = store.blob(n.id);
            out.put("size_in_bytes", bytes == null ? 0 : bytes.length);
            out.put("mime_type", n.mime);
            Node project = store.projectOf(n);
            out.put("space_id", project == null ? null : project.id);
            if (isModel(n.name)) {
                out.put("translation_status", n.translation);
                out.put("translated_formats", "lmv");
            }
            out.put("version_id", n.id + "-v" + n.modified);
            out.put("download_file_data", downloadData(r, n, null));
            actions.addAll(List.of(action("selfFile", self, "GET"), action("deleteFile", self, "DELETE"),
                    action("manifest", self + "/manifest", "GET"), action("triggerTranslation", self + "/translation", "POST"),
                    action("addViewFileActivity", self + "/views", "POST"), action("getCommentsViewer", self + "/comments", "GET"),
                    action("postCommentViewer", self + "/comments", "POST"), action("getPublicLink", self + "/public_link", "GET"),
                    action("viewablePackage", self + "/viewable_package", "GET")));
        } else {
            actions.addAll(List.of(action("folderList", self + "/children", "GET"), action("createFolder", self + "/folders", "POST"),
                    action("uploadFile", self + "/uploads", "POST")));
            actions.add(n.kind == 2 ? action("selfProject", self, "GET") : action("selfFolder", self, "GET"));
            actions.add(n.kind == 2 ? action("inviteToProject", self + "/invites", "POST") : action("inviteToFolder", self + "/invites", "POST"));
            if (n.kind == 0) {
                actions.add(action("deleteFolder", self, "DELETE"));
            }
        }
        if (n.kind == 2) {
            out.put("description", n.description);
            out.put("root_folder_id", n.id);
            out.put("members_count", 1);
            out.put("shareFileAllowed", n.shareFileAllowed);
            actions.add(action("activities", self + "/activities", "GET"));
            actions.add(action("wikis", self + "/wikis", "GET"));
        }
        out.put("actions", actions);
        return out;
    }

    private Map<String, Object> file(Req r, Node n) throws IOException, ApiError {
        if (n.kind != 1) {
            throw new ApiError(Response.Status.NOT_FOUND, 110, "Not a file");
        }
        return storage(r, n);
    }

    /** Where a file's (or a sheet's) bytes are fetched, with the action that refreshes the URL. */
    private static Map<String, Object> downloadData(Req r, Node n, String sheetGuid) {
        String url = sheetGuid == null ? "data/" + n.id + "/file/" + enc(n.name) : "data/" + n.id + "%2F" + sheetGuid + "%2Fmodel.svf";
        return o("url", r.base + url, "method", "GET", "authenticationType", "signed_url", "headers", List.of(),
                "actions", List.of(action("refresh", "v1/nodes/" + n.id + "/download_data" + (sheetGuid == null ? "" : "?sheet=" + sheetGuid), "GET")));
    }

    /**
     * The manifest: the model's sheets (the seed's, else the file itself as one 3D view), each in progress while it
     * translates; a requested translation finishes on the next look.
     */
    private Map<String, Object> manifest(Req r, Node n) throws ApiError, IOException {
        if (n.kind != 1) {
            throw new ApiError(Response.Status.NOT_FOUND, 115, "No manifest");
        }
        List<Object> sheets = new ArrayList<>();
        int status = n.translation, progress = status == 0 ? 50 : 100;
        if (status == 0) {
            n.translation = 1;
            if (n.sheets.isEmpty()) {
                n.sheets.add(Store.JSON.convertValue(o("title", n.name, "type", 1, "format", 1, "guid", n.id + "-s1"), Map.class));
            }
        }
        for (Map<String, Object> s : n.sheets) {
            String guid = (String) s.get("guid");
            Map<String, Object> dd = downloadData(r, n, guid);
            List<Object> layers = new ArrayList<>();
            for (Object layer : Store.list(s.get("layers"))) {
                layers.add(o("id", String.valueOf(layers.size()), "title", layer));
            }
            Map<String, Object> sheet = o("id", guid, "guid", guid, "sheet_guid", guid, "title", s.get("title"), "use_as_default", sheets.isEmpty(),
                    "sheet_type", s.get("type"), "sheet_format", s.get("format"), "progress", progress, "file_size", store.blob(n.id).length, "translation_status", status == 0 ? 0 : 1,
                    "download_file_data", dd, "resource_url", dd, "thumbnails", List.of(), "messages", Store.list(s.get("messages")));
            if (!layers.isEmpty()) {
                sheet.put("info_2d", o("layers", layers, "views", List.of(o("title", s.get("title"), "x", 0, "y", 0, "width", s.get("width"), "height", s.get("height")))));
            }
            sheets.add(sheet);
        }
        return o("sheets", sheets, "progress", progress, "translation_status", status, "messages", n.messages, "viewing_service_urn", "urn:" + n.id);
    }

    /** File bytes, a model sheet and the viewer's parts files next to it (gzipped), or a viewable package. */
    private Response data(Req r) throws Exception {
        Node n = node(r.part(1));
        String kind = r.part(2), asset = r.part(3);
        byte[] bytes;
        String type = "application/octet-stream";
        if ("markup".equals(kind)) {
            bytes = store.blob("markup-" + asset);
            type = "image/svg+xml";
        } else if ("package".equals(kind)) {
            // The offline package: the model as the viewer reads it, zipped.
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipped)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("model.svf"));
                zip.write(store.blob(n.id));
            }
            bytes = zipped.toByteArray();
        } else if ("file".equals(kind) || "model.svf".equals(asset)) {
            bytes = store.blob(n.id);
            type = "file".equals(kind) && n.mime != null ? n.mime : type;
        } else if ("metadata.json.gz".equals(asset)) {
            // A drawing's layers, keyed by the ids its manifest gives them.
            Map<String, Object> layers = new LinkedHashMap<>();
            for (Map<String, Object> s : n.sheets) {
                if (kind.equals(s.get("guid"))) {
                    for (Object layer : Store.list(s.get("layers"))) {
                        layers.put(String.valueOf(layers.size()), o("name", layer));
                    }
                }
            }
            bytes = Store.gzip(o("layers", layers));
        } else {
            bytes = n.parts == null || asset == null ? null : Store.partsAsset(n.parts, asset);
        }
        if (bytes == null) {
            throw notFound();
        }
        Response response = newFixedLengthResponse(Response.Status.OK, type, new java.io.ByteArrayInputStream(bytes), bytes.length);
        // The viewer page, from another origin, reads the property files too (and inflates them itself, as the program does).
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }

    // ---- public links ----

    private Response editLink(Req r, Node n) throws Exception {
        String self = "v1/nodes/" + n.id + "/public_link";
        switch (r.method) {
            case "POST":
                if (n.link == null) {
                    n.link = new Store.Link();
                    n.link.id = UUID.randomUUID().toString().replace("-", "");
                }
                // fall through: set the values
            case "PUT":
                if (n.link == null) {
                    throw new ApiError(Response.Status.NOT_FOUND, 180, "The public link was not found");
                }
                Object dl = first(r.params.get("is_download_enabled"), r.params.get("downloadable"), r.params.get("isDownloadable"));
                if (dl != null) {
                    n.link.downloadable = Boolean.parseBoolean(String.valueOf(dl));
                }
                if (r.params.containsKey("password")) {
                    n.link.password = r.p("password");
                }
                break;
            case "DELETE":
                if (n.link == null) {
                    throw new ApiError(Response.Status.NOT_FOUND, 180, "The public link was not found");
                }
                n.link = null;
                break;
            default:
        }
        Map<String, Object> out = o("is_enabled", n.link != null);
        List<Object> actions = new ArrayList<>(List.of(action("getPublicLink", self, "GET")));
        if (n.link == null) {
            actions.add(action("createPublicLink", self, "POST"));
        } else {
            out.put("id", n.link.id);
            out.put("public_url", r.base + "v1/public/viewer/" + n.link.id);
            out.put("is_download_enabled", n.link.downloadable);
            out.put("is_password_protected", n.link.password != null && !n.link.password.isEmpty());
            actions.add(action("updatePublicLink", self, "PUT"));
            actions.add(action("deletePublicLink", self, "DELETE"));
        }
        out.put("actions", actions);
        return ok(out);
    }

    /** Opening a public link (by id, with a password when it has one) or a public viewer link. */
    private Response publicLink(Req r) throws Exception {
        String linkId = "viewer".equals(r.part(2)) ? r.part(3) : first(r.p("id"), r.p("linkId"), r.p("link_id"));
        Node file = null;
        synchronized (store) {
            for (Node n : store.nodes.values()) {
                if (!n.deleted && n.link != null && n.link.id.equals(linkId)) {
                    file = n;
                }
            }
        }
        if (file == null) {
            throw new ApiError(Response.Status.NOT_FOUND, 180, "The public link was not found");
        }
        String password = file.link.password;
        if (password != null && !password.isEmpty() && !password.equals(r.p("password"))) {
            throw new ApiError(Response.Status.FORBIDDEN, 170, "The file is not accessible with this password");
        }
        Map<String, Object> info = storage(r, file);
        info.put("actions", List.of());
        if (!file.link.downloadable) {
            info.remove("download_file_data");
        }
        Map<String, Object> manifest = manifest(r, file);
        manifest.put("headers", List.of());
        return ok(o("file_info", info, "manifest", manifest));
    }

    // ---- project sharing, activities, comments ----

    /** Invites each e-mail once; a bad address or one already invited to the project is a failed user. */
    private Response invite(Req r, Node n) {
        List<Object> failed = new ArrayList<>();
        int done = 0;
        for (Object i : Store.list(first(r.params.get("invites"), r.params.get("users")))) {
            String email = String.valueOf(Store.map(i).get("email")).trim();
            synchronized (store) {
                boolean known = store.invites.contains(o("project", n.id, "email", email.toLowerCase()));
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || known) {
                    failed.add(o("email", email, "failure_type", known ? 0 : 1));
                } else {
                    store.invites.add(o("project", n.id, "email", email.toLowerCase()));
                    done++;
                }
            }
        }
        return ok(o("invite_info", o("num_of_successes", done, "num_of_failures", failed.size(), "failed_users", failed,
                "pending_moderator_approval_users", List.of())));
    }

    private Response activities(Req r, List<Object> list) throws IOException {
        List<Object> out = new ArrayList<>();
        list.sort((a, b) -> Long.compare((Long) Store.map(b).get("sort_time_ms"), (Long) Store.map(a).get("sort_time_ms")));
        for (Object a : list) {
            out.add(activity(r, Store.map(a)));
        }
        Map<String, Object> paged = new LinkedHashMap<>();
        pageInto(r, out, paged);
        return ok(o("users_info", users(), "activity_info", paged));
    }

    private Map<String, Object> activity(Req r, Map<String, Object> a) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>(a);
        out.remove("project");
        out.remove("hub");
        out.remove("file");
        List<?> comments = (List<?>) a.get("comments");
        out.put("num_of_comments", comments.size());
        Node file = a.get("file") == null ? null : store.node((String) a.get("file"));
        if (file != null) {
            out.put("num_of_files", 1);
            out.put("files", List.of(storage(r, file)));
        }
        // A post of a hub whose writes are open may be commented on (type 2: post comments).
        Hub hub = store.hubs.get((String) a.get("hub"));
        out.put("Permissions", List.of(o("type", 2, "value", hub.type == 0 || hub.entitlementStatus != 1)));
        String self = "v1/activities/" + a.get("id");
        List<Object> actions = new ArrayList<>(List.of(action("selfActivity", self, "GET"), action("postCommentActivity", self + "/comments", "POST")));
        if (out.remove("wiki") != null) {
            actions.add(action("content", "v1/wikis/" + a.get("wiki"), "GET"));
        }
        out.put("actions", actions);
        return out;
    }

    private Response activity(Req r) throws Exception {
        Map<String, Object> a = store.activities.get(r.part(2));
        if (a == null) {
            throw new ApiError(Response.Status.NOT_FOUND, 302, "The post was not found");
        }
        if ("comments".equals(r.part(3))) {
            String text = first(r.p("text"), r.p("message"), r.p("body"));
            if (text == null || text.trim().isEmpty()) {
                throw new ApiError(Response.Status.BAD_REQUEST, 202, "The comment is empty");
            }
            synchronized (store) {
                ((List<Object>) a.get("comments")).add(o("id", store.newId("comment-"), "owner", r.session.user.id, "text", text,
                        "created_ms", System.currentTimeMillis()));
                a.put("modified_ms", System.currentTimeMillis());
            }
        }
        return ok(o("users_info", users(), "activity_info", activity(r, a)));
    }

    private Response comments(Req r, Node file) throws Exception {
        String commentId = r.part(4);
        synchronized (store) {
            if (commentId == null && "GET".equals(r.method)) {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : file.comments) {
                    out.add(comment(r, file, c));
                }
                return ok(o("comments", out));
            }
            // The addressed comment, the list holding it, and its top-level comment (replies go there).
            Map<String, Object> target = null, parent = null;
            List<Object> holder = null;
            for (Map<String, Object> c : file.comments) {
                for (Object reply : Store.list(c.get("replies"))) {
                    if (Store.map(reply).get("id").equals(commentId)) {
                        target = Store.map(reply);
                        holder = Store.list(c.get("replies"));
                        parent = c;
                    }
                }
                if (c.get("id").equals(commentId)) {
                    target = parent = c;
                    holder = new ArrayList<>();
                }
            }
            if (commentId != null && target == null) {
                throw new ApiError(Response.Status.NOT_FOUND, 302, "The comment was not found");
            }
            if ("DELETE".equals(r.method)) {
                holder.remove(target);
                file.comments.remove(target);
                return ok(o());
            }
            String message = r.p("message");
            Map<String, Object> markup = Store.map(r.params.get("markup"));
            if ((message == null || message.trim().isEmpty()) && markup.get("markup_content") == null) {
                throw new ApiError(Response.Status.BAD_REQUEST, 202, "The comment is empty");
            }
            String id = store.newId("comment-");
            Map<String, Object> c = o("id", id, "index", file.comments.size() + 1, "created_ms", System.currentTimeMillis(), "user", r.session.user.id,
                    "message", message, "status", 0, "sheet_guid", r.p("sheet_guid"), "camera", r.params.get("camera"),
                    "object_info", first(r.params.get("object_info"), List.of()), "point_info", first(r.params.get("point_info"), List.of()),
                    "attachments", first(r.params.get("attachments"), List.of()), "replies", new ArrayList<>());
            if (markup.get("markup_content") != null) {
                store.putBlob("markup-" + id, java.util.Base64.getDecoder().decode(String.valueOf(markup.get("markup_content"))));
                c.put("markup", true);
            }
            if (parent != null) {
                c.remove("replies");
                ((List<Object>) parent.get("replies")).add(c);
            } else {
                file.comments.add(c);
            }
            return ok(o("comment_info", comment(r, file, c)));
        }
    }

    private Map<String, Object> comment(Req r, Node file, Map<String, Object> c) {
        String self = "v1/nodes/" + file.id + "/comments/" + c.get("id");
        User u = owner((String) c.get("user"));
        Map<String, Object> out = o("id", c.get("id"), "index", c.get("index"), "created_ms", c.get("created_ms"),
                "oxygen_user", o("id", u.id, "name", (u.firstName + " " + u.lastName).trim(), "email", u.email, "first_name", u.firstName, "last_name", u.lastName), "message", c.get("message"),
                "status", c.get("status"), "sheet_guid", c.get("sheet_guid"), "object_info", c.get("object_info"), "point_info", c.get("point_info"),
                "attachments", c.get("attachments"), "camera", c.get("camera"), "file_info", o("id", file.id, "version_id", file.id + "-v" + file.modified));
        if (c.get("markup") != null) {
            String svg = r.base + "data/" + file.id + "/markup/" + c.get("id");
            out.put("markup_svg", svg);
            out.put("download_markup_data", o("url", svg, "method", "GET", "authenticationType", "oauth2_token"));
        }
        List<Object> replies = new ArrayList<>();
        for (Object reply : Store.list(c.get("replies"))) {
            replies.add(comment(r, file, Store.map(reply)));
        }
        out.put("comments", replies);
        out.put("actions", List.of(action("postReplyViewer", self, "POST"), action("deleteCommentViewer", self, "DELETE")));
        return out;
    }

    // ---- helpers ----

    private List<Object> users() {
        List<Object> out = new ArrayList<>();
        synchronized (store) {
            for (User u : store.users.values()) {
                out.add(userInfo(u));
            }
        }
        return out;
    }

    private User owner(String id) {
        synchronized (store) {
            for (User u : store.users.values()) {
                if (u.id.equals(id)) {
                    return u;
                }
            }
        }
        return store.users.values().iterator().next();
    }

    private static Map<String, Object> userInfo(User u) {
        return o("id", u.id, "email", u.email, "first_name", u.firstName, "last_name", u.lastName);
    }

    /** A page of storage nodes (or ready objects), with {@code extra} fields added to the response. */
    private Response page(Req r, List<?> items, Map<String, Object> extra) throws IOException {
        List<Object> rendered = new ArrayList<>();
        for (Object item : items) {
            rendered.add(item instanceof Node ? storage(r, (Node) item) : item);
        }
        Map<String, Object> out = extra == null ? new LinkedHashMap<>() : extra;
        pageInto(r, rendered, out);
        return ok(out);
    }

    /** Puts the requested page (query {@code page}, from 1) into {@code out}; all but the last page get a nextPage action. */
    private void pageInto(Req r, List<Object> items, Map<String, Object> out) throws UnsupportedEncodingException {
        int page = r.p("page") == null ? 1 : Math.max(1, Integer.parseInt(r.p("page")));
        int from = Math.min(items.size(), (page - 1) * pageSize), to = Math.min(items.size(), from + pageSize);
        out.put("entries", new ArrayList<>(items.subList(from, to)));
        if (to < items.size()) {
            StringBuilder href = new StringBuilder(r.path.substring(1)).append("?page=").append(page + 1);
            for (Map.Entry<String, Object> e : r.params.entrySet()) {
                if (!e.getKey().equals("page") && e.getValue() instanceof String) {
                    href.append('&').append(enc(e.getKey())).append('=').append(enc((String) e.getValue()));
                }
            }
            out.put("actions", List.of(action("nextPage", href.toString(), r.method)));
        }
    }

    static Map<String, Object> action(String rel, String href, String method) {
        return o("rel", rel, "href", href, "method", method, "authenticationType", "user_token");
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SafeVarargs
    static <T> T first(T... values) {
        for (T v : values) {
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".txt") ? "text/plain" : n.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    static boolean isModel(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".f3d") || n.endsWith(".dwg") || n.endsWith(".rvt") || n.endsWith(".step") || n.endsWith(".stp");
    }

    private static ApiError notFound() {
        return new ApiError(Response.Status.NOT_FOUND, 302, "Not found");
    }

    private static Response ok(Object body) {
        return json(Response.Status.OK, body);
    }

    private static Response redirect(String location) {
        Response r = newFixedLengthResponse(Response.Status.REDIRECT, "text/plain", "");
        r.addHeader("Location", location);
        return r;
    }

    private static Response json(Response.Status status, Object body) {
        try {
            return newFixedLengthResponse(status, "application/json", Store.JSON.writeValueAsString(body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
