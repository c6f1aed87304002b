/*
 * Snapshot of device and operating-system details for the "device" section. The constructor copies
 * sixteen fields from a DeviceInfo, and toMap emits each non-null one under a key prefixed with
 * device_. A device with only name and osName set yields just device_name and device_os_name.
 */
package app.info;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceFacet extends Facet {

    public final String description;
    public final String name;
    public final String osVersion;
    public final String osName;
    public final String osType;
    public final String osVendor;
    public final String osLocale;
    public final String osVideo;
    public final String hwVendor;
    public final String hwModel;
    public final String hwProcessor;
    public final String hwRam;
    public final String hwVideo;
    public final String hwForm;
    public final String hwDisplay;
    public final List hwInput;

    /**
     * Plain reference copies, so the hwInput list is the same object that deviceInfo holds, and
     * changes made through either one are seen by both.
     */
    public DeviceFacet(DeviceInfo deviceInfo) {
        this.description = deviceInfo.description;
        this.name = deviceInfo.name;
        this.osVersion = deviceInfo.osVersion;
        this.osName = deviceInfo.osName;
        this.osType = deviceInfo.osType;
        this.osVendor = deviceInfo.osVendor;
        this.osLocale = deviceInfo.osLocale;
        this.osVideo = deviceInfo.osVideo;
        this.hwVendor = deviceInfo.hwVendor;
        this.hwModel = deviceInfo.hwModel;
        this.hwProcessor = deviceInfo.hwProcessor;
        this.hwRam = deviceInfo.hwRam;
        this.hwVideo = deviceInfo.hwVideo;
        this.hwForm = deviceInfo.hwForm;
        this.hwDisplay = deviceInfo.hwDisplay;
        this.hwInput = deviceInfo.hwInput;
    }

    @Override
    public final String sectionType() {
        return "device";
    }

    @Override
    public final Map toMap() {
        // A LinkedHashMap keeps insertion order, so keys come out as name, description, the
        // operating-system fields and then the hardware fields. This is not the order in which the
        // fields are declared, since name is emitted before description.
        Map hashMap = new LinkedHashMap();
        String name = this.name;
        if (name != null) {
            hashMap.put("device_name", name);
        }
        String desc = this.description;
        if (desc != null) {
            // The description is published under the shortened key device_desc, not under a key
            // spelled like the field name.
            hashMap.put("device_desc", desc);
        }
        String osName = this.osName;
        if (osName != null) {
            hashMap.put("device_os_name", osName);
        }
        String osVer = this.osVersion;
        if (osVer != null) {
            hashMap.put("device_os_version", osVer);
        }
        String osType = this.osType;
        if (osType != null) {
            hashMap.put("device_os_type", osType);
        }
        String osVendor = this.osVendor;
        if (osVendor != null) {
            hashMap.put("device_os_vendor", osVendor);
        }
        String osLocale = this.osLocale;
        if (osLocale != null) {
            hashMap.put("device_os_locale", osLocale);
        }
        String osVideo = this.osVideo;
        if (osVideo != null) {
            hashMap.put("device_os_video", osVideo);
        }
        String hwVendor = this.hwVendor;
        if (hwVendor != null) {
            hashMap.put("device_hw_vendor", hwVendor);
        }
        String hwModel = this.hwModel;
        if (hwModel != null) {
            hashMap.put("device_hw_model", hwModel);
        }
        String hwProc = this.hwProcessor;
        if (hwProc != null) {
            // The processor is published under the shortened key device_hw_proc, so consumers of
            // the map must look it up by that name.
            hashMap.put("device_hw_proc", hwProc);
        }
        String hwRam = this.hwRam;
        if (hwRam != null) {
            hashMap.put("device_hw_ram", hwRam);
        }
        String hwVideo = this.hwVideo;
        if (hwVideo != null) {
            hashMap.put("device_hw_video", hwVideo);
        }
        String hwForm = this.hwForm;
        if (hwForm != null) {
            hashMap.put("device_hw_form", hwForm);
        }
        String hwDisplay = this.hwDisplay;
        if (hwDisplay != null) {
            hashMap.put("device_hw_display", hwDisplay);
        }
        List hwInput = this.hwInput;
        if (hwInput != null) {
            // Unlike the other entries, the input list is stored as the List object itself rather
            // than as a string, and it is skipped entirely when null.
            hashMap.put("device_hw_input", hwInput);
        }
        return hashMap;
    }
}
