/*
 * Adds an empty-state screen to a paging list fragment: bindEmptyState fills a layout from the
 * ActionItem that getNoDataObject returns, and by default that item exists only when the network
 * is unavailable, offering a retry. When the hub count for the current app type is zero, a fixed
 * message replaces the item's content. Two swipe-refresh layouts, the list's own from
 * getSwipeRefreshLayout and the empty-state one, get the same colours and both follow
 * onRefreshStart and onRefreshComplete. Service starts and finished loads are cut short while the
 * SDK has no default hub, showing the empty state instead.
 */
package com.evrinex.a360.ui.base;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.components.A360SwipeRefresh;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.fragments.PagingListFragment;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.content_provider.MainContentProvider;
import com.evrinex.sdk.model.entities.HubEntity;
import androidx.loader.content.Loader;
import static app.analytics2.AppUtils.isNetworkAvailable;

public abstract class EmptyStateFragment<T extends BaseEntity> extends PagingListFragment<T> {

    public static final String TAG = "j";

    /**
     * Item stored by the latest bindEmptyState call; onCreateView reads its enabled flag to decide
     * whether the empty-state view may be pulled to refresh.
     */
    private ActionItem mNoDataObject;

    public A360Application mApp;
    protected SdkAppInfo mSdk;
    protected A360SwipeRefresh mSwipeRefreshLayout;
    /**
     * Set only in onCreateView; guards the empty-state layout in onRefreshStart and
     * onRefreshComplete, and stays at its default false when no item was bound.
     */
    private boolean mIsPullToRefreshNeeded;
    private A360SwipeRefresh mNoDataSwipeRefreshLayout;

    private MainContentProvider provider;

    /**
     * Bind the corresponding content to the TextView provided based on the res id
     * passed to the method
     * @param layout
     * @param textViewId
     * @param res
     * @param listener
     */
    public static void bindTextAction(View layout, int textViewId, int res, View.OnClickListener listener) {

        TextView textView = (TextView) layout.findViewById(textViewId);

        // A layout without this id is skipped without error.
        if (textView == null) {
            return;
        }

	// Any resource id of 0 or below hides the view; for example, passing 0 for a button label
	// removes that button and its listener is never attached.
	if (res > 0) {
            textView.setText(res);
            textView.setOnClickListener(listener);
            textView.setVisibility(View.VISIBLE);
	} else {
            textView.setVisibility(View.GONE);
	}

    }

    /**
     * Nothing is bound when there is no item, which with the default getNoDataObject means
     * whenever the network is available; the views then keep whatever they last showed.
     */
    public final void bindEmptyState(View layoutView) {
        ImageView imageView;
        TextView tertiaryButton;
        if (layoutView != null) {
            mNoDataObject = getNoDataObject();
            imageView = (ImageView) layoutView.findViewById(R.id.fragment_empty_state_image_view);
            tertiaryButton = (TextView)layoutView.findViewById(R.id.fragment_empty_state_button_bottom);

            if (mNoDataObject != null) {

                // Map the application name to the hub type queried by the content provider
                String appName = mSdk.loginHelper.appType;
                String hubName = null;
                if (appName != null) {
                    // For example, appType "bim360" queries hub type "bim"; any unlisted type, or
                    // a null one, passes null as the argument.
                    switch (appName) {
                        case "bim360":
                            hubName = "bim";
                            break;
                        case "fusion":
                            hubName = "fusion";
                            break;
                        case "a360":
                            hubName = "a360";
                            break;
                        default:
                            hubName = null;
                            break;
                    }
                }
                // A null bundle, or one without the "hub_count" key, counts as zero hubs, since
                // getInt falls back to 0.
                Bundle bundle = getContext().getContentResolver().call(HubEntity.CONTENT_URI, "getHubCount", hubName, null);
                int hubCount = 0;
                if (bundle != null) {
                    hubCount = bundle.getInt("hub_count");
                }
                // Zero hubs replace the normal empty state while the subclass keeps the default
                // true from shouldApplyFusionUsOnlyHubEmptyState: the app icon and one title
                // message are shown, and all three action buttons, the subtitle and the no-hub
                // button are hidden.
                if (hubCount == 0 && shouldApplyFusionUsOnlyHubEmptyState()) {
                    imageView.setImageDrawable(requireContext().getDrawable(R.drawable.icon_zero_state_app));
                    int[] buttonIds = new int[] { R.id.fragment_empty_state_button_light , R.id.fragment_empty_state_button_dark, R.id.fragment_empty_state_button_bottom};
                    for (int buttonId : buttonIds) {
                        View button = layoutView.findViewById(buttonId);
                        if (button != null) {
                            button.setVisibility(View.GONE);
                        }
                    }
                    TextView title = (TextView) layoutView.findViewById(R.id.fragment_empty_state_title);
                    TextView subtitle = (TextView) layoutView.findViewById(R.id.fragment_empty_state_subtitle);
                    Button noHub = (Button) layoutView.findViewById(R.id.fragment_empty_state_no_hub_button);
                    title.setVisibility(View.VISIBLE);
                    title.setText(getString(R.string.hub_us_only_message));
                    subtitle.setVisibility(View.GONE);
                    noHub.setVisibility(View.GONE);
                } else {
                    // A zero resource keeps the image already in the layout; each following text
                    // view is shown with its string and listener, or hidden when its id is 0.
                    if (mNoDataObject.titleRes != 0) {
                        imageView.setImageResource(mNoDataObject.titleRes);
                    }
                    bindTextAction(layoutView, R.id.fragment_empty_state_title, mNoDataObject.subtitleRes, null);
                    bindTextAction(layoutView, R.id.fragment_empty_state_subtitle, mNoDataObject.iconRes, null);
                    bindTextAction(layoutView, R.id.fragment_empty_state_button_light, mNoDataObject.colorRes, mNoDataObject.primaryListener);
                    bindTextAction(layoutView, R.id.fragment_empty_state_button_dark, mNoDataObject.secondaryLabelRes, mNoDataObject.secondaryListener);
                    bindTextAction(layoutView, R.id.fragment_empty_state_button_bottom, mNoDataObject.tertiaryIconRes, mNoDataObject.tertiaryListener);
                    // A non-zero value is drawn at the start of the bottom button with a fixed
                    // padding; with 0 the button keeps any drawable it already had.
                    if (mNoDataObject.tertiaryLabelRes != 0) {
                        tertiaryButton.setCompoundDrawablesWithIntrinsicBounds(mNoDataObject.tertiaryLabelRes, 0, 0, 0);
                        tertiaryButton.setCompoundDrawablePadding(layoutView.getResources().getDimensionPixelSize(R.dimen.no_data_cta_3_drawable_left_padding));
                    }
                }
            }
        }
    }

    public abstract boolean enableEmptyStatePullToRefresh();

    /**
     * Subclasses return false to keep the item's own empty state even when there are no hubs.
     */
    public boolean shouldApplyFusionUsOnlyHubEmptyState() {
        return true;
    }

    @Nullable
    public ActionItem getNoDataObject() {
        // Offline, returns a retry item whose listener restarts the service only when none is
        // running, so taps during a run are ignored; the subclass's enableEmptyStatePullToRefresh
        // answer is passed in too. Online, returns null, so bindEmptyState binds nothing.
        return !isNetworkAvailable(getActivity()) ?
                new ActionItem(R.drawable.no_general, R.string.no_internet, 0, 0, null, 0, null,
                        R.drawable.ic_viewer_retry, R.string.try_again, view -> {
                            if(!mIsServiceRunning){
                                startServiceWithListener(false);
                            }
                        }, enableEmptyStatePullToRefresh())
                : null;
    }

    @Override
    public int getAnimatedViewId() {
        return R.id.fragment_empty_state_image_view;
    }

    public int getNoDataResID() {
        return R.drawable.no_general;
    }

    @Override
    public int getNoDataViewResource() {
        return R.layout.fragment_empty_state;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here because bindEmptyState, first called from onCreateView, reads mSdk.loginHelper,
        // and attachment comes before view creation.
        mSdk = SdkAppInfo.getInstance();
        mApp = ((A360Application) getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	View layoutView = super.onCreateView(inflater, container, savedInstanceState);
        provider = new MainContentProvider();
        // Bound before the swipe layout is configured, because the enabled check below reads the
        // item this call stores.
        bindEmptyState(layoutView);
        mNoDataSwipeRefreshLayout = layoutView.findViewById(R.id.fragment_empty_state_swipe_refersh);
        // The colour array must hold at least three entries; the first colour is reused as the
        // fourth, so [a, b, c] gives a, b, c, a.
        int[] swipeRefreshColors = mNoDataSwipeRefreshLayout.getResources().getIntArray(R.array.progress_bar_colors);
        mNoDataSwipeRefreshLayout.setColorSchemeColors(swipeRefreshColors[0], swipeRefreshColors[1], swipeRefreshColors[2], swipeRefreshColors[0]);
        // With no item neither branch runs, so the layout is left as inflated and the flag keeps
        // its previous value.
        if (mNoDataSwipeRefreshLayout != null && mNoDataObject != null) {
            if (mNoDataObject.enabled) {
                mNoDataSwipeRefreshLayout.setOnRefreshListener(new ServiceStartCallback(this, 0));
                mIsPullToRefreshNeeded = true;
            } else {
                mNoDataSwipeRefreshLayout.setEnabled(false);
                mIsPullToRefreshNeeded = false;
            }
        }
        return layoutView;
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // The empty-state indicator is touched only when pull-to-refresh was enabled for it in
        // onCreateView; the list's indicator is stopped whenever a subclass supplied one.
        if ( mNoDataSwipeRefreshLayout != null && mIsPullToRefreshNeeded) {
            mNoDataSwipeRefreshLayout.setRefreshing(false);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefreshStart() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        if (mNoDataSwipeRefreshLayout != null && mIsPullToRefreshNeeded) {
            mNoDataSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null by default, in which case the list gets no refresh colouring or listener here.
        mSwipeRefreshLayout = getSwipeRefreshLayout();

        if (mSwipeRefreshLayout != null) {
            int[] swipeRefreshColors = mSwipeRefreshLayout.getResources().getIntArray(R.array.progress_bar_colors);
            mSwipeRefreshLayout.setColorSchemeColors(swipeRefreshColors[0], swipeRefreshColors[1], swipeRefreshColors[2], swipeRefreshColors[0]);

            mSwipeRefreshLayout.setOnRefreshListener(new ServiceStartCallback(this, 1));
        }
    }

    /**
     * Subclasses return the list's own refresh layout to have it coloured and wired in
     * onViewCreated.
     */
    public A360SwipeRefresh getSwipeRefreshLayout() { return null; };

    @Override
    public void setNoDataLabel() {
        // Rebinding first makes the empty state reflect the current network and hub state each
        // time the label is shown.
        bindEmptyState(getView());
        super.setNoDataLabel();
    }

    @Override
    public void startServiceWithListener(boolean isQuerySuccessful) {
        // Without a default hub the service is not started, and the failure path runs instead with
        // a fixed code and message.
        if (SdkAppInfo.getInstance().getDefaultHub() == null) {
            onServiceFailure(99999, "General Error");
        }
        else
        super.startServiceWithListener(isQuerySuccessful);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Cursor cursorData) {
        // Without a default hub the loader result is dropped: the view is made visible, the empty
        // state is shown unless a service run is in progress, and the list is cleared with null
        // data; the superclass never sees the cursor.
        if (SdkAppInfo.getInstance().getDefaultHub() == null) {
            getView().setVisibility(View.VISIBLE);
            if (!mIsServiceRunning)
                setNoDataLabel();
            newCursorData(null, null);
        }
        else
            super.onLoadFinished(loader, cursorData);
    }
}
