package app.info;

import java.util.List;

/**
 * OS and hardware details of the device, as read by the analytics reporter for a DeviceFacet.
 */
public final class DeviceInfo {
    public String description;
    public String name;
    public String osVersion;
    public String osName;
    public String osType;
    public String osVendor;
    public String osLocale;
    public String osVideo;
    public String hwVendor;
    public String hwModel;
    public String hwProcessor;
    public String hwRam;
    public String hwVideo;
    public String hwForm;
    public String hwDisplay;
    public List hwInput;
}
