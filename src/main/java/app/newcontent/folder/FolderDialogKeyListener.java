/*
 * Handles the back key on the non-cancelable name dialog. When that dialog is showing, it
 * dismisses it, calls closeDialog and consumes the event. Any other key, or back with no dialog
 * showing, returns false so default handling applies.
 */
package app.newcontent.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class FolderDialogKeyListener implements DialogInterface.OnKeyListener {
    public final CreateFolderFragment fragment;

    public FolderDialogKeyListener(CreateFolderFragment createFolderFragment) {
        this.fragment = createFolderFragment;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CreateFolderFragment createFolderFragment = this.fragment;
            if (createFolderFragment.dialog != null && createFolderFragment.dialog.isShowing()) {
                this.fragment.dialog.dismiss();
                this.fragment.closeDialog();
                return true;
            }
        }
        return false;
    }
}
