/*
 * Turns each logged event into a flat, ordered record and saves it to the EventStore singleton
 * when the analytics opt-in preference allows it. onStart must run first: it builds the cached
 * Product once and refreshes the account info that logEvent later uses for the user facet.
 * logEvent collects device, user, product and component facets in a map, merges the caller's
 * properties with globalProperties, and derives an environment label and a termination reason from
 * the event type and properties. It then writes fixed header fields, merges every facet's toMap
 * output into them, and saves the result. loadDeviceInfo reads display, sensor, memory, CPU and OS
 * data from the running device for the device facet.
 */
package analytics.reporting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;


import app.info.ClientConfig;
import app.info.ComponentFacet;
import app.info.DeviceFacet;
import app.info.DeviceInfo;
import app.info.Facet;
import app.info.Product;
import app.info.UserFacet;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.responses.AccountInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.adp.AdpException;
import app.analytics.AnalyticsListener;
import ids.IdUtils;
import app.eventstore.EventStore;
import app.model.SelectableItem;
import dates.DateFormats;
import preferences.ConfigPreferences;
import app.analytics.AnalyticsClientHolder;
import util.AppUtils;

/**
 * Builds analytics event payloads and hands them to the event store.
 */
public final class AnalyticsEventReporter implements AnalyticsListener {

    // Cached instances of the product facet and account information
    public Product product;
    /**
     * Set by onStart only when SdkAppInfo reports an analytics id. While it holds user info,
     * logEvent adds a user facet and fills provider_name and user_id.
     */
    public AccountInfo accountInfo;
    /**
     * Merged into every event by logEvent with putAll or the HashMap copy constructor, so it must
     * be non-null before the first event is logged.
     */
    public HashMap globalProperties;
    /**
     * Dereferenced directly in logEvent to read the opt-in preference, so it must be set before
     * any event is logged.
     */
    public A360Application application;

    @Override
    public final void onPause(Context context) {
        // Unimplemented
    }

    @Override
    public final void onStart(Context context) {
        // Builds the Product only on the first onStart. Later calls reuse it, so a locale change
        // after that is not picked up.
        if (product == null) {
            ClientConfig util = new ClientConfig();

            LinkedList linkedList = new LinkedList();
            util.components = linkedList;
            util.idProviderCode = 3;
            util.key = "YOUR_API_KEY";
            util.name = "Fusion Team";
            util.id = "key";
            // Only the language part of the default locale is stored, for example "en" for English
            // in the US.
            util.locale = Locale.getDefault().getLanguage();
            util.platform = "Android";

            product = new Product(util);
        }

        // When no analytics id exists, the previous accountInfo value is kept, which may be null.
        if (SdkAppInfo.getInstance().getAnalyticsId() != null) {
            accountInfo = SdkAppInfo.getInstance().getAccountInfo();
        }
    }

    @Override
    public final void onStop(Context context) {
        // Unimplemented
    }

    @Override
    public final void onScreenView(ContextWrapper activity, String screen) {
        // Unimplemented
    }

    @Override
    public final void setUserProperty(Context userProperty, String property, Object value) {
        // Unimplemented
    }

    @Override
    public final void logMetric(Context context, String s, double v) {
        // Unimplemented
    }

    @Override
    public final void logEvent(Context context, int level, String type, Map properties) {

        ConfigPreferences.getInstance().preferences.getBoolean("user_authorized_analytics", false);
        // A missing preference counts as opted in. When this is false the method returns without
        // building or saving anything.
        boolean enabled = application.getPrefs().getBoolean(R.string.analytics_opt_in_status, true);

        if (enabled) {
            LinkedList userItems = new LinkedList();
            HashMap component = new HashMap();
            // The same timestamp later fills both device_time and server_time.
            String timestamp = DateFormats.formatter.format(new Date());
            // Client, server, event and call ids are generated fresh for every event, so two
            // events never share them.
            String clientId = IdUtils.newId();
            String eventId = UUID.randomUUID().toString();
            String serverId = IdUtils.newId();

            String callId = UUID.randomUUID().toString();
            // The context comes from the shared AnalyticsClientHolder, not from the application
            // field, and is cast to A360Application.
            A360Application app = (A360Application) AnalyticsClientHolder.instance.context;

            if (app != null) {
                DeviceFacet deviceInfo = new DeviceFacet(loadDeviceInfo(app));
                component.put("device", deviceInfo);

            } else {
                // Used only when the holder has no context. These fixed literal values are wrapped
                // once and the same facet object is stored under both "device" and "geo".
                DeviceInfo placeholderInfo = new DeviceInfo();
                placeholderInfo.description = "desc";
                placeholderInfo.hwDisplay = "1920x1080 432";
                placeholderInfo.hwForm = "hwForm";
                placeholderInfo.hwInput = Arrays.asList("touch", "airview");
                placeholderInfo.hwModel = "hwModel";
                placeholderInfo.hwProcessor = "hwPoc";
                placeholderInfo.hwRam = "hwRam";
                placeholderInfo.hwVendor = "hwVendor";
                placeholderInfo.hwVideo = "hwVideo";
                placeholderInfo.name = "name";
                placeholderInfo.osLocale = "osLocale";
                placeholderInfo.osName = "osName";
                placeholderInfo.osType = "osType";
                placeholderInfo.osVendor = "osVendor";
                placeholderInfo.osVersion = "osVersion";
                placeholderInfo.osVideo = "osVideo";

                DeviceFacet placeholderFacet = new DeviceFacet(placeholderInfo);
                component.put("device", placeholderFacet);
                component.put("geo", placeholderFacet);
            }
            // Add any global properties to the metrics data.
            Map event;

            // The caller's map is modified in place. Because globalProperties is merged last, a
            // global key overwrites a caller key with the same name.
            if (properties != null) {
                event = properties;
                properties.putAll(globalProperties);

            } else {
                event = new HashMap(globalProperties);
            }

            event.put("component_name", type);
            event.put("component_type", "Fusion Mobile");
            event.put("accessLayer", "Fusion Team Mobile");

            String useCase = "App";

            // The first matching branch wins, and a null type stays "App". For example,
            // "viewer_open" gives Viewer. "search_sign_in" gives Data Management because the
            // search test comes before the sign_in test. "tabs_files" gives Navigation.
            if (type != null) {
                String lowercase = type.toLowerCase(Locale.US);

                if (lowercase.startsWith("viewer_")
                        || lowercase.startsWith("measure_")
                        || lowercase.startsWith("markup_")
                        || lowercase.contains("_viewer")) {
                    useCase = "Viewer";

                } else if (lowercase.startsWith("data_")
                        || lowercase.startsWith("file_")
                        || lowercase.startsWith("create_")
                        || lowercase.startsWith("search")
                        || lowercase.startsWith("hubs_")
                        || lowercase.startsWith("connect_")
                        || lowercase.startsWith("invite_")) {
                    useCase = "Data Management";

                } else if (lowercase.startsWith("activity_")
                        || lowercase.startsWith("comments_")
                        || lowercase.startsWith("notification_")) {
                    useCase = "Activity";

                } else if (lowercase.startsWith("settings_")
                        || lowercase.equals("settings")) {
                    useCase = "Settings";

                } else if (lowercase.startsWith("screen_")
                        || lowercase.startsWith("tabs_")) {
                    useCase = "Navigation";

                } else if (lowercase.startsWith("auth_")
                        || lowercase.startsWith("sign_")
                        || lowercase.contains("sign_in")
                        || lowercase.contains("sign_up")
                        || lowercase.equals("authenticate")) {
                    useCase = "Authentication";

                } else if (lowercase.startsWith("offline_")) {
                    useCase = "Offline";

                } else if (lowercase.startsWith("session_")
                        || lowercase.equals("first_launch")) {
                    useCase = "Session";

                } else if (lowercase.startsWith("time_")) {
                    useCase = "Performance";

                } else if (lowercase.startsWith("support_")) {
                    useCase = "Support";

                } else if (lowercase.startsWith("tutorial_")) {
                    useCase = "Onboarding";

                } else if (lowercase.startsWith("empty_state_")) {
                    useCase = "Navigation";

                } else if (lowercase.startsWith("url_scheme_")) {
                    useCase = "Deep Link";

                } else if (lowercase.startsWith("debug_")
                        || lowercase.equals("base_url")) {
                    useCase = "Debug";
                }
            }
            event.put("environment", useCase);
            // Always "Data Management", whatever environment label was chosen above.
            event.put("domainIntent", "Data Management");

            String terminationReason = "Aborted";
            // The cast requires a String, so a non-String value under this key throws
            // ClassCastException. The same applies to "_Status" below.
            String givenReason = (String) event.get("terminationReason");

            // A caller-supplied reason is kept only if it exactly matches one of these five
            // values. For example, "completed" in lower case falls through to the status check.
            if (givenReason != null
                    && (givenReason.equals("Completed")
                    || givenReason.equals("Cancelled")
                    || givenReason.equals("Aborted")
                    || givenReason.equals("PreEmpted")
                    || givenReason.equals("SessionEnding"))) {
                terminationReason = givenReason;

            } else {
                // The status text is matched case-insensitively. "Upload Success" gives Completed,
                // "user_cancel" gives Cancelled, "failed" keeps Aborted, and any other text is
                // cleared to null.
                String status = (String) event.get("_Status");

                if (status != null) {
                    String lowercaseStatus = status.toLowerCase(Locale.US);

                    if (lowercaseStatus.contains("success") ||
                            lowercaseStatus.contains("complete")) {
                        status = "Completed";

                    } else if (lowercaseStatus.contains("cancel")) {
                        status = "Cancelled";

                    } else if (lowercaseStatus.contains("fail") ||
                            lowercaseStatus.contains("error") ||
                            lowercaseStatus.contains("abort")) {
                        status = terminationReason;

                    } else {
                        status = null;
                    }
                }
                // With no usable status, the event counts as Completed unless any of the four
                // error keys is present. For example, a map holding only "_Error" stays Aborted.
                if (status != null) {
                    terminationReason = status;
                } else if (!event.containsKey("_Error Code") && !event.containsKey("_Error") &&
                        !event.containsKey("_Failure Reason") && !event.containsKey("_Nova Error Code")) {
                    terminationReason = "Completed";
                }
            }
            event.put("terminationReason", terminationReason);

            // A teamHubID already present in the event is never replaced. The default hub is used
            // only when its id is non-empty.
            if (!event.containsKey("teamHubID")) {
                HubEntity defaultHub = SdkAppInfo.getInstance().getDefaultHub();
                if (defaultHub != null && defaultHub.hubId != null
                        && !defaultHub.hubId.isEmpty()) {
                    event.put("teamHubID", defaultHub.hubId);
                }
            }
            // Takes the event map itself, so every property set above reaches the record through
            // this facet.
            ComponentFacet componentFacet = new ComponentFacet("event_type", type, event);
            UserFacet userFacet;
            String providerName;
            ArrayList arrayList;
            LinkedHashMap userProperties;

            String userId;
            A360Application a360Application;

            // The user id is the account's user id, also placed in the item's description. The
            // single item is marked selected and pushed to the front of the list.
            if (accountInfo != null && accountInfo.userInfo != null) {
                providerName = "O2";
                userId = accountInfo.userInfo.id;
                List roles = Arrays.asList("roles");
                SelectableItem selectableItem = new SelectableItem();

                selectableItem.label = "O2";
                selectableItem.description = userId;
                selectableItem.items = roles;
                selectableItem.selected = true;
                if (userItems.size() > 0) {
                    ((SelectableItem) userItems.getFirst()).selected = false;
                }
                userItems.push(selectableItem);
                userFacet = new UserFacet(userItems);
                component.put("user", userFacet);
            } else {
                userId = null;
                providerName = null;
            }
            if (product != null) {
                component.put("product", product);
            }
            component.put("component", componentFacet);

            // The events go to the EventStore singleton.
            EventStore eventStore = EventStore.getInstance();
            // A LinkedHashMap keeps the header fields in insertion order, with facet fields after
            // them. The cast to LinkedHashMap below relies on this type.
            Map hashMap1 = new LinkedHashMap();

            hashMap1.put("version", "3.0.0");
            hashMap1.put("sdk_version", "android_service-1.0.9-SNAPSHOT");
            hashMap1.put("status", "ok");
            hashMap1.put("device_time", timestamp);
            hashMap1.put("server_time", timestamp);
            // Duration -1 is written for every event, because no timing is measured here.
            hashMap1.put("duration", -1);
            hashMap1.put("type", "U");
            hashMap1.put("scope", "V");
            hashMap1.put("realm", "I");
            hashMap1.put("event_id", eventId);
            hashMap1.put("parent_id", null);
            hashMap1.put("device_id", null);
            hashMap1.put("client_id", clientId);
            hashMap1.put("server_id", serverId);
            hashMap1.put("session_id", null);
            hashMap1.put("cur_service_name", null);
            hashMap1.put("cur_service_id", null);
            hashMap1.put("call_id", callId);
            hashMap1.put("src_service_name", null);
            hashMap1.put("dst_service_name", null);
            hashMap1.put("module_name", null);
            hashMap1.put("method_name", "/upload");
            hashMap1.put("provider_name", providerName);
            hashMap1.put("user_id", userId);
            arrayList = new ArrayList();
            // Each facet's fields are merged into the header with putAll. A facet key equal to a
            // header key overwrites it, and later facets overwrite earlier ones. The "facets" list
            // follows HashMap iteration order.
            for (String appKey : (Set<String>) component.keySet()) {
                arrayList.add(appKey);
                Facet appGroup = (Facet) component.get(appKey);
                hashMap1.putAll(appGroup.toMap());
            }
            hashMap1.put("facets", arrayList);
            userProperties = (LinkedHashMap) hashMap1;
            // Fills the service name and id from product fields only if a facet supplied
            // product_name or product_id and the header value is still null.
            if (userProperties.get("cur_service_name") == null && userProperties.containsKey("product_name")) {
                userProperties.put("cur_service_name", userProperties.get("product_name"));
            }
            if (userProperties.get("cur_service_id") == null && userProperties.containsKey("product_id")) {
                userProperties.put("cur_service_id", userProperties.get("product_id"));
            }

            // The stored event is a read-only view, so the store cannot change it through this
            // reference.
            Map props = Collections.unmodifiableMap(userProperties);

            // Check whether the device analytics has been enabled.
            synchronized (eventStore) {
                // The context is read again inside the lock. If it is null, the event is saved
                // without checking the authorization preference.
                a360Application = (A360Application) AnalyticsClientHolder.instance.context;
                boolean deviceReportingAuthorized = (a360Application != null)
                        ? ConfigPreferences.getInstance().preferences.getBoolean("user_authorized_analytics", false)
                        : true;

                // When authorization is false, the event is not saved.
                if(deviceReportingAuthorized) {
                    eventStore.saveEvent(props);
                } else {
                    new AdpException(4001,
                            ((A360Application) AnalyticsClientHolder.instance.context).getResources().getString(R.string.sdk_message_warning));
                }
            }
        }
    }

    /** Utility method that gathers the device's properties for the analytics info packet. */
    private DeviceInfo loadDeviceInfo(A360Application application) {
        DeviceInfo deviceProperties = new DeviceInfo();

        deviceProperties.description = null;

        String displayMetrics = "-1";

        try {
            // Any failure reading the metrics leaves the display string at "-1".
            DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
            Object[] displayScreenInfo = new Object[3];

            displayScreenInfo[0] = appDisplayMetrics.widthPixels;
            displayScreenInfo[1] = appDisplayMetrics.heightPixels;
            // Density times 160 gives dots per inch. For example, a 1080x2340 screen with density
            // 2.75 gives "1080x2340 440".
            displayScreenInfo[2] = (int) (appDisplayMetrics.density * 160f);

            displayMetrics = String.format("%dx%d %d", displayScreenInfo);
        } catch (Exception e) {
            // Ignore.
        }
        deviceProperties.hwDisplay = displayMetrics;
        deviceProperties.hwForm = AppUtils.getDeviceType();

        // Get the available sensors types string.
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // Every sensor is listed.
        List sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        // Each label is added at most once, in the order its first matching sensor appears.
        ArrayList linkedList = new ArrayList();
        if (sensorList != null) {
            Iterator iterator = sensorList.iterator();

            while (iterator.hasNext()) {
                // Type code 1 gives "accel". Codes 2, 3, 14, 15 and 20 reach the "gps" check. Code
                // 6 gives "touch", 7 gives "temp", 8 gives "airview" and 13 gives "ambient". Every
                // other code is skipped.
                int type = ((Sensor) iterator.next()).getType();
                if (type != 1) {
                    if (type != 2 && type != 3) {
                        if (type == 6) {
                            if (!linkedList.contains("touch")) {
                                linkedList.add("touch");
                            }
                            continue;
                        } else if (type == 7) {
                            if (!linkedList.contains("temp")) {
                                linkedList.add("temp");
                            }
                            continue;
                        } else if (type == 8) {
                            if (!linkedList.contains("airview")) {
                                linkedList.add("airview");
                            }
                            continue;
                        } else if (type != 20) {
                            switch (type) {
                                case 13:
                                    if (!linkedList.contains("ambient")) {
                                        linkedList.add("ambient");
                                    }
                                    continue;
                                case 14:
                                case 15:
                                    break;
                                default:
                                    continue;
                            }
                        }
                    }
                    if (!linkedList.contains("gps")) {
                        linkedList.add("gps");
                    }
                } else if (!linkedList.contains("accel")) {
                    linkedList.add("accel");
                }
            }
        }
        deviceProperties.hwInput = linkedList;
        deviceProperties.hwModel = AppUtils.getDeviceName();
        // Stores the count of processors available to the JVM as text, for example "8".
        deviceProperties.hwProcessor = String.valueOf(Runtime.getRuntime().availableProcessors());

        Object[] totalmem = new Object[1];
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        ((ActivityManager) application.getSystemService("activity")).getMemoryInfo(memoryInfo);
        // Converts bytes to binary gigabytes. For example, 4294967296 bytes is 4.0, which is
        // formatted as "4.00 GB".
        totalmem[0] = (double) (memoryInfo.totalMem / (1024.0 * 1024.0 * 1024.0));

        deviceProperties.hwRam = String.format("%.2f GB", totalmem);
        String str = Build.MANUFACTURER;
        if (!str.startsWith(str)) {
            str = AppUtils.capitalize(str) + " " + str;
        } else {
            str = AppUtils.capitalize(str);
        }
        deviceProperties.hwVendor = str;
        deviceProperties.hwVideo = null;
        deviceProperties.name = AppUtils.getDeviceName();
        // Uses the default locale's three-letter country code, for example "USA" for Locale.US.
        deviceProperties.osLocale = Locale.getDefault().getISO3Country();

        // Ends holding the name of the version code that matches the running SDK level, or null
        // if there is none.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        str = null;
        for (Field field : fields) {
            try {
                // Fields whose getInt throws are skipped. If several names share the running
                // level, the last one in getFields order is kept.
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    str = field.getName();
                }
            } catch (Exception e) {
                // Ignore.
            }
        }
        deviceProperties.osName = str;
        // The default stays "32-bit" when no rule below matches or the digit parse fails.
        str = "32-bit";

        try {
            String platform = System.getProperty("os.arch");

            // For an "arm" architecture, only the digits are kept. "armv7l" gives 7 and "armv8l"
            // gives 8, so both stay 32-bit, and only numbers above 8 become 64-bit. An arm string
            // with no digits throws NumberFormatException, which is caught. "aarch64" does not
            // contain "arm", so it is caught by the second test.
            if (platform.contains("arm")) {
                if (Integer.valueOf(platform.replaceAll("[^0-9]", "")).intValue() > 8) {
                    str = "64-bit";
                }
            } else if (platform.contains("_64") || platform.contains("aarch64")) {
                str = "64-bit";
            }
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        }
        deviceProperties.osType = str;

        str = Build.MANUFACTURER;
        if (!str.startsWith(str)) {
            str = AppUtils.capitalize(str) + " " + str;
        } else {
            str = AppUtils.capitalize(str);
        }
        deviceProperties.osVendor = str;
        str = Build.VERSION.RELEASE;
        // A release that does not start with the manufacturer name gets the capitalized
        // manufacturer in front. For example, manufacturer "samsung" and release "13" give the
        // manufacturer run through AppUtils.capitalize, a space, then "13".
        if (!str.startsWith(Build.MANUFACTURER)) {
            str = AppUtils.capitalize(Build.MANUFACTURER) + " " + str;
        } else {
            str = AppUtils.capitalize(str);
        }
        deviceProperties.osVersion = str;
        deviceProperties.osVideo = null;
        return deviceProperties;
    }
}
