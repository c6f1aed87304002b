package app.newcontent.folder;

/**
 * The host of a CreateFolderFragment, told when the folder dialog has closed (cancelled or done).
 */
public interface CreateFolderListener {
    void onDialogClosed();
}
