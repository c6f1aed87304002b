package facets;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device facet: the DeviceInfo fields, each under "device_" and its name. */
public class DeviceFacet implements Facet {
    public final DeviceInfo info;

    public DeviceFacet(DeviceInfo info) {
        this.info = info;
    }

    @Override
    public Map getProperties() {
        Map properties = new LinkedHashMap();
        properties.put("device_description", info.description);
        properties.put("device_hw_display", info.hwDisplay);
        properties.put("device_hw_form", info.hwForm);
        properties.put("device_hw_sensors", info.hwSensors);
        properties.put("device_hw_model", info.hwModel);
        properties.put("device_hw_processors", info.hwProcessors);
        properties.put("device_hw_ram", info.hwRam);
        properties.put("device_hw_vendor", info.hwVendor);
        properties.put("device_hw_video", info.hwVideo);
        properties.put("device_name", info.name);
        properties.put("device_os_locale", info.osLocale);
        properties.put("device_os_name", info.osName);
        properties.put("device_os_type", info.osType);
        properties.put("device_os_vendor", info.osVendor);
        properties.put("device_os_version", info.osVersion);
        properties.put("device_os_video", info.osVideo);
        return properties;
    }
}
