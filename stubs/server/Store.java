/*
 * Stand-in for the cloud service's data (not the real service): what the stand-in server answers from.
 */
package server;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in cloud service data: users, tokens, hubs, the project/folder/file tree, comments, activities, wikis, public
 * links, uploads, config and feature flags, all kept in memory (file bytes under a folder when one is given). Seeded
 * from seed.json at start. Not the real service: a small replacement for running the app here.
 */
public final class Store {
    static final ObjectMapper JSON = new ObjectMapper();

    /** A signed-in user. */
    static final class User {
        String id, email, firstName, lastName;
    }

    /** An issued session: user token, OAuth2 token and refresh token with their expiry times. */
    static final class Session {
        User user;
        String userToken, oauth2Token, refreshToken;
        long userExpires, oauth2Expires, refreshExpires;
    }

    static final class Hub {
        String id, name;
        int type, entitlementType, entitlementStatus;
        boolean isDefault, showDrive, shareFileAllowed = true;
        long created;
        Node drive;
    }

    /** A project (kind 2), folder (0) or file (1). */
    static final class Node {
        String id, hubId, parentId, name, mime, description, ownerId;
        int kind;
        long created, modified;
        int translation = 1;
        boolean deleted, shareFileAllowed = true;
        List<Map<String, Object>> sheets = new ArrayList<>();
        List<Object> parts, messages = new ArrayList<>();
        Link link;
        List<Map<String, Object>> comments = new ArrayList<>();
    }

    static final class Link {
        String id, password;
        boolean downloadable;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, String> webCodes = new LinkedHashMap<>();
    final Map<String, Hub> hubs = new LinkedHashMap<>();
    final Map<String, Node> nodes = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> activities = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> wikis = new LinkedHashMap<>();
    final Map<String, String> wikiPages = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> uploads = new LinkedHashMap<>();
    final List<Map<String, Object>> invites = new ArrayList<>();
    final List<String> analyticsEvents = new ArrayList<>();
    final List<String> errorReports = new ArrayList<>();
    final Map<String, byte[]> blobs = new LinkedHashMap<>();
    Map<String, Object> config, versionConfig, health, flags;
    final File folder;
    long userTokenLifeSeconds = 3600;
    private int nextId = 1;

    /** Reads the seed from the folder's seed.json when it has one, else from the given seed file. */
    Store(File seedFile, File folder) throws IOException {
        this.folder = folder;
        if (folder != null) {
            folder.mkdirs();
        }
        File seed = folder != null && new File(folder, "seed.json").exists() ? new File(folder, "seed.json") : seedFile;
        Map<String, Object> data = JSON.readValue(seed, Map.class);
        User owner = user((String) map(data.get("owner")).get("email"));
        owner.firstName = (String) map(data.get("owner")).get("first_name");
        owner.lastName = (String) map(data.get("owner")).get("last_name");
        for (Object h : list(data.get("hubs"))) {
            Map<String, Object> hm = map(h);
            Hub hub = new Hub();
            hub.id = (String) hm.get("id");
            hub.name = (String) hm.get("name");
            hub.type = (Integer) hm.get("type");
            hub.entitlementType = (Integer) hm.get("entitlement_type");
            // A hub whose type needs a paid subscription starts suspended, whatever the seed says; only test code marks it paid.
            hub.entitlementStatus = hub.type != 0 ? 1 : (Integer) hm.get("entitlement_status");
            hub.isDefault = Boolean.TRUE.equals(hm.get("is_default"));
            hub.shareFileAllowed = !Boolean.FALSE.equals(hm.get("share_file_allowed"));
            hub.created = System.currentTimeMillis();
            hubs.put(hub.id, hub);
            hub.drive = add(hub.id, null, 0, "Drive", owner.id);
            for (Object p : list(hm.get("projects"))) {
                Map<String, Object> pm = map(p);
                Node project = add(hub.id, null, 2, (String) pm.get("name"), owner.id);
                project.description = (String) pm.get("description");
                project.shareFileAllowed = !Boolean.FALSE.equals(pm.get("share_file_allowed"));
                seedChildren(project, list(pm.get("children")), owner.id);
                for (Object w : list(pm.get("wikis"))) {
                    addWiki(project, (String) map(w).get("title"), (String) map(w).get("html"), owner.id);
                }
                for (Object text : list(pm.get("posts"))) {
                    addActivity(project, "0", (String) text, owner.id, null);
                }
            }
        }
        config = map(data.get("config"));
        versionConfig = map(data.get("version_config"));
        health = map(data.get("health"));
        flags = map(data.get("flags"));
    }

    private void seedChildren(Node parent, List<Object> children, String ownerId) throws IOException {
        for (Object c : children) {
            Map<String, Object> cm = map(c);
            boolean isFolder = cm.containsKey("children");
            Node node = add(parent.hubId, parent.id, isFolder ? 0 : 1, (String) cm.get("name"), ownerId);
            if (isFolder) {
                seedChildren(node, list(cm.get("children")), ownerId);
                continue;
            }
            node.mime = (String) cm.get("mime");
            node.translation = cm.containsKey("sheets") ? 1 : 3;
            putBlob(node.id, ((String) cm.get("text")).getBytes(StandardCharsets.UTF_8));
            for (Object s : list(cm.get("sheets"))) {
                Map<String, Object> sheet = new LinkedHashMap<>(map(s));
                sheet.put("guid", node.id + "-s" + (node.sheets.size() + 1));
                node.sheets.add(sheet);
            }
            node.parts = list(cm.get("parts"));
            node.messages = list(cm.get("messages"));
        }
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    synchronized User user(String email) {
        User u = users.get(email.toLowerCase());
        if (u == null) {
            u = new User();
            u.id = newId("user-");
            u.email = email;
            u.firstName = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            u.lastName = "";
            users.put(email.toLowerCase(), u);
        }
        return u;
    }

    synchronized Session startSession(User user) {
        Session s = new Session();
        s.user = user;
        renew(s);
        s.refreshToken = UUID.randomUUID().toString();
        s.refreshExpires = System.currentTimeMillis() + 14 * 86400_000L;
        sessions.put(s.refreshToken, s);
        return s;
    }

    /** New user and OAuth2 tokens; the old ones stop working. */
    synchronized void renew(Session s) {
        s.userToken = UUID.randomUUID().toString();
        s.oauth2Token = UUID.randomUUID().toString();
        s.userExpires = s.oauth2Expires = System.currentTimeMillis() + userTokenLifeSeconds * 1000;
    }

    /** The session a user token or OAuth2 token belongs to, expired or not; null when unknown. */
    synchronized Session byToken(String token) {
        for (Session s : sessions.values()) {
            if (token.equals(s.userToken) || token.equals(s.oauth2Token)) {
                return s;
            }
        }
        return null;
    }

    synchronized Node add(String hubId, String parentId, int kind, String name, String ownerId) {
        Node n = new Node();
        n.id = newId(kind == 2 ? "project-" : kind == 0 ? "folder-" : "file-");
        n.hubId = hubId;
        n.parentId = parentId;
        n.kind = kind;
        n.name = name;
        n.ownerId = ownerId;
        n.created = n.modified = System.currentTimeMillis();
        nodes.put(n.id, n);
        return n;
    }

    synchronized List<Node> children(String parentId) {
        List<Node> out = new ArrayList<>();
        for (Node n : nodes.values()) {
            if (!n.deleted && parentId.equals(n.parentId)) {
                out.add(n);
            }
        }
        return out;
    }

    synchronized List<Node> projects(String hubId) {
        List<Node> out = new ArrayList<>();
        for (Node n : nodes.values()) {
            if (!n.deleted && n.kind == 2 && hubId.equals(n.hubId)) {
                out.add(n);
            }
        }
        return out;
    }

    synchronized List<Node> search(String hubId, String text) {
        List<Node> out = new ArrayList<>();
        for (Node n : nodes.values()) {
            if (!n.deleted && n.kind != 2 && hubId.equals(n.hubId) && n.parentId != null
                    && n.name.toLowerCase().contains(text.toLowerCase())) {
                out.add(n);
            }
        }
        return out;
    }

    synchronized Node node(String id) {
        Node n = nodes.get(id);
        return n == null || n.deleted ? null : n;
    }

    /** The project a node lies in (itself for a project), or null for a drive folder. */
    synchronized Node projectOf(Node n) {
        while (n != null && n.kind != 2) {
            n = n.parentId == null ? null : nodes.get(n.parentId);
        }
        return n;
    }

    /** Marks the node and everything under it deleted. */
    synchronized void delete(Node n) {
        n.deleted = true;
        for (Node child : children(n.id)) {
            delete(child);
        }
    }

    synchronized Map<String, Object> addActivity(Node project, String type, String subject, String ownerId, Node file) {
        Map<String, Object> a = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        a.put("id", newId("activity-"));
        a.put("type", type);
        a.put("subject", subject);
        a.put("owner", ownerId);
        a.put("created_ms", now);
        a.put("modified_ms", now);
        a.put("sort_time_ms", now);
        a.put("project", project.id);
        a.put("hub", project.hubId);
        a.put("file", file == null ? null : file.id);
        a.put("comments", new ArrayList<Map<String, Object>>());
        activities.put((String) a.get("id"), a);
        return a;
    }

    synchronized void addWiki(Node project, String title, String html, String ownerId) {
        Map<String, Object> w = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        w.put("id", newId("wiki-"));
        w.put("title", title);
        w.put("in_project", project.id);
        w.put("owner", ownerId);
        w.put("created_ms", now);
        w.put("modified_ms", now);
        w.put("num_of_likes", 0);
        w.put("num_of_comments", 0);
        wikis.put((String) w.get("id"), w);
        wikiPages.put((String) w.get("id"), html);
        addActivity(project, "5", title, ownerId, null).put("wiki", w.get("id"));
    }

    synchronized void putBlob(String key, byte[] bytes) throws IOException {
        if (folder != null) {
            Files.write(new File(folder, key).toPath(), bytes);
        } else {
            blobs.put(key, bytes);
        }
    }

    synchronized byte[] blob(String key) throws IOException {
        if (folder != null) {
            File f = new File(folder, key);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        return blobs.get(key);
    }

    /**
     * The viewer's property files for a model, gzipped, from its parts list [name, material, [child names]]: ids,
     * attrs ([name, category, type, units, flags, display name]), vals, avs (attribute/value index pairs) and offs (each
     * object's first pair).
     */
    static byte[] partsAsset(List<Object> parts, String asset) throws IOException {
        List<Object> ids = new ArrayList<>(), vals = new ArrayList<>(), avs = new ArrayList<>(), offs = new ArrayList<>();
        List<Object> attrs = new ArrayList<>();
        attrs.add(0);
        attrs.add(List.of("name", "__name__", 20, "", 0, "Name"));
        attrs.add(List.of("child", "__child__", 11, "", 1, "Child"));
        attrs.add(List.of("parent", "__parent__", 11, "", 1, "Parent"));
        attrs.add(List.of("Material", "Physical", 20, "", 0, "Material"));
        ids.add("");
        vals.add("");
        offs.add(0);
        List<String> names = new ArrayList<>();
        for (Object p : parts) {
            names.add((String) ((List<?>) p).get(0));
        }
        for (int i = 0; i < parts.size(); i++) {
            List<?> p = (List<?>) parts.get(i);
            ids.add("ext-" + (i + 1));
            offs.add(avs.size() / 2);
            pair(avs, vals, 1, p.get(0));
            if (p.size() > 1 && !"".equals(p.get(1))) {
                pair(avs, vals, 4, p.get(1));
            }
            if (p.size() > 2) {
                for (Object child : (List<?>) p.get(2)) {
                    pair(avs, vals, 2, names.indexOf(child) + 1);
                }
            }
            for (int j = 0; j < parts.size(); j++) {
                List<?> q = (List<?>) parts.get(j);
                if (q.size() > 2 && ((List<?>) q.get(2)).contains(p.get(0))) {
                    pair(avs, vals, 3, j + 1);
                }
            }
        }
        Object content = asset.startsWith("objects_ids") ? ids : asset.startsWith("objects_attrs") ? attrs
                : asset.startsWith("objects_vals") ? vals : asset.startsWith("objects_avs") ? avs
                : asset.startsWith("objects_offs") ? offs : null;
        return content == null ? null : gzip(content);
    }

    /** The content as gzipped JSON, as the viewer's model files come. */
    static byte[] gzip(Object content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(JSON.writeValueAsBytes(content));
        }
        return out.toByteArray();
    }

    private static void pair(List<Object> avs, List<Object> vals, int attr, Object value) {
        int index = vals.indexOf(value);
        if (index < 0) {
            index = vals.size();
            vals.add(value);
        }
        avs.add(attr);
        avs.add(index);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }
}
