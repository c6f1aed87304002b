/*
 * Lists the projects of the default hub, sorted by the name column, with one text row per project.
 * The cursor is opened when the view is created and handed to a SimpleCursorAdapter. onDestroyView
 * releases the cursor when the view goes away. A tap turns the tapped row into a ProjectInfoEntity
 * and passes it to the hosting activity, which must implement OnProjectSelectedListener.
 */
package com.evrinex.a360.ui.fragments.projects;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.ListFragment;

import com.evrinex.a360.ui.fragments.projects.list.OnProjectSelectedListener;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.BaseCommonEntity;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.ProjectInfoEntity;

import app.network3.A360NetworkClient;

/**
 * The current hub's projects, as the program keeps them, by name; a tapped one goes to the host
 * (an OnProjectSelectedListener).
 */
public class ProjectsFragment extends ListFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URI is built from the project URI and the default hub's id. The null selection reads
        // every row of that URI.
        Cursor cursor = requireContext().getContentResolver().query(A360NetworkClient.appendHubId(ProjectEntity.CONTENT_URI,
                SdkAppInfo.getInstance().getDefaultHub().id), null, null, null, BaseCommonEntity.COLUMNS.NAME);
        // Only the name column is bound, and it goes to the row's text1 view. Flags 0 means the
        // adapter registers no auto-requery.
        setListAdapter(new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_1, cursor,
                new String[]{BaseCommonEntity.COLUMNS.NAME}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) getListAdapter();
        if (adapter != null) {
            // changeCursor(null) closes the old cursor, so it is not left open once the view is
            // gone.
            adapter.changeCursor(null);
        }
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // For a cursor adapter, the item is the adapter's own cursor moved to the tapped row. It
        // is read at once, before anything else moves it.
        Cursor cursor = (Cursor) list.getItemAtPosition(position);
        ((OnProjectSelectedListener) getActivity()).onProjectSelected(BaseEntity.createFromCursor(ProjectInfoEntity.class, cursor));
    }
}
