/*
 * Shows a sheet's animation in an embedded LmvWebFragment viewer. newInstance packs the
 * SheetEntity and the viewer settings into arguments. onCreate takes the entity from saved state
 * or arguments and, on a fresh start, asks the download service for a refreshed one. onCreateView
 * sets up the toolbar, builds the viewer from the entity and arguments, and subscribes to its
 * progress and error events, which drive the progress view and closing the animation. Listeners
 * live from onCreateView to onDestroyView, and a refresh that finishes after the viewer exists
 * swaps its model in place.
 */
package com.evrinex.a360.ui.fragments.fusionanimation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.view.fragments.BaseFragment;
import com.evrinex.lmv.bridge.LmvWebFragment;
import com.evrinex.lmv.bridge.control.ErrorHandler;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.responses.DownloadFileData;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import errors.ServiceErrors;

import app.util3.AppUtils;

import java.util.Objects;

public class FusionAnimationFragment
        extends BaseFragment
        implements com.evrinex.lmv.bridge.control.ProgressController.ProgressListener,
                   ErrorHandler.ErrorListener {

    /**
     * onError acts only while a fragment with this tag is in the activity's fragment manager, so
     * the host must add this fragment under it for errors to close the animation.
     */
    public static final String TAG = "FusionAnimationFragment";
    private static final String ARGS_SHEET_ENTITY = "ARGS_SHEET_ENTITY";
    private static final String SAVED_INSTANCE_STATE_SHEET_ENTITY = "SAVED_INSTANCE_STATE_SHEET_ENTITY";
    private static final String SAVED_INSTANCE_STATE_REFRESH_ENDED = "SAVED_INSTANCE_STATE_REFRESH_ENDED";

    // View
    private View mProgressBar;
    private LmvWebFragment mLmvWebFragment;

    // Data
    private SheetEntity mSheetEntity;
    /**
     * Set once the download service returns a refreshed entity, and carried across recreation
     * through saved state.
     */
    private boolean mIsRefreshEnded;

    /**
     * Only the sheet is stored, so the viewer settings read in onCreateView are absent:
     * Bundle.getBoolean falls back to false and getString to null.
     */
    public static FusionAnimationFragment newInstance(final SheetEntity sheetEntity) {
        final FusionAnimationFragment animationFragment = new FusionAnimationFragment();

        final Bundle args = new Bundle();
        args.putSerializable(ARGS_SHEET_ENTITY, sheetEntity);

        animationFragment.setArguments(args);

        return animationFragment;
    }

    /**
     * The keys are the ones onCreateView reads to build the viewer; the token and environment are
     * read again when a refreshed model replaces the current one.
     */
    public static FusionAnimationFragment newInstance(final SheetEntity sheetEntity,
                                               final String region,
                                               final boolean usingSvf2,
                                               final String jwtoken,
                                               final boolean useLocalServer,
                                               final boolean clearCaches
    ) {
        final FusionAnimationFragment fusionAnimationFragment = new FusionAnimationFragment();

        final Bundle args = new Bundle();
        args.putSerializable(ARGS_SHEET_ENTITY, sheetEntity);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.token-auth1", jwtoken);
        args.putString("com.evrinex.lmv.bridge.LmvFragment.environment", region);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.using-svf2", usingSvf2);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.use-local-server", useLocalServer);
        args.putBoolean("com.evrinex.lmv.bridge.LmvFragment.clear-cache", clearCaches);

        fusionAnimationFragment.setArguments(args);

        return fusionAnimationFragment;
    }

    /**
     * True only for an entity that has animation download data with a non-null, non-empty url.
     */
    private boolean validateSheet() {
        return mSheetEntity != null &&
                mSheetEntity.downloadAnimationFileData != null
                && !TextUtils.isEmpty(mSheetEntity.downloadAnimationFileData.url);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells the system that this fragment would like to participate in populating the menu.
        setHasOptionsMenu(true);

        mIsRefreshEnded = false;

        // Restores the refresh flag; a fresh start keeps the false set just above.
        if(savedInstanceState != null){
            mIsRefreshEnded = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_REFRESH_ENDED,
                    false);
        }

        // Retrieve all arguments
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SHEET_ENTITY)) {
            // Saved state wins over arguments, so an entity refreshed before recreation is kept
            // rather than the one originally passed in.
            mSheetEntity = (SheetEntity) savedInstanceState.getSerializable(SAVED_INSTANCE_STATE_SHEET_ENTITY);
        } else {
            final Bundle args = getArguments();

            if (args != null && args.containsKey(ARGS_SHEET_ENTITY)) {
                mSheetEntity = (SheetEntity) args
                        .getSerializable(ARGS_SHEET_ENTITY);
            }
        }

        // An invalid sheet only raises a toast; creation goes on with the same entity.
        if (!validateSheet()) {
            Objects.toString(mSheetEntity);

            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.error_unknown,
                        Toast.LENGTH_LONG).show();
            }
        }

        // Ask the download service for a refreshed sheet entity
        if(savedInstanceState == null){
            // Sent only on a fresh start; after recreation the saved entity is used and no new
            // refresh is requested.
            final String action = BroadcastingService.getAction(
                    getActivity(),
                    R.string.Action_DownloadFileService_refreshSheet,
                    DownloadFileService.class);

            final Intent intent = new Intent(action);
            intent.putExtra("INTENT_SHEET_ENTITY",
                    mSheetEntity);

            AppUtils.sendAccessorIntent(getActivity(),
                    intent,
                    new ServiceCallback() {
                        @Override
                        public void onServiceSuccess(Bundle extras) {
                            // If the view is not built yet, only the field is replaced, and
                            // onCreateView later builds the viewer from this refreshed entity;
                            // otherwise the live viewer switches to the new URN and sheet with the
                            // original token and environment.
                            mSheetEntity = (SheetEntity) extras.getSerializable("EXTRA_SHEET_ENTITY");
                            mIsRefreshEnded = true;
                            if(mLmvWebFragment != null) {
                                mLmvWebFragment.changeModel(mSheetEntity.vieweingServiceUrn,
                                        mSheetEntity.sheetGuid,
                                        getArguments().getString("com.evrinex.lmv.bridge.LmvFragment.token-auth1"),
                                        getArguments().getString("com.evrinex.lmv.bridge.LmvFragment.environment"));
                            }
                        }

                        @Override
                        public void onServiceFailure(int resultCode, String errorMessage) {
                            // Failures are handed to the shared service error handling; the entity
                            // stays as it was.
                            ServiceErrors.handleFailure(getActivity());
                        }
                    });
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_fusion_animation;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every item already in the menu, so this screen shows none; the toolbar's up
        // button is handled in onOptionsItemSelected.
        menu.clear();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final Bundle args = getArguments();

        if (view != null) {
            final Toolbar toolbar = (Toolbar) view.findViewById(R.id.fusion_animation_toolbar);

            if (getActivity() instanceof AppCompatActivity) {
                final AppCompatActivity actionBarActivity = (AppCompatActivity) getActivity();
                // The toolbar from this layout becomes the activity's action bar, and home-as-up
                // makes its up button send android.R.id.home.
                actionBarActivity.setSupportActionBar(toolbar);

                final ActionBar actionBar = actionBarActivity.getSupportActionBar();

                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setBackgroundDrawable(null);
                    if (mSheetEntity != null) {
                        actionBar.setTitle(mSheetEntity.title);
                    }
                }
            }
        }

        // Missing from the single-argument newInstance, so the default false applies there.
        boolean bv2 = args.getBoolean("com.evrinex.lmv.bridge.LmvFragment.using-svf2", false);

        // Uses whatever mSheetEntity holds now, which is the refreshed entity if the refresh
        // finished before the view was created.
        mLmvWebFragment = LmvWebFragment
                .newInstance(mSheetEntity.vieweingServiceUrn,
                        mSheetEntity.sheetGuid,
                        getArguments().getString("com.evrinex.lmv.bridge.LmvFragment.token-auth1"),
                        args.getString("com.evrinex.lmv.bridge.LmvFragment.environment"),
                        null,
                        args.getBoolean("com.evrinex.lmv.bridge.LmvFragment.clear-cache"),
                        args.getBoolean("com.evrinex.lmv.bridge.LmvFragment.use-local-server"),
                        bv2);

        // Listeners are attached as soon as the viewer exists, before it is added; onDestroyView
        // detaches them.
        registerLmvWebListeners();

        // replace removes any viewer already in the container, such as one the child fragment
        // manager restored after recreation, before adding the new one.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.web_fragment_container, mLmvWebFragment, "LmvWebFragment")
                .commit();

        // Until this is set, onProgressChanged ignores updates because it checks for null.
        mProgressBar = view.findViewById(R.id.fusion_animation_progress);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run before mLmvWebFragment is nulled, since unregistering dereferences it.
        unregisterLmvWebListeners();
        mLmvWebFragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSheetEntity = null;
    }

    @Override
    public void onError(final String error, final ErrorHandler.ErrorCodes errCode) {
        // Runs only while attached and hosted by ViewerActivity, and only if this fragment is
        // still registered under TAG, so errors that arrive after the animation has closed do
        // nothing.
        if (isAdded() && getActivity() instanceof ViewerActivity) {
            final ViewerActivity viewerActivity = (ViewerActivity) getActivity();

            if (viewerActivity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
                viewerActivity.closeFusionAnimation();
                Toast.makeText(viewerActivity, viewerActivity.getErrorMessage(errCode), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(final com.evrinex.lmv.bridge.control.ProgressController.ProgressState state,
                                  final int percentage) {
        if (mProgressBar != null) {
            // 40 shows the view, while 100 or 120 hides it; any value below 100 brings it back.
            if (percentage >= 100) {
                CommonUtils.hide(mProgressBar);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SAVED_INSTANCE_STATE_SHEET_ENTITY, mSheetEntity);
        // The boolean is autoboxed to a Boolean here and read back with getBoolean in onCreate.
        outState.putSerializable(SAVED_INSTANCE_STATE_REFRESH_ENDED, mIsRefreshEnded);
    }

    /**
     * Requires mLmvWebFragment to be non-null, which holds only between creation in onCreateView
     * and onDestroyView.
     */
    public void registerLmvWebListeners() {
        mLmvWebFragment.progressController.register(this);
        mLmvWebFragment.mErrorHandler.register(this);
    }

    public void unregisterLmvWebListeners() {
        mLmvWebFragment.progressController.unregister(this);
        mLmvWebFragment.mErrorHandler.unregister(this);
    }
}
