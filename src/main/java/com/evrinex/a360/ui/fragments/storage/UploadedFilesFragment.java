package com.evrinex.a360.ui.fragments.storage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.activities.newContent.NewContentPickFileActivity;
import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;
import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.UploadStatus;

import app.analytics.AnalyticsDispatcher;
import app.fileopen.Analytics;
import app.monetization.HubEntitlementChecker;
import app.analytics2.AppUtils;

/**
 * Reuses OfflineFragment's screen to list every file whose upload status is not NONE, newest
 * created first. Its empty state offers an upload action and a how-to action.
 */
public class UploadedFilesFragment extends OfflineFragment {

    private static final String SAVED_INSTANCE_CTA_SHOWN = "SAVED_INSTANCE_CTA_SHOWN";

    private boolean mReportedCTAShown;

    public static Fragment newInstance() {
        final OfflineFragment newFragment = new UploadedFilesFragment();
        return newFragment;
    }

    @Override
    public String getFragmentSelection() {
        // TODO get all statuses that have meaning in the UI and filter on them, using the enum
        return "FileEntity.upload_status != ? ";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // The single placeholder is bound to NONE's status string, so files with no upload status
        // are left out.
        return new String[]{UploadStatus.NONE.getStatusStr()};
    }

    @Override
    public String getDataOrderByQuery() {
        return "created_ms DESC";
    }

    @Override
    public ActionItem getNoDataObject() {
        return new ActionItem(getNoDataResID(),
                R.string.nodata_uploads_empty,
                R.string.uploads_no_uploads_message,
                R.string.uploads_no_uploads_upload_now,
                mUploadNowOnClickListener,
                R.string.uploads_no_uploads_how_do_i_upload,
                mHowToUploadOnClickListener,
                enableEmptyStatePullToRefresh());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The containsKey check keeps the default of false when the key is absent.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_CTA_SHOWN)) {
            mReportedCTAShown = savedInstanceState.getBoolean(SAVED_INSTANCE_CTA_SHOWN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVED_INSTANCE_CTA_SHOWN, mReportedCTAShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void sendScreenAnalytics() {
        AnalyticsDispatcher.dispatchEvent(getActivity(), 2, getString(R.string.analytics_event_name_screen_uploads), null);
    }

    @Override
    public StorageManagerFragment.StorageFragmentType getStorageFragmentType() {
        return StorageManagerFragment.StorageFragmentType.UploadedFilesNavigatorFragment;
    }

    @Override
    public boolean enableUpdateIndicator() {
        return false;
    }

    @Override
    public void setNoDataLabel() {
        super.setNoDataLabel();
        // The empty-state call to action is tracked at most once per fragment, including across
        // recreation through saved state, and only while a network is available.
        if (!mReportedCTAShown && AppUtils.isNetworkAvailable(getActivity())) {
            AnalyticsHelper.trackEmptyStateCtaAppear(getActivity(), R.string.analytics_value_type_no_data);
            mReportedCTAShown = true;
        }
    }

    private View.OnClickListener mUploadNowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click can arrive after the fragment is detached.
            if (getActivity() == null) {
                return;
            } else if (!HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
                // This hub is in suspended state.
                Toast.makeText(getActivity(), R.string.error_monetization_hub_suspended_subscription, Toast.LENGTH_SHORT).show();
                return;
            }
            // Tracked only after the entitlement check passes, so taps blocked by a suspended hub
            // are not counted as clicks.
            AnalyticsHelper.trackEmptyStateCtaClick(getActivity(), R.string.analytics_value_type_no_data, R.string.analytics_value_cta_action_upload);
            Intent intent = new Intent(getActivity(), NewContentPickFileActivity.class);
            // The cast selects the String overload; the null folder id means no target folder is
            // given.
            intent.putExtra(NewContentUploadFileActivity.extraFolderId, (String) null);
            getActivity().startActivity(intent);
        }
    };

    private View.OnClickListener mHowToUploadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the generic click and the how-to-upload event are recorded, with the uploads
            // screen as the source.
            AnalyticsHelper.trackEmptyStateCtaClick(getActivity(), R.string.analytics_value_type_no_data, R.string.analytics_value_cta_action_how_to_upload);
            Analytics.trackHowToUpload(getActivity(), R.string.analytics_value_source_uploads_screen, false);
        }
    };

    @Override
    public int getNoDataResID(){
        return R.drawable.no_uploads;
    }

    @Override
    public int getActionBarNameResource() {
        return R.string.component_tabswitcher_tab_item_uploads;
    }
}
