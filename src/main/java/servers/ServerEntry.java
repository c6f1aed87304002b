package servers;

/**
 * One entry of the additional-servers JSON list: [{"name": ..., "url": ...}].
 */
public final class ServerEntry {
    public String name;
    public String url;
}
