/*
 * Shows a dialog without a window title, holding an optional title, a plain or styled message, up
 * to two buttons and an optional do-not-show-again toggle. Callers set texts and listeners through
 * the setters before the view is created, because onCreateView reads those fields once to fill and
 * show its views. Clicks arrive through AlertDialogClickListener, which calls the positive,
 * negative or toggle handler here. Each button runs the caller's listener and then dismisses the
 * dialog. The toggle state is the only value written to the saved instance state.
 */
package com.evrinex.a360.ui.fragments.healthdashboard;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Bundle key for mNotifyStatus, shared by onCreate and onSaveInstanceState.
     */
    private static final String NOTIFY_FLAG_STATUS = "NOTIFY_FLAG_STATUS";
    ImageView mCheckMarkImage;
    TextView buttonNegative, buttonPositive;
    private String mTitlePositiveButton, mTitleNegativeButton, mMessage, mAlertTitle;
    /**
     * State of the do-not-show toggle: false unless restored from a saved state or flipped by a
     * click.
     */
    boolean mNotifyStatus = false;
    private Spanned mSpannedMessage;

    View.OnClickListener mPositiveButtonOnClickListener, mNegativeButtonOnClickListener;

    private AlertDialogOnCancelListener mOnCancelListener;
    AlertDialogNotifyStatusListener mOnNotifyStatusListener;

    /**
     * Needs mCheckMarkImage, which onCreateView sets, so calling this before the view exists
     * throws NullPointerException.
     */
    void setNotifyCheckMark(boolean notifyThisTime) {
        if (notifyThisTime) {
            mCheckMarkImage.setImageResource(R.drawable.checked);
        } else {
            mCheckMarkImage.setImageResource(R.drawable.unchecked);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel listener is optional and runs before the base class handles the cancel.
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancelAction();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // On first creation there is no bundle, so the toggle keeps its default of false.
        if (savedState != null) {
            mNotifyStatus = savedState.getBoolean(NOTIFY_FLAG_STATUS, false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the base class builds the dialog so that the window has no title
        // bar of its own. The layout's title view is used instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_alert_dialog, container, false);

        TextView negativeButton = (TextView) view.findViewById(R.id.button_alert_negative);
        TextView positiveButton = (TextView) view.findViewById(R.id.button_alert_positive);
        mCheckMarkImage = (ImageView) view.findViewById(R.id.image_check_mark);

        // These indices match the switch in AlertDialogClickListener: 0 positive, 1 negative, 2
        // do-not-show toggle.
        positiveButton.setOnClickListener(new AlertDialogClickListener(this, 0));
        negativeButton.setOnClickListener(new AlertDialogClickListener(this, 1));
        view.findViewById(R.id.layout_do_not_show).setOnClickListener(new AlertDialogClickListener(this, 2));

        // Both buttons start hidden and are shown below only if a title was set for them.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        TextView tvDialogTitle = (TextView) view.findViewById(R.id.textview_alert_title);
        TextView tvDontShowAgain = (TextView) view.findViewById(R.id.textview_do_not_show_again);
        TextView tvMessage = (TextView) view.findViewById(R.id.textview_alert_message);

        tvDialogTitle.setVisibility(View.GONE);

        // Without a title the message gets the larger top margin, and a title swaps it for the
        // smaller one. The same params object is changed in place and written back once.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        params.setMargins(params.leftMargin, (int) getResources().getDimension(R.dimen.alert_margin_maximum), params.rightMargin, params.bottomMargin);

        if (mAlertTitle != null) {

            tvDialogTitle.setText(mAlertTitle);
            tvDialogTitle.setVisibility(View.VISIBLE);
            params.setMargins(params.leftMargin, (int) getResources().getDimension(R.dimen.alert_margin_minimum), params.rightMargin, params.bottomMargin);
        }

        tvMessage.setLayoutParams(params);

        // A plain message takes precedence, so the spanned one is used only when no plain message
        // was set.
        if (mMessage != null) {
            tvMessage.setText(mMessage);
        } else if (mSpannedMessage != null) {
            tvMessage.setText(mSpannedMessage);
        }

        if (mTitlePositiveButton != null) {
            positiveButton.setText(mTitlePositiveButton);
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (mTitleNegativeButton != null) {
            negativeButton.setText(mTitleNegativeButton);
            negativeButton.setVisibility(View.VISIBLE);
        }

        setNotifyCheckMark(mNotifyStatus);
        LinearLayout layoutNoShowAgain = (LinearLayout) view.findViewById(R.id.layout_do_not_show);
        // The toggle row is hidden when no listener would hear its changes, though the check-mark
        // image has still been set just above.
        if (mOnNotifyStatusListener == null) {
            layoutNoShowAgain.setVisibility(View.GONE);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Color 0 is fully transparent, so the window draws no default background around the
            // layout.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDoNotShowButtonClick() {

        // Each click flips the state, for example false to true, updates the image, and then
        // reports the new value.
        mNotifyStatus = !mNotifyStatus;
        setNotifyCheckMark(mNotifyStatus);
        if (mOnNotifyStatusListener != null) {
            mOnNotifyStatusListener.onNotifyStatusChange(mNotifyStatus);
        }
    }

    public void onNegativeButtonClick(View argView) {
        if (mNegativeButtonOnClickListener != null) {
            mNegativeButtonOnClickListener.onClick(argView);
        }
        // The dialog closes after the listener runs, and also when no listener was set.
        this.dismiss();
    }

    public void onPositiveButtonClick(View argView) {
        if (mPositiveButtonOnClickListener != null) {
            mPositiveButtonOnClickListener.onClick(argView);
        }
        // Same order as the negative button: the caller's listener first, then dismiss.
        this.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(NOTIFY_FLAG_STATUS, mNotifyStatus);
        super.onSaveInstanceState(outState);
    }

    /**
     * Null is ignored, so a title once set can't be cleared through this setter. The same holds
     * for the other text setters and the button setters.
     */
    public void setAlertTitle(String title) {
        if (title != null) {
            this.mAlertTitle = title;
        }
    }

    public void setMessage(String message) {
        if (message != null) {
            this.mMessage = message;
        }
    }

    /**
     * Title and listener are stored separately, so a title with a null listener still shows a
     * button that only dismisses.
     */
    public void setNegativeButton(String title, View.OnClickListener argListener) {
        if (title != null) {
            this.mTitleNegativeButton = title;
        }
        if (argListener != null) {
            this.mNegativeButtonOnClickListener = argListener;
        }
    }

    /**
     * Unlike the text setters, this setter and the notify-status setter accept null and so can
     * remove a listener.
     */
    public void setOnCancelListener(AlertDialogOnCancelListener argListener) {
        mOnCancelListener = argListener;
    }

    public void setOnNotifyStatusListener(AlertDialogNotifyStatusListener argListener) {
        mOnNotifyStatusListener = argListener;
    }

    public void setPositiveButton(String title, View.OnClickListener argListener) {
        if (title != null) {
            this.mTitlePositiveButton = title;
        }
        if (argListener != null) {
            this.mPositiveButtonOnClickListener = argListener;
        }
    }

    public void setSpannedMessage(Spanned spannedMessage) {
        if (spannedMessage != null) {
            this.mSpannedMessage = spannedMessage;
        }
    }

    /**
     * Receives the new toggle value on each do-not-show click. Setting this listener is also what
     * keeps the toggle row visible.
     */
    public interface AlertDialogNotifyStatusListener {
        public void onNotifyStatusChange(boolean argNotifyStatus);
    }

    public interface AlertDialogOnCancelListener {
        public void onCancelAction();
    }
}
