/*
 * Mutable holder of client settings copied by Product's constructor, which accepts idProviderCode
 * values 0 to 3 only.
 */
package app.info;

import java.util.LinkedList;

public final class ClientConfig {

    public String id;
    public int idProviderCode;
    public LinkedList components;
    public String name;
    public String key;
    public String locale;
    public String platform;

    public ClientConfig() {
    }
}
