package app.ui;

import android.view.View;

/**
 * A generic list which keeps track of which item is selected
 */
public interface SelectableList {

    /**
     * Selection is tracked by position as an int index.
     */
    int getSelectedIndex();

    void setSelectedIndex(int i);
    /** Sets a listener for when the user selects items **/
    void setOnItemClickListener(View.OnClickListener onItemClickListener);

}
