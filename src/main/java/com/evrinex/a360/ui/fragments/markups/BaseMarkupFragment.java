/*
 * Builds the shared frame for a markup editing screen: a custom top toolbar with close, undo, redo
 * and save (or share) buttons, a brush popup with color swatches and size choices, and a row of
 * tool buttons. Subclasses do the actual drawing and learn about every user choice through the
 * abstract callbacks. onViewCreated builds the toolbar and resets the dirty flag, and
 * onActivityCreated then wires the brush and tools. Each of those setup steps clicks a default
 * entry in code, so the subclass receives an initial color, size and tool before the user touches
 * anything. Subclasses drive the dirty state through updateUndoRedoStatus, which also gates the
 * save button and the close confirmation.
 */
package com.evrinex.a360.ui.fragments.markups;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.BaseFragment;

import androidx.appcompat.app.AlertDialog;

import app.ui.widgets.AnchoredPopup;

/**
 * Abstract markup fragment that manages the common controls for the type of markup that will be created.
 */
@SuppressWarnings("HardCodedStringLiteral")
public abstract class BaseMarkupFragment extends BaseFragment
{
    //region CONSTANTS
    private static final int DEFAULT_INITIAL_TOOL = R.id.markup_tools_freehand;

    /**
     * Passed to onOperationClicked by the undo and redo toolbar buttons.
     */
    public enum EditOperations { UNDO, REDO }

    /**
     * Selects which toolbar view updateButtonState enables or disables.
     */
    public enum ButtonsEnum { CLOSE, UNDO, REDO, SAVE }

    /**
     * The tool ids handled in onToolClicked map to these constants before onToolSelected is
     * called.
     */
    public enum ToolsEnum
    {
        Freehand, Text, Arrow, Rectangle;

        /**
         * Enum constants exist once per process, so a view stored here is shared by every fragment
         * instance that uses the same constant.
         */
        private View mToolView;

        public View getView()
        {
            return mToolView;
        }

        public void setView(View view)
        {
            mToolView = view;
        }
    }
    //endregion


    //region PRIVATE MEMBERS

    private View mCloseButton;
    /**
     * These three fields, along with mCloseButton, are assigned in initTopToolbar and stay null
     * until it runs.
     */
    private View mUndoButton;
    private View mRedoButton;
    /**
     * Points at either the post button or the share button, whichever initTopToolbar made visible,
     * so SAVE state changes always reach the visible one.
     */
    private View mSaveButton;

    private View mBrushButton;
    /**
     * Created in setupBrush during onActivityCreated and null before that, which is why
     * dismissBrushPopupIfOpened checks for null.
     */
    private AnchoredPopup mBrushPopupMenu;

    /**
     * Last chosen swatch color, applied to the brush indicator by recolorBrushes.
     */
    private int mCurrentColor;
    /**
     * mColorsId, mColorsAnalyticsId and the markup_brush_colors resource array are parallel: index
     * i in each describes the same swatch, and the loop length comes from mColorsId, so the others
     * need at least as many entries.
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int[] mColorsId;
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int[] mColorsAnalyticsId;
    /**
     * Swatch currently drawn with a white outline; null until the first swatch click.
     */
    private View mLastSelectedColor;

    /**
     * Index i here pairs with mBrushSizesAnalyticsId[i], entry i of markup_brush_sizes, and case i
     * of the switch in resizeBrushIndicator.
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int[] mBrushSizesId;
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private int[] mBrushSizesAnalyticsId;
    /**
     * Size row whose second child (index 1) is currently shown as the selection mark.
     */
    private LinearLayout mLastSelectedSize;

    /**
     * Tool view currently marked selected, so selectTool can clear it on the next pick.
     */
    private View mLastSelectedView;

    /**
     * Mirrors hasUndo from the last updateUndoRedoStatus call, so undoing back to an empty history
     * clears it again.
     */
    private boolean mIsDirty;
    //endregion

    //region CONSTRUCTORS
    public BaseMarkupFragment()
    {
        // Six swatches; setUpBrushColors clicks index 0 at setup, making the first one the default
        // color.
        mColorsId = new int[] {R.id.markup_brush_color_1,
                               R.id.markup_brush_color_2,
                               R.id.markup_brush_color_3,
                               R.id.markup_brush_color_4,
                               R.id.markup_brush_color_5,
                               R.id.markup_brush_color_6};

        mColorsAnalyticsId = new int[] {R.string.analytics_value_markup_color_red,
                                        R.string.analytics_value_markup_color_orange,
                                        R.string.analytics_value_markup_color_yellow,
                                        R.string.analytics_value_markup_color_blue,
                                        R.string.analytics_value_markup_color_light_blue,
                                        R.string.analytics_value_markup_color_green};

        // Three sizes; setUpBrushSizes clicks index 1 at setup, so the middle size is the default.
        mBrushSizesId = new int[] {R.id.markup_brush_size_1, R.id.markup_brush_size_2, R.id.markup_brush_size_3};

        mBrushSizesAnalyticsId = new int[] {R.string.analytics_value_size_small,
                                            R.string.analytics_value_size_medium,
                                            R.string.analytics_value_size_big};
    }
    //endregion


    //region MarkupFragment Non-Abstract Interface
    /** Method handler executed when a tool is selected.*/
    protected View.OnClickListener onToolClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The highlight moves first, so any view with an id not listed below is still marked
            // selected but no subclass callback fires.
            selectTool(v);

            switch (v.getId())
            {
                case R.id.markup_tools_rectangle:
                    onToolSelected(ToolsEnum.Rectangle);
                    break;
                case R.id.markup_tools_arrow:
                    onToolSelected(ToolsEnum.Arrow);
                    break;
                case R.id.markup_tools_text:
                    onToolSelected(ToolsEnum.Text);
                    break;
                case R.id.markup_tools_freehand:
                    onToolSelected(ToolsEnum.Freehand);
                    break;
                default:
                    break;
            }
        }
    };
    //endregion

    //region MarkupFragment Abstract Interface
    /** Method handler executed when the user wants to save their changes.*/
    public abstract void saveAndFinish();

    /** Method handler executed before the markup fragment is closed.*/
    public abstract void onBeforeClose();

    /** Method handler executed when a tool is selected.*/
    public abstract void onToolSelected(ToolsEnum type);

    /** Method handler executed when the size of the brush is modified.*/
    public abstract void onBrushSizeChanged(int id, int size, int stringId);

    /** Method handler executed when the color of the brush is modified.*/
    public abstract void onColorChanged(int id, int nameId);

    /** Method handler executed when an edit operation is selected (undo, redo)*/
    public abstract void onOperationClicked(EditOperations operation);
    //endregion

    //region OVERRIDES
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Any open brush popup is closed here and again in onStop, so it is not left showing
        // across a configuration change or once the fragment stops.
        dismissBrushPopupIfOpened();
    }

    @Override
    public void onStop()
    {
        dismissBrushPopupIfOpened();

        super.onStop();
    }

    @Override
    public int getFragmentLayout()
    {
        return R.layout.fragment_markup;
    }

    /* Will use custom markup menu.*/
    @Override
    public int getOptionsMenuResource()
    {
        // Zero means no menu resource; initTopToolbar also calls setHasOptionsMenu(false) and
        // supplies its own buttons instead.
        return 0;
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is rebuilt and the dirty flag reset each time a view is created, so a new
        // view starts clean until the subclass reports undo state.
        initTopToolbar(view);
        mIsDirty = false;

        // The bar is null-checked here, but setupTools later casts the same id without a check, so
        // the layout is expected to contain it.
        final View buttonsBar = view.findViewById(R.id.markup_buttons_bar);
        if (buttonsBar != null)
        {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_medium);
            buttonsBar.startAnimation(animation);
            buttonsBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Both steps call getView(), so they depend on onViewCreated having run. Each also
        // performs a default click that calls onColorChanged, onBrushSizeChanged and
        // onToolSelected, so the subclass must be able to handle those callbacks at this point.
        setupBrush();
        setupTools();
    }
    //endregion

    //region PUBLIC UTILS
    /** Display an alert message with two buttons, one will notify the listener to closem and the othe will cancel the close operation.*/
    public void alertBeforeClose(final int title, final MarkupCloseHandler callback)
    {
        // With no changes the callback's onClose runs immediately with no dialog. Otherwise "keep
        // editing" and a back or outside cancel both call onBeforeCancel, while "discard" calls
        // onClose. The title argument is a string resource used as the dialog message.
        if (wereChangesMade())
        {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

            //noinspection ConstantConditions
            dialogBuilder.setMessage(title);
            dialogBuilder.setPositiveButton(R.string.keep_editing, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callback.onBeforeCancel();
                }
            });

            dialogBuilder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callback.onClose();
                }
            });

            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    callback.onBeforeCancel();
                    dialog.cancel();
                }
            });

            dialogBuilder.show();
        }
        else
        {
            callback.onClose();
        }
    }

    /** Should be used to update the undo/redo buttons state.*/
    public void updateUndoRedoStatus(boolean hasUndo, boolean hasRedo)
    {
        // Example: after one stroke, hasUndo is true and hasRedo is false, so undo and save are
        // enabled. After undoing it, hasUndo is false and hasRedo is true, so the flag clears,
        // save is disabled, and alertBeforeClose closes without asking.
        mIsDirty = hasUndo;
        updateButtonState(ButtonsEnum.UNDO, hasUndo);
        updateButtonState(ButtonsEnum.REDO, hasRedo);

        updateButtonState(ButtonsEnum.SAVE, hasUndo);
    }

    /** Enables or disables the given toolbar button.*/
    public void updateButtonState(ButtonsEnum button, boolean isEnabled)
    {
        // Precondition: initTopToolbar must already have assigned the button fields, otherwise the
        // chosen view is null.
        View view = null;
        switch (button)
        {
            case CLOSE: view = mCloseButton; break;
            case UNDO: view = mUndoButton; break;
            case REDO: view = mRedoButton; break;
            case SAVE: view = mSaveButton; break;
        }

        assert view != null;
        view.setEnabled(isEnabled);
    }

    /** Were changes made to the markup? returns true if any drawing or text was added.*/
    public boolean wereChangesMade()
    {
        return mIsDirty;
    }

    /** Whether the toolbar shows a share button instead of the post button.*/
    public boolean displayShareInsteadOfPost()
    {
        // Subclasses override this to switch the save button to share. It is read once in
        // initTopToolbar, so a later change has no effect until the view is recreated.
        return false;
    }
    //endregion

    //region PRIVATE UTILS
    private void initTopToolbar(View view)
    {
        // The bar is inflated without a parent, so it gets no layout params from XML and is given
        // full width and the standard action-bar height explicitly.
        final ViewGroup customBar = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.markup_fragment_action_bar, null);
        int actionBarHeight = getResources().getDimensionPixelSize(com.evrinex.lmv.R.dimen.abc_action_bar_default_height_material);
        customBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));

        final ViewGroup actionBarContainer = (ViewGroup) view.findViewById(R.id.markup_top_toolbar_container);
        actionBarContainer.addView(customBar);
        // Pad the toolbar container so it stays clear of the system bars and display cutout
        actionBarContainer.post(() ->
        {
            // Root insets are only available once the view is attached, hence the post. If they
            // are still null, the listener below applies the padding when insets are next
            // dispatched. Bottom padding is kept in both places.
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(actionBarContainer);
            if (rootInsets != null)
            {
                Insets insets = rootInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                actionBarContainer.setPadding(insets.left, insets.top, insets.right, actionBarContainer.getPaddingBottom());
            }
        });
        // Reapplies the padding whenever insets change, and returns them unconsumed so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(actionBarContainer, (v, windowInsets) ->
        {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(insets.left, insets.top, insets.right, v.getPaddingBottom());
            return windowInsets;
        });

        setHasOptionsMenu(false);

        mCloseButton = customBar.findViewById(R.id.markup_close);
        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBeforeClose();
            }
        });

        mUndoButton = customBar.findViewById(R.id.markup_undo);
        mUndoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onOperationClicked(EditOperations.UNDO);
            }
        });
        // Undo, redo and save all start disabled until the subclass reports history through
        // updateUndoRedoStatus.
        updateButtonState(ButtonsEnum.UNDO, false);

        mRedoButton = customBar.findViewById(R.id.markup_redo);
        mRedoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onOperationClicked(EditOperations.REDO);
            }
        });
        updateButtonState(ButtonsEnum.REDO, false);

        final View postButton = customBar.findViewById(R.id.markup_post);
        final View shareButton = customBar.findViewById(R.id.markup_share);

        // Exactly one of post and share is visible, and mSaveButton refers to that one, so
        // saveAndFinish is reachable only through it.
        final boolean displayShareInsteadOfPost = displayShareInsteadOfPost();
        shareButton.setVisibility(displayShareInsteadOfPost ? View.VISIBLE : View.GONE);
        postButton.setVisibility(displayShareInsteadOfPost ? View.GONE : View.VISIBLE);

        mSaveButton = (displayShareInsteadOfPost ? shareButton : postButton);
        mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveAndFinish();
            }
        });
        updateButtonState(ButtonsEnum.SAVE, false);
    }

    private void setupBrush()
    {
        // getView() is non-null here only because this runs from onActivityCreated, after
        // onViewCreated.
        mBrushButton = getView().findViewById(R.id.markup_tools_brush);
        mBrushButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener reads mBrushPopupMenu, which is assigned just below, before any
                // click can reach this code.
                if (mBrushPopupMenu.isShowing())
                {
                    mBrushPopupMenu.dismiss();
                }
                else
                {
                    mBrushPopupMenu.showAsDropDown(v);
                }
            }
        });

        mBrushPopupMenu = new AnchoredPopup(getActivity(), R.layout.fragment_markup_component_brush);
        mBrushPopupMenu.setFocusable(false);

        // The color and size views are looked up inside the popup's content, not in the fragment
        // layout.
        final View popup = mBrushPopupMenu.contentView;
        setUpBrushColors(popup);
        setUpBrushSizes(popup);
    }

    private void setUpBrushColors(View view)
    {
        // Colors are copied into final locals inside the loop, so the TypedArray can be recycled
        // at the end without the listeners needing it.
        TypedArray colorsIds = getResources().obtainTypedArray(R.array.markup_brush_colors);

        int size = mColorsId.length;
        for (int i = 0; i < size; i++)
        {
            final int color = colorsIds.getColor(i, 0);
            final int nameId = mColorsAnalyticsId[i];
            final View colorView = view.findViewById(mColorsId[i]);

            LayerDrawable drawable = (LayerDrawable) colorView.getBackground();

            GradientDrawable inner = (GradientDrawable) drawable.findDrawableByLayerId(R.id.double_rounded_square_inner);
            inner.setColor(color);

            GradientDrawable outter = (GradientDrawable) drawable.findDrawableByLayerId(R.id.double_rounded_square_outter);
            // Every swatch starts with a transparent outline of the same width, so selecting one
            // only changes the stroke color and never the size.
            outter.setStroke((int) getResources().getDimension(R.dimen.markup_brush_stroke_width), getResources().getColor(android.R.color.transparent));

            // click listener
            colorView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Clears the white outline from the previous swatch by setting it back to
                    // transparent.
                    if (mLastSelectedColor != null)
                    {
                        GradientDrawable lastDrawable = (GradientDrawable) ((LayerDrawable)mLastSelectedColor.getBackground()).findDrawableByLayerId(R.id.double_rounded_square_outter);
                        lastDrawable.setStroke((int) getResources().getDimension(R.dimen.markup_brush_stroke_width), getResources().getColor(android.R.color.transparent));
                    }

                    mLastSelectedColor = view;
                    GradientDrawable lastDrawable = (GradientDrawable) ((LayerDrawable)view.getBackground()).findDrawableByLayerId(R.id.double_rounded_square_outter);
                    lastDrawable.setStroke((int) getResources().getDimension(R.dimen.markup_brush_stroke_width), getResources().getColor(android.R.color.white));

                    // The subclass gets the resolved color value as id and the analytics string as
                    // nameId. mCurrentColor is updated afterwards and then tints the brush
                    // indicator.
                    onColorChanged(color, nameId);

                    mCurrentColor = color;
                    recolorBrushes();
                }
            });
        }

        colorsIds.recycle();

        // Selects the first swatch as if tapped, which outlines it, notifies the subclass and
        // colors the indicator.
        view.findViewById(mColorsId[0]).performClick();
    }

    private void recolorBrushes()
    {
        // Tints the fragment's brush indicator with the chosen color, so it shows the color
        // without opening the popup.
        GradientDrawable base = (GradientDrawable) getView().findViewById(R.id.markup_brush).getBackground();
        base.setColor(mCurrentColor);
    }

    private void resizeBrushIndicator(int size)
    {
        View indicator = getView().findViewById(R.id.markup_brush);
        ViewGroup.LayoutParams layout = indicator.getLayoutParams();

        // Maps a size index to a dimension. For example, index 2 picks the large dimension, and
        // index 1 or any other value picks medium. Width and height get the same pixel value, so
        // the indicator stays square.
        int left;
        switch (size)
        {
            case 0: left = R.dimen.markup_brush_indicator_small; break;
            case 2: left = R.dimen.markup_brush_indicator_large; break;
            case 1:
            default:
                left = R.dimen.markup_brush_indicator_medium; break;
        }

        int value = getResources().getDimensionPixelSize(left);
        layout.width = value;
        layout.height = value;
        indicator.setLayoutParams(layout);
    }

    private void setUpBrushSizes(View view)
    {
        for (int i = 0, size = mBrushSizesId.length; i < size; i++)
        {
            final int finalIndex = i;
            // Read on each pass and captured by that pass's listener. The resource needs at least
            // three entries, since finalIndex reaches 2.
            final int[] sizes = getResources().getIntArray(R.array.markup_brush_sizes);

            LinearLayout buttonAction = (LinearLayout) view.findViewById(mBrushSizesId[i]);

            buttonAction.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mLastSelectedSize != null)
                    {
                        // Child index 1 of each size row is its selection mark, so only the chosen
                        // row shows it.
                        CommonUtils.setVisibility(View.INVISIBLE, mLastSelectedSize.getChildAt(1));
                    }

                    mLastSelectedSize = (LinearLayout) view;
                    CommonUtils.setVisibility(View.VISIBLE, mLastSelectedSize.getChildAt(1));

                    // The subclass receives the size index, the value from markup_brush_sizes and
                    // the analytics string id for that index.
                    onBrushSizeChanged(finalIndex, sizes[finalIndex], mBrushSizesAnalyticsId[finalIndex]);

                    resizeBrushIndicator(finalIndex);
                }
            });
        }

        // Selects the medium size, index 1, as if tapped.
        view.findViewById(mBrushSizesId[1]).performClick();
    }

    /** Selects the given tool and deselects the previous selected one (if available)*/
    private void selectTool(View view)
    {
        // Null only before the first selection; afterwards exactly one tool view is selected.
        if (mLastSelectedView != null)
        {
            mLastSelectedView.setSelected(false);
        }

        mLastSelectedView = view;
        mLastSelectedView.setSelected(true);
    }

    private void setupTools()
    {
        ViewGroup toolsContainer = (ViewGroup) getView().findViewById(R.id.markup_buttons_bar);

        // Only ImageView children become tools, and other children are skipped. The child matching
        // DEFAULT_INITIAL_TOOL goes through the full click path, so onToolSelected(Freehand)
        // fires. If no child has that id, no tool starts selected.
        for(int idx = 0; idx < toolsContainer.getChildCount(); idx++)
        {
            View child = toolsContainer.getChildAt(idx);

            if (child instanceof ImageView)
            {
                child.setOnClickListener(onToolClicked);

                if (child.getId() == DEFAULT_INITIAL_TOOL)
                {
                    onToolClicked.onClick(child);
                }
            }
        }
    }

    private void dismissBrushPopupIfOpened()
    {
        // The null check covers calls made before onActivityCreated has created the popup, such as
        // an early configuration change.
        if (mBrushPopupMenu != null && mBrushPopupMenu.isShowing())
        {
            mBrushPopupMenu.dismiss();
        }
    }
    //endregion

    //region HELPERS
    public interface MarkupCloseHandler
    {
        /** Called when the fragment needs to be closed.*/
        void onClose();

        /** Called before the fragment needs to be closed.*/
        void onBeforeCancel();
    }
    //endregion
}
