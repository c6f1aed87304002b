package servers;

/**
 * The servers offered by the debug server picker: names shown, and the base URLs stored, at the
 * same index.
 */
public final class ServerConfig {
    public String[] serverNames;
    public String[] serverUrls;
}
