/*
 * Loads an image named by a URI argument into a drawable image view on a background task, lets the
 * user draw on it, and saves the result to a file whose path is handed back to the host activity.
 * newInstance stores the URI, onViewCreated inflates the markup layout and starts
 * LoadBitmapWorkerTask, and the toolbar callbacks change the view's tool, color, stroke size and
 * action lists. The view's drawActions and storedDrawActions lists act as the undo and redo
 * stacks. saveAndFinish starts SaveBitmapWorkerTask, which ends in onBitmapSaved, where the
 * activity is given a result and finished.
 */
package com.evrinex.a360.ui.fragments.markups;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrinex.a360.ui.activities.markup.DrawableImageView;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.BitmapScaler;

import markup.BitmapSaveListener;

import app.analytics.AnalyticsDispatcher;
import app.util4.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import progress.ProgressDialogBuilder;
import android.app.ProgressDialog;

/**
 * Fragment used for markup a image file.
 * <p/>
 * This fragment can be added into any Activity and should be instantiated only using newInstance method.
 */
public class ImageMarkupFragment extends BaseMarkupFragment implements BitmapSaveListener {

    private static final String TAG = "ImageMarkupFragment";

    /**
     * Passed to setResult as the result code on a successful save, so the caller sees 182 rather
     * than RESULT_OK.
     */
    public static final int MARKUP_REQUEST_CODE = 182;

    /**
     * Bundle key written by newInstance and read back in onViewCreated.
     */
    private static final String ARGS_IMAGE_URI = "ImageMarkupFragmentARGS_IMAGE_URI";

    private String mImageUri;
    /**
     * Null until onViewCreated runs, so the toolbar, undo and save callbacks depend on the view
     * having been created first.
     */
    private DrawableImageView mImageView;
    /**
     * Progress dialog shared with SaveBitmapWorkerTask, which creates it and dismisses it when
     * saving ends.
     */
    private ProgressDialog dialog;

    /**
     * Must be used for instantiating this fragment.
     *
     * @param imageUri a string representing the imageUri to be displayed in this fragment
     * @return the {@link com.evrinex.a360.ui.fragments.markups.ImageMarkupFragment}
     */
    public static ImageMarkupFragment newInstance(String imageUri) {
        // The URI goes into the fragment arguments rather than a field, so onViewCreated can read
        // it again after the fragment is recreated.
        final ImageMarkupFragment fragment = new ImageMarkupFragment();
        final Bundle args = new Bundle();

        args.putString(ARGS_IMAGE_URI, imageUri);
        fragment.setArguments(args);

        return fragment;
    }

    public static void refreshUndoRedoStatus(ImageMarkupFragment imageMarkupFragment) {
        imageMarkupFragment.updateUndoRedoStatus();
    }

    private void updateUndoRedoStatus() {
        // Undo is enabled only while there are drawn actions, and redo only while undone actions
        // are waiting to be restored.
        final boolean isUndoEnabled = !mImageView.drawActions.isEmpty();
        final boolean isRedoEnabled = !mImageView.storedDrawActions.isEmpty();
        super.updateUndoRedoStatus(isUndoEnabled, isRedoEnabled);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Keeps the activity in the orientation it had at attach time while still letting the
            // sensor pick the reversed variant; for example, a landscape screen gets
            // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
            final int currentOrientation = getResources().getConfiguration().orientation;
            final int requestedOrientation = currentOrientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo
                    .SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            ((Activity) context).setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onBeforeClose() {
        // Closing is handed to the activity's normal back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onBitmapSaved(final String filePath) {

        // The save task can finish after the fragment is detached, and in that case the result is
        // dropped.
        if (getActivity() == null) {
            return;
        }

        // A null path or a path whose file does not exist counts as a failed save.
        if (filePath == null || !new File(filePath).exists()) {
            Toast.makeText(getActivity(), getString(R.string.create_content_file_saved_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The saved path is added to the activity's own launching intent, and that intent is
            // returned as the result data.
            getActivity().getIntent().putExtra("ARGS_EXISTING_FILE_URL", filePath);
            getActivity().setResult(MARKUP_REQUEST_CODE, getActivity().getIntent());
            getActivity().finish();
        }

    }

    @Override
    public void onBrushSizeChanged(int previousProgress, int newProgress, int maxProgress) {
        // Only the new slider value is used; it is treated as dp and converted to pixels for the
        // stroke width.
        int brushSize = CommonUtils.dpToPx(getActivity(), newProgress);
        // Each settings handler calls finishTextInput first and assigns the field before calling
        // initPaint, so initPaint sees the new value.
        mImageView.finishTextInput();
        mImageView.strokeSize = brushSize;
        mImageView.initPaint();
    }

    @Override
    public void onColorChanged(int color, int currentAlpha) {
        mImageView.finishTextInput();
        mImageView.color = color;
        mImageView.initPaint();
    }

    @Override
    public void onOperationClicked(EditOperations clickedOperation) {
        // Undo and redo move the last element between the two lists. For example, drawActions
        // [A,B] with an empty redo list becomes [A] and [B] after UNDO, and REDO restores [A,B].
        // The button status is refreshed even when a list was empty and nothing moved.
        switch (clickedOperation) {

            case UNDO:
                mImageView.finishTextInput();
                if (mImageView.drawActions.size() > 0) {
                    // Move the last drawn action onto the redo stack
                    mImageView.storedDrawActions.add(mImageView.drawActions.remove(mImageView.drawActions.size() - 1));
                    mImageView.invalidate();
                }
                updateUndoRedoStatus();
                break;
            case REDO:
                mImageView.finishTextInput();
                if (mImageView.storedDrawActions.size() > 0) {
                    // Restore the last undone action
                    mImageView.drawActions.add(mImageView.storedDrawActions.remove(mImageView.storedDrawActions.size() - 1));
                    mImageView.invalidate();
                }
                updateUndoRedoStatus();
                break;
        }
    }

    @Override
    public void onToolSelected(ToolsEnum toolsEnum) {
        // Each tool choice becomes the integer tool code the view uses; enum values without a case
        // leave the current tool unchanged.
        switch (toolsEnum) {

            case Freehand:
                mImageView.finishTextInput();
                mImageView.tool = 1;
                mImageView.initPaint();
                break;
            case Text:
                mImageView.finishTextInput();
                mImageView.tool = 2;
                mImageView.initPaint();
                break;
            case Arrow:
                mImageView.finishTextInput();
                mImageView.tool = 3;
                mImageView.initPaint();
                break;
            case Rectangle:
                mImageView.finishTextInput();
                mImageView.tool = 5;
                mImageView.initPaint();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageUri = getArguments().getString(ARGS_IMAGE_URI);

        // A ViewStub can be inflated only once because it removes itself from the hierarchy, and
        // onViewCreated runs once per created view.
        View markupInflatedView = ((ViewStub) view.findViewById(R.id.fragment_markup_image_stub)).inflate();
        mImageView = (DrawableImageView) markupInflatedView.findViewById(R.id.markup_image);
        mImageView.setLayout((RelativeLayout) markupInflatedView.findViewById(R.id.markup_fragment_main_layout));

        // Without a URI there is nothing to mark up, so the activity is cancelled and closed at
        // once.
        if (mImageUri != null) {
            new LoadBitmapWorkerTask(mImageView).execute(mImageUri);
        } else {
            Toast.makeText(getActivity(), R.string.markup_open_file_error, Toast.LENGTH_LONG)
                    .show();
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
        // The listener returns false so the view still handles the touch for drawing; on finger
        // lift it refreshes undo and redo, because a finished gesture may have added an action.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    refreshUndoRedoStatus(ImageMarkupFragment.this);
                }
                return false;
            }
        });
    }

    @Override
    public void saveAndFinish() {
        // Records the analytics event before the asynchronous save starts.
        AnalyticsDispatcher.dispatchEvent(getActivity(),
                1,
                getString(R.string.analytics_event_name_activity_markup_photo), null
        );
        new SaveBitmapWorkerTask(this, getActivity()).execute(mImageView);
    }

    @Override
    public boolean wereChangesMade() {
        // Only live drawn actions count as changes, so an image whose strokes were all undone
        // reports no changes.
        return !mImageView.drawActions.isEmpty();
    }

    /**
     * Inner class so it can reach the fragment's image view and shared dialog; the listener it is
     * given receives the saved path, or null on failure.
     */
    public class SaveBitmapWorkerTask extends AsyncTask<DrawableImageView, Void, String> {
        private BitmapSaveListener bitmapSavedListener;
        private Bitmap bitmapSnapshot;

        public SaveBitmapWorkerTask(BitmapSaveListener listener, Activity activity) {
            bitmapSavedListener = listener;

            // The dialog is shown as soon as the task is built, on the calling thread, when an
            // activity is present.
            if (activity != null) {
                ProgressDialogBuilder builder = new ProgressDialogBuilder(getActivity());
                builder.content(R.string.saving_markup);
                builder.cancelable = false;
                builder.canceledOnTouchOutside = false;
                builder.progress();
                dialog = builder.show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Builds the dialog here only if the constructor did not already create one.
            if (dialog == null) {
                ProgressDialogBuilder builder = new ProgressDialogBuilder(getActivity());
                builder.content(R.string.saving_markup);
                builder.cancelable = false;
                builder.canceledOnTouchOutside = false;
                builder.progress();
                dialog = builder.show();
            }

            // Renders the view into its canvas and copies the bitmap here on the UI thread, so
            // the background write works on a stable image.
            Canvas tempCanvas = mImageView.canvas;
            mImageView.draw(tempCanvas);
            // The copy is immutable and has the same config, so the background thread never reads
            // the live bitmap while the user keeps drawing.
            bitmapSnapshot = mImageView.bitmap.copy(mImageView.bitmap.getConfig(), false);
        }

        @Override
        public String doInBackground(final DrawableImageView... params) {
            // Saving needs both a view and the snapshot taken in onPreExecute.
            if ((params != null) && (params.length > 0)) {
                final DrawableImageView drawableImageView = params[0];
                if (drawableImageView != null && bitmapSnapshot != null) {
                    // Writes the copy rendered in onPreExecute. Returns null when no view is
                    // given or the file could not be written, and onBitmapSaved then shows the
                    // failure toast.
                    final File outFile = AppUtils.saveBitmapToFile(drawableImageView.getContext(), bitmapSnapshot);
                    if (outFile != null) {
                        return outFile.getPath();
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String outFileName) {
            try {
                // Dismissed before the listener runs, so the dialog is already gone when
                // onBitmapSaved finishes the activity.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The dialog may no longer be attached to a window
            }
            if (bitmapSavedListener != null) {
                bitmapSavedListener.onBitmapSaved(outFileName);
            }
        }
    }

    /**
     * Holds the view only weakly, so a pending decode does not keep a destroyed view alive.
     */
    public class LoadBitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<DrawableImageView> imageViewReference;

        public LoadBitmapWorkerTask(DrawableImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The progress bar is shown only when the fragment still has a view.
            if (getView() != null) {
                getView().findViewById(R.id.markup_fragment_progress_bar).setVisibility(View.VISIBLE);
            }

        }

        // Decode image in background.
        @Override
        public Bitmap doInBackground(String... params) {
            // Decoding needs the activity; without one, null is returned and onPostExecute takes
            // the error branch.
            if ((params != null) && (params.length > 0) && (getActivity() != null)) {
                return BitmapScaler.decodeSampledBitmapFromFile(params[0], getActivity());
            }

            return null;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A null bitmap means decoding failed or there was no activity; the error is shown
            // only if the activity is still attached.
            if (bitmap != null) {
                if (imageViewReference != null) {
                    final DrawableImageView imageView = imageViewReference.get();
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                        if (getView() != null) {

                            getView().findViewById(R.id.markup_fragment_progress_bar).setVisibility(View.GONE);
                            // The layout is resized after the view has been measured with the new
                            // bitmap. The listener removes itself first so it runs only once. It
                            // then gives the main layout the image view's measured size, and
                            // returning true lets the pending draw go ahead.
                            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                                    final ViewGroup.LayoutParams layoutParams = getView().findViewById(R.id.markup_fragment_main_layout).getLayoutParams();
                                    layoutParams.height = imageView.getMeasuredHeight();
                                    layoutParams.width = imageView.getMeasuredWidth();
                                    getView().findViewById(R.id.markup_fragment_main_layout).setLayoutParams(layoutParams);

                                    return true;
                                }
                            });

                        }
                    }
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.markup_open_file_error, Toast.LENGTH_LONG)
                        .show();
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
    }
}
