package com.evrinex.firefly.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrinex.firefly.FireflyView;
import com.evrinex.firefly.FireflyViewer;
import com.evrinex.firefly.listener.FireflyEventListener;

/**
 * A general purpose fragment to host a FireflyView.
 * This Fragment will create the view and will route relevant callbacks.
 *<br>
 * Design data passed to loadDesignData() before the fragment is attached to an activity is kept
 * in the fragment's arguments and loaded once the activity has been created.
 */
public class FireflyFragment extends Fragment implements ViewerInterface, FireflyEventListener {
    private static final String ARGS_DESIGN_DATA = "ARGS_DESIGN_DATA";
    /**
     * The key used to store the phone flag, and how to check for it.
     * If set to true, will force the phone layout to be used in the viewer.
     */
    public static final String KEY_PHONE_FLAG = "com.evrinex.firefly.phone_flag";
    /**
     * View Controller class to carry out actions, sends events and handles callbacks.
     */
    protected FireflyViewComponent mComponent;
    /**
     * Firefly GLSurfaceView wrapper.
     */
    protected FireflyViewer mViewer;
    /**
     * Flag to keep track if we are waiting for a screenshot or not.
     */
    boolean mIsWaitingForScreenShot = false;
    /**
     * The saved state bundle - sent to the component once the design has finished loading.
     */
    private Bundle mSavedState;

    static {
        // Runs once when the class is first loaded, before any fragment exists; if the native
        // library is missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("FireflyWrapper");
    }

    /**
     * Create a new FireflyView. Will check the flags to see if a phone layout should be created.
     * @param containerFrame The container to which to add the new view.
     */
    private void createFireflyView(FrameLayout containerFrame) {
        // Does nothing while a viewer exists, which is why switchViewer must destroy the old one
        // first. Without arguments or the key, the phone flag defaults to false.
        if (mViewer == null) {
            boolean phoneFlag = false;
            if (getArguments() != null) {
                phoneFlag = getArguments().getBoolean(KEY_PHONE_FLAG);
            }
            mViewer = new FireflyViewer(getActivity(), this, phoneFlag);
            containerFrame.addView(mViewer);
        }
    }

    /**
     * Destroy the current viewer and remove it from it's container.
     */
    private void destroyFireflyView() {
        // Needs both the viewer and the root view; the root is the FrameLayout from onCreateView,
        // and all of its children are removed along with the viewer.
        if (mViewer != null && getView() != null) {
            mViewer.destroy();
            // noinspection ConstantConditions
            ((FrameLayout) getView()).removeAllViews();
            mViewer = null;
        }
    }

    /**
     * Destroy current viewer, create a new viewer and load new design data.
     *
     * @param path          String path to the requested data.
     * @param dataType      String type of data comprising the design.
     * @param setBackground Runnable to set the background.
     */
    final void switchViewer(String path, String dataType, Runnable setBackground) {
        // noinspection ConstantConditions
        destroyFireflyView();
        // Needs a live root view, between onCreateView and onDestroyView. With a null view,
        // nothing is created or loaded.
        if (getView() == null) {
            return;
        }
        createFireflyView((FrameLayout) getView());
        mViewer.loadDesignData(path, dataType);
        if (setBackground != null) {
            setBackground.run();
        }
    }

    @Override
    public FireflyViewer getViewer() {
        return mViewer;
    }

    @Override
    public void initialize(FireflyViewComponent controller) {
        mComponent = controller;
        this.setHasOptionsMenu(true);
    }

    /**
     * Load the given design data into the view.
     *
     * @param path          String path to the requested data.
     * @param dataType      String type of data comprising the design.
     * @param setBackground Runnable to set the background.
     * @param delayToLoad   Time in milliseconds to delay loading the design data.
     */
    @Override
    public void loadDesignData(String path, String dataType, final Runnable setBackground, long delayToLoad) {
        // Not attached yet. setArguments replaces the whole arguments bundle, so only the latest
        // pending request survives.
        if (getActivity() == null) {
            // Fragment is not yet open. Store design data for later.
            final Bundle args = new Bundle();
            args.putSerializable(ARGS_DESIGN_DATA, new DesignData(this, path, dataType, setBackground, delayToLoad));
            setArguments(args);

            // exit this method as we should call this method again later.
            return;
        }

        // The first load ignores delayToLoad and builds the viewer now. Later loads are posted on
        // the viewer's queue and replace the whole viewer when they run.
        if (mViewer == null) {
            // viewer is not yet created, create now with new design data.
            switchViewer(path, dataType, setBackground);
            return;
        } else {
            // viewer is already created, post the request with the given delay.
            mViewer.postDelayed(new DelayedDesignLoad(this, path, dataType, setBackground), delayToLoad);
        }
    }

    /**
     * Order matters. initialize must have set mComponent, or this throws. The saved state is held
     * until the first VIEW_FILE_LOAD_COMPLETE. Pending data is replayed after super, when
     * getActivity is non-null, so it is not stored again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mComponent must be set by initialize before this is called.
        mComponent.onViewStateRestored(savedInstanceState);
        mSavedState = savedInstanceState;

        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARGS_DESIGN_DATA)) {
            // retrieve and reset data.
            final DesignData designData = (DesignData) getArguments().getSerializable(ARGS_DESIGN_DATA);
            loadDesignData(designData.path, designData.dataType, designData.setBackground, designData.delayToLoad);
            // Removed so a later onActivityCreated on the same arguments does not load the design
            // a second time.
            getArguments().remove(ARGS_DESIGN_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must stay a FrameLayout, because destroyFireflyView and switchViewer cast getView to
        // one.
        FrameLayout wrapper = new FrameLayout(getActivity());
        if (mViewer != null) {
            // Fragment is created - then attach view.
            wrapper.addView(mViewer);
        }
        return wrapper;
    }

    @Override
    public void onDestroyView() {
        destroyFireflyView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewer != null) {
            mViewer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewer != null) {
            mViewer.resume();
        }
    }

    /**
     * Takes a screenshot, and passes the bitmap via a listener, if possible.
     * While waiting for the screen shot to return, does not allow screen shot requests to be created.
     *
     * @param listener The object requesting a screenshot.
     */
    public void onScreenshotClicked(final FireflyView.ScreenshotListener listener) {
        // Only one request can be outstanding. The flag is cleared only by ScreenshotForwarder, so
        // further clicks are ignored until its callback runs.
        if (mViewer != null && !mIsWaitingForScreenShot) {
            mIsWaitingForScreenShot = true;
            mViewer.requestScreenshot(new ScreenshotForwarder(this, listener));
        }
    }

    @Override
    public void sendEvent(int action, MotionEvent event, Object object, Object otherObject) {
        // mComponent guaranteed non-null by initialize being called before any modification to the viewer.
        mComponent.sendEvent(action, event, object, otherObject);

        // Once the design has loaded, send the saved state to be restored.
        if (mSavedState != null && action == FireflyEventListener.VIEW_FILE_LOAD_COMPLETE) {
            // Sent right after the completion event and only once. Clearing it keeps later design
            // loads from restoring stale state.
            mComponent.sendEvent(VIEW_STATE_RESTORE, event, mSavedState, null);
            mSavedState = null;
        }
    }
}
