/*
 * Closes a dialog on click in the way its type selects. Types 0 and 1 dismiss it, type 2 cancels
 * it so the dialog's cancel listener also runs, and any other value leaves the dialog open.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    /** Selects whether a click dismisses, cancels or ignores the dialog. */
    public final int type;

    public DismissClickListener(int type) {
        this.type = type;
    }

    private final void handleClick(DialogInterface dialogInterface, int which) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.cancel();
                return;
            default:
                return;
        }
    }
}
