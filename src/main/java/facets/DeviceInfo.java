package facets;

import java.util.List;

/** What the device facet reports of the hardware and the system. */
public class DeviceInfo {
    public String description;
    public String hwDisplay;
    public String hwForm;
    public List hwSensors;
    public String hwModel;
    public String hwProcessors;
    public String hwRam;
    public String hwVendor;
    public String hwVideo;
    public String name;
    public String osLocale;
    public String osName;
    public String osType;
    public String osVendor;
    public String osVersion;
    public String osVideo;
}
