/*
 * Lets the keyboard's enter key or done action submit the folder name, applying the same stripping
 * rule that enables the create button.
 */
package app.newcontent.folder;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.a360.utils.FileNameSanitizer;

public final class FolderNameEditorListener implements TextView.OnEditorActionListener {
    public final CreateFolderFragment fragment;
    public final EditText editText;

    public FolderNameEditorListener(CreateFolderFragment createFolderFragment, EditText editText) {
        this.fragment = createFolderFragment;
        this.editText = editText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // If the event is a key-down event on the "enter" button, or the IME "done" action
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
                (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            String cleanedText = editText.getText().toString();
            String invalidChars = FileNameSanitizer.stripInvalidFileChars(cleanedText, false);
            // A name that strips to null or blank text is not submitted. Returning false leaves
            // the event to default handling, so the dialog stays open.
            if (invalidChars == null || invalidChars.trim().isEmpty()) {
                return false;
            }
            // The submitted name is the stripped text with surrounding whitespace trimmed. For
            // example, "  Plans  " becomes "Plans" when it has no invalid characters.
            String containsInvalidCharacters = FileNameSanitizer.stripInvalidFileChars(editText.getText().toString(), false).trim();
            CreateFolderFragment.createFolder(fragment, containsInvalidCharacters);
            return true;
        }
        return false;
    }
}
