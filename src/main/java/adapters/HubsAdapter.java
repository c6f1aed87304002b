/*
 * Each new row is inflated from the platform spinner dropdown layout, and each bind reads the
 * cursor's current row as a HubEntity and shows its name.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.HubEntity;

/**
 * The hub picker of the upload screen: one row per hub row of the cursor, showing its name.
 */
public final class HubsAdapter extends CursorAdapter {

    public String selectedHubId;

    public HubsAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The cast in bindView relies on this layout's root being a TextView. attachToRoot is
        // false because the parent adds the row itself.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(BaseEntity.createFromCursor(HubEntity.class, cursor).name);
    }
}
