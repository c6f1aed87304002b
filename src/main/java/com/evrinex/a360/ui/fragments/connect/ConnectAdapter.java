/*
 * Builds the list of storage sources shown on the Connect screen and handles taps on them. At
 * construction it asks the package manager which exported activities handle a GET_CONTENT intent.
 * Supported apps that answer come first and use their own icons, followed by the unmatched
 * supported apps, an optional Buzzsaw entry, the local device entry and a blank cell. A tap
 * records the item, reports analytics, and then opens the Buzzsaw login, moves to the permission
 * and file-pick steps, or shows a not-installed toast. The pick runs in queryFileWithPermissions,
 * either directly or from the bus event that carries the permission result, so it reads the
 * recorded item instead of taking a parameter.
 */
package com.evrinex.a360.ui.fragments.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.ui.activities.newContent.NewContentPickFileActivity;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.squareup.otto.Subscribe;

import app.analytics.AnalyticsDispatcher;

import app.permissions.PermissionRequest;

import app.events.DefaultBus;
import app.events.SelectionState;
import app.events.SnackbarBus;

import app.monetization.HubEntitlementChecker;


/**
 * A class to display a list of third party Connect Apps
 */
public class ConnectAdapter extends RecyclerView.Adapter<ConnectViewHolder> {

    //Constants
    private static final String TAG = "ConnectAdapter";

    /**
     * Package names are compared case-insensitively with the packages of activities that handle
     * getConnectIntent(); a match makes the app count as installed.
     */
    private final String PACKAGE_NAME_DROPBOX = "com.dropbox.android";
    private final String PACKAGE_NAME_BOX = "com.box.android";
    private final String PACKAGE_NAME_ONE_DRIVE = "com.microsoft.skydrive";

    //Activity
    private final Activity mActivity;

    //Android Components
    private final PackageManager mPackageManager;

    //State
    private final List<StorageItem> mStorageInfo;
    /**
     * Holds the supported apps not yet matched. The constructor removes each one it finds
     * installed, and whatever is left is appended as icon-only items after the installed ones.
     */
    private final List<StorageItem> mSupportedApps = new ArrayList<StorageItem>();
    /**
     * Holds the item from the latest tap that passed the hub check. isDeviceItem and
     * queryFileWithPermissions read it later, possibly after a permission round trip.
     */
    private StorageItem mLastPressedStorageItem;

    public ConnectAdapter(Activity activity) {
        super();
        mActivity = activity;
        mPackageManager = mActivity.getPackageManager();
        mStorageInfo = new ArrayList<StorageItem>();

        mSupportedApps.add(new StorageItem(R.drawable.ic_cloud_dropbox,
                        PACKAGE_NAME_DROPBOX,
                        mActivity.getString(R.string.connect_apps_dropbox_name),
                        mActivity.getString(R.string.connect_apps_dropbox),
                        mActivity.getString(R.string.analytics_key_connect_apps_dropbox)
                )
        );
        mSupportedApps.add(new StorageItem(R.drawable.ic_cloud_box,
                        PACKAGE_NAME_BOX,
                        mActivity.getString(R.string.connect_apps_box_name),
                        mActivity.getString(R.string.connect_apps_box),
                        mActivity.getString(R.string.analytics_key_connect_apps_box)
                )
        );


        // Flags 0 returns every matching activity. Example: with only Box installed, mStorageInfo
        // ends up as Box (with its ResolveInfo), Dropbox (icon only), Buzzsaw if enabled, local
        // device, then the blank cell.
        List<ResolveInfo> intentList = mPackageManager.queryIntentActivities(getConnectIntent(), 0);
        for(ResolveInfo info : intentList){
            //Only exported activities are taken into account
            if(!info.activityInfo.exported)
                continue;

            for(StorageItem supportedApp : mSupportedApps)
            {
                if(info.activityInfo.packageName.equalsIgnoreCase(supportedApp.packageName)) {
                    mStorageInfo.add(new StorageItem(info, supportedApp.packageName, supportedApp.name, supportedApp.displayName, supportedApp.analyticsName));
                    // Removing from the list that the inner loop is iterating works only because
                    // break follows at once. The removal also stops a second matching activity
                    // from the same package from adding a duplicate item.
                    mSupportedApps.remove(supportedApp);
                    break;
                }
            }

        }

        // Uninstalled supported apps keep their iconResource and a null resolveInfo, so they are
        // bound through the drawable branch.
        mStorageInfo.addAll(mSupportedApps);


        // A boolean resource decides whether a Buzzsaw entry appears; its packageName is null, so
        // it never matches a package query.
        boolean isBuzzsawSupportEnabled = mActivity.getResources().getBoolean(R.bool.app_display_cloud_storage_buzzsaw);
        if (isBuzzsawSupportEnabled) {
            mStorageInfo.add(new StorageItem(R.drawable.ic_cloud_buzzsaw, null,
                            mActivity.getString(R.string.connect_apps_buzzsaw_name),
                            mActivity.getString(R.string.connect_apps_buzzsaw),
                            mActivity.getString(R.string.analytics_key_connect_apps_buzzsaw)));
        }

        mStorageInfo.add(new StorageItem(R.drawable.ic_cloud_local, null,
                mActivity.getString(R.string.connect_apps_local_device_name),
                mActivity.getString(R.string.connect_apps_local_device),
                mActivity.getString(R.string.analytics_key_connect_apps_local_device)));

        //Empty trailing item, it is bound as an invisible cell
        mStorageInfo.add(new StorageItem(0, null, "", "", ""));
    }

    /**
     * True only once an item has been tapped and that item's name equals the local device string;
     * before the first tap the null check makes it false.
     */
    private boolean isDeviceItem() {
        return mLastPressedStorageItem != null && mLastPressedStorageItem.name.equals(mActivity.getString(R.string.connect_apps_local_device_name)) ;
    }

    @Override
    public ConnectViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_fragment_connect_item, parent, false);

        ConnectViewHolder viewHolder = new ConnectViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ConnectViewHolder holder, int position) {
        final StorageItem storageItem = mStorageInfo.get(position);
        //There exists two types of Storage Items, ones that are item resources from third party apps and ones that are local items
        //Local drawable resource items have no resolveInfo, third party apps have resolveInfo
        if(storageItem.resolveInfo != null) {
            // Items that carry a ResolveInfo take their icon from the installed app through the
            // package manager, not from a drawable resource.
            ResolveInfo resolveInfo = mStorageInfo.get(position).resolveInfo;
            String name = mStorageInfo.get(position).name;
            Drawable image = resolveInfo.loadIcon(mPackageManager);
            // Visibility is set on every bind because a recycled holder may have been made
            // INVISIBLE earlier by the blank cell.
            holder.root.setVisibility(View.VISIBLE);
            holder.name.setText(name);
            holder.subtext.setText(mStorageInfo.get(position).displayName);
            holder.image.setImageDrawable(image);
        }
        else {
            // The blank trailing item (icon 0, no ResolveInfo) returns here, before this bind sets
            // a click listener.
            if(storageItem.iconResource == 0) {
                holder.root.setVisibility(View.INVISIBLE);
                return;
            }
            holder.root.setVisibility(View.VISIBLE);
            holder.name.setText(storageItem.name);
            holder.subtext.setText(storageItem.displayName);
            holder.image.setImageDrawable(mActivity.getDrawable(storageItem.iconResource));
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubEntity hub = SdkAppInfo.getInstance().getDefaultHub();
                // With no default hub, a long toast shows two zero-state strings joined by a
                // space, and the tap ends before mLastPressedStorageItem changes.
                if (hub == null) {
                    String errorMessage = mActivity.getString(R.string.zero_state_subtitle_text) + " " + com.evrinex.helpers.CommonUtils.getAppString(mActivity.getResources(),
                                    R.string.zero_state_subtitle_text2);
                    Toast.makeText(
                        mActivity,
                        errorMessage,
                        Toast.LENGTH_LONG
                    ).show();
                    return;
                }

                mLastPressedStorageItem = storageItem;

                // isInstalled queries the package manager again and, on a match, stores the
                // ResolveInfo on the item; queryFileWithPermissions later relies on it to set the
                // target package.
                boolean isInstalled =  mLastPressedStorageItem.isInstalled();
                //Report whether the App is installed
                reportCloudConnect(storageItem, isInstalled);

                boolean isDeviceItem = isDeviceItem();

                // The item is matched by name against the buzzsaw string. isInstalled also returns
                // true for that name, so analytics reports it as installed. The login result
                // returns to the activity with request code 1.
                if(storageItem.name.equals(mActivity.getString(R.string.buzzsaw))){
                    Intent intent = new Intent(mActivity, BuzzsawLoginActivity.class);
                    mActivity.startActivityForResult(intent, 1);
                } else if (isInstalled || isDeviceItem) {
                    // Registered so the @Subscribe handler below receives SelectionState events.
                    // It is unregistered below when permission is granted at once, else by that
                    // handler's CONNECT_APP branch.
                    DefaultBus.instance.register(ConnectAdapter.this);
                    boolean permissionGranted;
                    // Below API 33 the CONNECT_APP permission is checked or requested; from API 33
                    // on no request is made and the permission counts as granted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissionGranted = PermissionRequest.CONNECT_APP.checkOrRequest(mActivity);
                    } else {
                        permissionGranted = true;
                    }
                    if (permissionGranted) {
                        DefaultBus.instance.unregister(ConnectAdapter.this);
                        queryFileWithPermissions();
                    }
                } else {
                    // The item's name is filled into the not-installed message.
                    String toastButtonMessage = mActivity.getString(R.string.connect_apps_app_not_installed, storageItem.name);
                    Toast.makeText(mActivity, toastButtonMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStorageInfo.size();
    }


    /**
     * Sends one cloud-storage event with the item's analytics name and a yes/no installed value. A
     * second event is sent only when the item's name equals the connect_apps_dropbox string.
     */
    private void reportCloudConnect(StorageItem storageItem, boolean isInstalled) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put(mActivity.getString(R.string.analytics_key_connect_app), storageItem.analyticsName);
        String yesOrNo = isInstalled ? mActivity.getString(R.string.analytics_value_yes) : mActivity.getString(R.string.analytics_value_no);
        map.put(mActivity.getString(R.string.analytics_key_connect_app_installed), yesOrNo);
        AnalyticsDispatcher.dispatchEvent(mActivity,
                1,
                mActivity.getString(R.string.analytics_event_name_connect_cloud_storage),
                map);

        if(mActivity.getString(R.string.connect_apps_dropbox).equals(storageItem.name)) {
            final HashMap<String, String> map2 = new HashMap<>();
            map2.put(mActivity.getString(R.string.analytics_key_connect_app), storageItem.analyticsName);
            AnalyticsDispatcher.dispatchEvent(mActivity,
                    1,
                    mActivity.getString(R.string.analytics_event_name_data_open_dropbox),
                    map2);
        }
    }

    /**
     * The same intent decides which apps count as installed (in the constructor and in
     * isInstalled) and also launches the chosen app, so changing its type or categories affects
     * both. It accepts any MIME type but only openable content.
     */
    public Intent getConnectIntent(){
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .addCategory(Intent.CATEGORY_DEFAULT);
    }

    /**
     * Only CONNECT_APP acts. Any other value leaves the adapter registered on the bus.
     */
    @Subscribe
    public void onRequestPermissionsResult(SelectionState event) {
        // event.count is read as a PermissionRequest ordinal; a value outside values() throws
        // ArrayIndexOutOfBoundsException.
        switch (PermissionRequest.values()[event.count]) {
            case CONNECT_APP:
                // Unregistering first means a repeated event cannot start a second pick.
                DefaultBus.instance.unregister(this);
                //check request result
                if (mActivity != null) {
                    // An empty results array counts as denied and posts the denied-permission
                    // snackbar.
                    if (event.indices.length > 0 && event.indices[0] == PackageManager.PERMISSION_GRANTED) {
                        queryFileWithPermissions();
                    } else {
                        String deniedPermission = mActivity.getString(PermissionRequest.CONNECT_APP.deniedMessageRes);
                        SnackbarBus.postPermissionDenied(deniedPermission);
                    }
                }
                break;
        }
    }

    private void queryFileWithPermissions () {
        // The entitlement is checked against the default hub at the moment of launch, not the
        // moment of the tap; if it is inactive, a short toast is shown and no pick starts.
        final boolean isEntitlementActive = HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub());

        if (!isEntitlementActive) {
            Toast.makeText(mActivity, R.string.error_monetization_hub_suspended_subscription, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isDeviceItem = isDeviceItem();
        if (isDeviceItem) {
            // The local device item opens the in-app picker and does not wait for a result.
            final Intent intent = new Intent(mActivity, NewContentPickFileActivity.class);
            mActivity.startActivity(intent);
        } else {
            final Intent targetIntent = getConnectIntent();
            // Restricts the GET_CONTENT intent to the tapped app. resolveInfo is set here because
            // this branch only follows a true isInstalled result, which stored it. The result
            // returns with request code 22.
            targetIntent.setPackage(mLastPressedStorageItem.resolveInfo.activityInfo.packageName);
            mActivity.startActivityForResult(targetIntent, 22);
        }
    }

    /**
     * An inner, non-static class, so isInstalled can use the adapter's activity and package
     * manager. Icon items leave resolveInfo null; app items leave iconResource at 0.
     */
    public class StorageItem {
        public int iconResource;
        public String packageName;
        public ResolveInfo resolveInfo;
        public String name;
        public String displayName;
        public String analyticsName;

        public StorageItem(String packageName, String name, String displayName, String analyticsName) {
            this.analyticsName = analyticsName;
            this.name = name;
            this.packageName = packageName;
            this.displayName = displayName;
        }

        public StorageItem(int iconResource, String packageName, String name, String displayName, String analyticsName) {
            this(packageName, name, displayName, analyticsName);
            this.iconResource = iconResource;
        }

        public StorageItem(ResolveInfo resolveInfo, String packageName, String name, String displayName, String analyticsName) {
            this(packageName, name, displayName, analyticsName);
            this.resolveInfo = resolveInfo;
        }

        /**
         * Queries on every call, so an app installed after the adapter was built still counts. A
         * null packageName, as on the local device item, never matches because
         * equalsIgnoreCase(null) is false, so that item returns false.
         */
        public boolean isInstalled () {
            if (name != null && name.equals(mActivity.getString(R.string.buzzsaw))) {
                return true;
            }
            List<ResolveInfo> intentList = mPackageManager.queryIntentActivities(getConnectIntent(), 0);
            for(ResolveInfo info : intentList){
                //Only an exported activity of this package counts as installed
                if (info.activityInfo.exported && info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                    this.resolveInfo = info;
                    return true;
                }
            }

            return false;
        }
    }
}
