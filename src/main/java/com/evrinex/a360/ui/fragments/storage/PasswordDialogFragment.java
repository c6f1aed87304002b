/*
 * Shows a modal alert with a password text field and yes/no buttons, and reports the result to a
 * listener registered through setPasswordSubmissionInterface. The positive button passes the typed
 * text to the listener, the negative button reports a dismissal, and both buttons then close the
 * dialog. When no listener is set, either button only dismisses. The listener is not stored in
 * instance state, so a recreated dialog starts with none.
 */
package com.evrinex.a360.ui.fragments.storage;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evrinex.fusion.R;

import androidx.appcompat.app.AlertDialog;

public class PasswordDialogFragment extends DialogFragment {

    /**
     * Callback target for both buttons; it may be null, which is why each click handler checks it
     * first.
     */
    onPasswordSubmitted mPasswordListener;

    /**
     * Static method to return a new PasswordDialogFragment
     *
     * @return - Instance of PasswordDialogFragment
     */
    public static PasswordDialogFragment newInstance() {
        PasswordDialogFragment password = new PasswordDialogFragment();
        return password;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container once setView is
        // called.
        View root = inflater.inflate(R.layout.fragment_password_protection, null);


        // Declared final so the anonymous positive-button listener can read it; the text is read
        // at click time, not when the dialog is built.
        final EditText passwordText = (EditText) root.findViewById(R.id.PasswordText);
        builder.setView(root);
        builder.setTitle(R.string.public_link_enter_password_title);
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (mPasswordListener != null) {
                            mPasswordListener.onPasswordSubmitted(passwordText.getText().toString());
                        }
                        // Dismisses after the callback runs, so the listener sees the result while
                        // the dialog is still showing.
                        dismiss();
                    }
                });
        builder.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPasswordListener != null) {
                            mPasswordListener.onPasswordDismissed();
                        }
                        dismiss();
                    }
                }
        );
        return builder.create();
    }

    public void setPasswordSubmissionInterface (onPasswordSubmitted listener) {
        mPasswordListener = listener;
    }

    /**
     * Reports either the entered password string, which may be empty, or a dismissal; each tap on
     * a button produces exactly one of these calls.
     */
    public interface onPasswordSubmitted {
        public void onPasswordSubmitted (String passwordStr);
        public void onPasswordDismissed();
    }
}
