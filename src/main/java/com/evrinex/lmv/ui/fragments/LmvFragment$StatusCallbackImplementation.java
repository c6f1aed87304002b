/*
 * Receives the native viewer's load and render status, forwards it to the fragment's LmvInterface
 * and toggles the loading spinner. The fragment's mFirstRenderingFinished and
 * mPendingTexturesFinished flags start as false and true in onCreateView and decide when
 * renderFinished runs. It runs at the first render finish if no textures are pending, and
 * otherwise when the pending textures complete after that render. The forwarding callbacks do
 * nothing once the weakly held fragment is gone or has no interface.
 */
package com.evrinex.lmv.ui.fragments;

import android.view.View;

import com.evrinex.nwviewer.NwView;
import com.evrinex.nwviewer.NwViewerError;

import java.lang.ref.WeakReference;

/**
 * A callback implementation for getting notified of viewer's status
 */
public class LmvFragment$StatusCallbackImplementation implements NwView.StatusCallbacks {
    private final WeakReference<LmvFragment> lmv;

    //minimum interval between loading progress messages
    private static final long LOADING_MESSAGE_THRESHOLD_MILLIS = 1000;
    /**
     * Time and text of the last forwarded message; the time starts at 0, so the first message
     * passes the interval check.
     */
    private long mLastProgressMessageTimeMillis;
    private String mLastProgressMessage;

    public LmvFragment$StatusCallbackImplementation(LmvFragment lmv) {
        this.lmv = new WeakReference<LmvFragment>(lmv);
    }

    @Override
    public void onLoadProgress(float progress) {
        if (lmv != null && lmv.get() != null) {
            if (lmv.get().mLmvInterface != null) {
                // A fraction such as 0.456 becomes 45, because the cast truncates.
                int progressValue = (int) (progress * 100);
                lmv.get().mLmvInterface.setLoadingProgress(progressValue);
            }
        }
    }

    /**
     * Post-render work: tells the host, stops any parts service, then requests layers for 2D
     * models and the parts list.
     */
    private void renderFinished() {
        if (lmv.get().mLmvInterface != null) {
            lmv.get().mLmvInterface.onFirstRenderingFinished();
        }
        lmv.get().stopPartsService(lmv.get());

        lmv.get().loadLayersIfNeeded();
        lmv.get().loadPartsList();
    }

    @Override
    public void onRenderingFinished() {
        if (lmv != null && lmv.get() != null) {
            if (lmv.get().mLmvInterface != null) {
                // While textures are pending, renderFinished is deferred to
                // onPendingTexturesCompleted and the spinner stays visible.
                if (lmv.get().mPendingTexturesFinished) {
                    lmv.get().mProcessingLoadingSign.setVisibility(View.GONE);
                    if (!lmv.get().mFirstRenderingFinished) {
                        renderFinished();
                    }
                }

                // Set even while textures are pending, so the fragment's held tap event can be
                // posted now and later render starts no longer show the spinner.
                lmv.get().mFirstRenderingFinished = true;

                lmv.get().postTapEventIfFirstRenderFinished();
            }
        }
    }

    @Override
    public void onRenderingStarted() {
        if (lmv != null && lmv.get() != null) {
            // The spinner is shown for render starts only until the first render finishes.
            if (lmv.get().mLmvInterface != null && !lmv.get().mFirstRenderingFinished) {
                lmv.get().mProcessingLoadingSign.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadMessage(String message) {
        if (lmv != null && lmv.get() != null) {
            if (lmv.get().mLmvInterface != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // A message is dropped unless more than a second has passed since the last
                // forwarded one and its text differs: "A" at t is shown, "B" at t+500 ms is
                // dropped, and "B" at t+1200 ms is shown.
                if (currentTimeMillis - mLastProgressMessageTimeMillis >
                        LOADING_MESSAGE_THRESHOLD_MILLIS && !message.equals(mLastProgressMessage)) {
                    lmv.get().mLmvInterface.setLoadingProgressMessage(message);
                    mLastProgressMessageTimeMillis = currentTimeMillis;
                    mLastProgressMessage = message;
                }
            }
        }
    }

    @Override
    public void onTexturesPending() {
        if (lmv != null && lmv.get() != null) {
            // Textures pending before the first render clear the flag, which holds back
            // renderFinished in onRenderingFinished.
            if (lmv.get().mLmvInterface != null && !lmv.get().mFirstRenderingFinished) {
                lmv.get().mProcessingLoadingSign.setVisibility(View.VISIBLE);
                lmv.get().mPendingTexturesFinished = false;
            }
        }
    }

    @Override
    public void onPendingTexturesCompleted() {
        if (lmv != null && lmv.get() != null) {
            // Acts only on a change from pending to complete; if the first render has already
            // finished, renderFinished runs here instead.
            if (lmv.get().mLmvInterface != null && !lmv.get().mPendingTexturesFinished) {
                lmv.get().mPendingTexturesFinished = true;
                if (lmv.get().mFirstRenderingFinished) {
                    lmv.get().mProcessingLoadingSign.setVisibility(View.GONE);
                    renderFinished();
                }
            }
        }
    }

    @Override
    public void onLoadFinished(boolean success) {
        if (lmv != null && lmv.get() != null) {
            if (lmv.get().mLmvInterface != null) {
                // A stopped view is reported as a cancellation, whatever the success flag says.
                if (lmv.get().mNwView.isStopped()) {
                    lmv.get().mLmvInterface.onModelLoadCanceled();
                } else if (success) {
                    lmv.get().mLmvInterface.onModelLoadSuccess();
                    // Only a successful load posts the load-complete event, carrying whether the
                    // 2D tools show paper.
                    LmvFragment.postLMVLoadCompleteEvent(lmv.get().mNwView.get2DTools()
                            .isPaperVisible());
                } else {
                    lmv.get().mLmvInterface.onModelLoadFailed();
                }
            }
        }
    }

    @Override
    public double getUsedMemorySize() {
        return 0;
    }

    @Override
    public void onViewerException(NwViewerError viewerError) {
        if (lmv != null && lmv.get() != null) {
            if (lmv.get().mLmvInterface != null) {
                lmv.get().mLmvInterface.onViewerException(viewerError);
            }
        }
    }

    @Override
    public void onViewerLoadError(NwViewerError loadError) {
        if (lmv != null && lmv.get() != null) {
            if (lmv.get().mLmvInterface != null) {
                lmv.get().mLmvInterface.onLoadError(loadError);
            }
        }
    }

}
