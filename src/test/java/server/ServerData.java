package server;

/** Changes to the stand-in's data that the service's own web pages and operators make, not the program. */
public final class ServerData {
    private ServerData() {
    }

    /** A public link on the file, with a password when one is given (the program itself sets none). */
    public static String publicLink(CloudServer server, String fileId, String password) {
        Store.Node file = server.store.nodes.get(fileId);
        file.link = new Store.Link();
        file.link.id = "link-" + fileId;
        file.link.password = password;
        return file.link.id;
    }

    /** The hub's subscription paid, as once its owner pays on the service's pages (or suspended again); nothing else marks a hub paid. */
    public static void setHubActive(CloudServer server, String hubId, boolean active) {
        server.store.hubs.get(hubId).entitlementStatus = active ? 0 : 1;
    }

    /** The project's admin lets no one share its files (a seed project's share_file_allowed false). */
    public static void forbidSharing(CloudServer server, String projectId) {
        server.store.nodes.get(projectId).shareFileAllowed = false;
    }

    public static void setConfig(CloudServer server, String key, Object value) {
        server.store.config.put(key, value);
    }

    /** A maintenance window announced on the health dashboard, updated now. */
    public static void announceMaintenance(CloudServer server, long start, long end) {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        server.store.health.put("upcomingMaintenance", CloudServer.o("startTime", utc.format(start), "endTime", utc.format(end)));
        server.store.health.put("lastUpdateTime", utc.format(System.currentTimeMillis()));
    }

    public static void setFlag(CloudServer server, String key, Object value) {
        server.store.flags.put(key, value);
    }

    public static boolean exists(CloudServer server, String id) {
        return !server.store.nodes.get(id).deleted;
    }

    public static boolean invited(CloudServer server, String projectId, String email) {
        return server.store.invites.contains(CloudServer.o("project", projectId, "email", email));
    }

    /** The analytics uploads the service received, each body as posted. */
    public static java.util.List<String> analytics(CloudServer server) {
        return server.store.analyticsEvents;
    }

    /** The text of the file of that name in the folder of that name, or null when there is none. */
    public static String fileIn(CloudServer server, String folder, String name) throws java.io.IOException {
        for (Store.Node n : server.store.nodes.values()) {
            if (n.kind == 1 && n.name.equals(name) && server.store.nodes.get(n.parentId).name.equals(folder)) {
                return new String(server.store.blob(n.id), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
