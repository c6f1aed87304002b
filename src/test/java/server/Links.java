package server;

/** A public link with a password, as the service's web pages make one (the program itself sets no password). */
public final class Links {
    private Links() {
    }

    public static String protect(CloudServer server, String fileId, String password) {
        Store.Node file = server.store.nodes.get(fileId);
        file.link = new Store.Link();
        file.link.id = "link-" + fileId;
        file.link.password = password;
        return file.link.id;
    }
}
