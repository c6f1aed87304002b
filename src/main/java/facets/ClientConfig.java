package facets;

import java.util.LinkedList;

/** The analytics client's settings, as the product facet reports them. */
public class ClientConfig {
    public LinkedList plugins;
    public int version;
    public String apiKey;
    public String organization;
    public String authType;
    public String language;
    public String platform;
}
