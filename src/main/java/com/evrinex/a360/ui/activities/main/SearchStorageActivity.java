/*
 * Searches a storage source by name from a toolbar SearchView and shows the results in a
 * SearchStorageFragment. Typed text is debounced through handler by 750 ms, while a submit runs at
 * once. performSearch passes the trimmed query to the fragment and attaches the fragment the first
 * time. searchQuery is shared by the search view, the grid/list toggles and the saved state. While
 * started, the activity listens on HomeBus to open or close an info panel in the end drawer and to
 * refresh the toggles. It also shows a toast when the connection drops.
 */
package com.evrinex.a360.ui.activities.main;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.ui.fragments.infopanel.InfoPanelFragment;
import com.evrinex.a360.ui.fragments.storage.SearchStorageFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.interfaces.ConnectionStatusInterface;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;

import app.analytics.AnalyticsDispatcher;
import androidx.collection.ArrayMap;
import com.squareup.otto.Subscribe;

public class SearchStorageActivity extends BaseActivity implements SearchView.OnQueryTextListener, ConnectionStatusInterface, FolderCallback,
		LoaderManager.LoaderCallbacks {

	private static final String SEARCH_FRAGMENT_RESULTS = "SearchStorageActivity.SEARCH_FRAGMENT_RESULTS";
	private static final String ARGS_SOURCE_TYPE = "SearchStorageActivity.ARGS_SOURCE_TYPE";

	private static final String ARGS_STORAGE_PARENT_FOLDER_ID = "SearchStorageActivity.ARGS_STORAGE_PARENT_FOLDER_ID";

	private static final String SAVE_INSTANCE_QUERY = "SearchStorageActivity.SAVE_INSTANCE_QUERY";

	/**
	 * Holds the delayed searches. They are cleared on submit, on fast typing and in onDestroy.
	 */
	public final Handler handler = new Handler();
	/**
	 * Time of the last debounced post. submitSearch compares against it to decide whether to drop
	 * the pending search.
	 */
	public long lastSearchTime = 0;
	public String searchQuery;
	public SearchStorageFragment searchFragment;
    public DrawerLayout drawerLayout;
    public InfoPanelFragment infoPanelFragment;
	public MenuItem menuSwitchToGrid;
	public MenuItem menuSwitchToList;
	public SearchView searchView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerToConnectionStatusBroadcast(this);

		// On recreation, the existing results fragment is found again by its tag, so performSearch
		// reuses it instead of adding a new one. The last query is also restored for the search
		// view.
		if (savedInstanceState != null) {
			if (getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_RESULTS) != null) {
				searchFragment = (SearchStorageFragment) getSupportFragmentManager().findFragmentByTag(
						SEARCH_FRAGMENT_RESULTS);
			}
			searchQuery = savedInstanceState.getString(SAVE_INSTANCE_QUERY);
		}

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_container);
        drawerLayout.addDrawerListener(new DrawerToggleListener(this, this, drawerLayout, 1));

        // The end drawer holds the info panel. Unless it is already open, it is locked closed, so
        // the user cannot swipe it open and only showInfoPanel opens it.
        if (!drawerLayout.isDrawerOpen(GravityCompat.END))
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_search_storage;
	}

	@Override
	public int getMenuActions() {
		return R.menu.menu_search_storage_activity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menuSwitchToGrid = menu.findItem(R.id.menu_action_switch_style_to_grid);
		menuSwitchToList = menu.findItem(R.id.menu_action_switch_style_to_list);

		MenuItem searchItem = menu.findItem(R.id.menu_action_search);
		// Expanded at once, so the search field shows without a tap.
		searchItem.expandActionView();
		boolean needsToAddSearchView = false;

		// searchView is null only on the first menu creation. When the menu is rebuilt later,
		// focus is cleared from the field.
		if (searchView == null) {
			needsToAddSearchView = true;
		}

		searchView = (SearchView) searchItem.getActionView();
		if (searchView != null) {
			searchView.setMaxWidth(Integer.MAX_VALUE);
			if (!needsToAddSearchView) {
				searchView.clearFocus();
			}

			// Puts back the current or restored query without submitting it.
			searchView.setQuery(searchQuery, false);
			searchView.setOnQueryTextListener(this);
			searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
			searchItem.setOnActionExpandListener(new SearchMenuItemListener(this));

			// Associate searchable configuration with the SearchView
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			if (searchManager != null)
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			// Uses the data-drive hint for the Nitrogen source and the general hint otherwise.
			if (getIntent().getSerializableExtra(ARGS_SOURCE_TYPE) == StorageEntity.EntitySource.Nitrogen) {
				searchView.setQueryHint(getString(R.string.search_data_drive_hint));
			} else {
				searchView.setQueryHint(getString(R.string.search_data_hint));
			}
			searchView.setOnSearchClickListener(new ToolbarClickListener(this, 1));
		}

		return result;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return submitSearch(query, true);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Each keystroke updates the shared query and the grid/list toggles before the debounced
		// search is scheduled.
		searchQuery = newText;
		updateMenuItems();
		return submitSearch(newText, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_action_switch_style_to_grid:
			HomeBus.postChangeToGridView((A360Application) mApp);
			return true;
		case R.id.menu_action_switch_style_to_list:
			HomeBus.postChangeToListView((A360Application) mApp);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closes without an exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onDestroy() {
		// Drops any pending debounced search so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		unregisterToConnectionStatusBroadcast();
	}

	@Override
	public void setBusy(boolean busy) {
	}

	// LoaderManager
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Selects distinct earlier search terms plus a null _id column. The selection is a prefix
		// match, so "ab" becomes search_term LIKE 'ab%', and rows come newest first by
		// last_update.
		String[] projection = new String[] { " DISTINCT search_term", " null as _id" };
		// Quotes are doubled so the query text stays inside the SQL string literal
		String escapedQuery = searchQuery == null ? null : searchQuery.replace("'", "''");
		String selection = "search_term LIKE '" + escapedQuery + "%' ";
		String sortOrder = "last_update DESC ";
		return new CursorLoader(this, StorageSearchEntity.CONTENT_URI, projection, selection, null, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public void onConnectionOK() {
	}

	@Override
	public void onSlowConnection() {
	}

	@Override
	public void onNoConnection() {
		// Hides the soft keyboard from the results container before showing the no-connection
		// toast.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(this.findViewById(R.id.activity_search_fragment).getWindowToken(), 0);
		Toast.makeText(this, R.string.network_no_internet_connection, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFolderChosen(FolderEntity folder) {
		// Opens MainPageActivity on the chosen folder, passing along the source type this search
		// was started with.
		String id = folder.id;
		StorageEntity.EntitySource sourceType = (StorageEntity.EntitySource) getIntent().getSerializableExtra(ARGS_SOURCE_TYPE);
		Intent mainPage = new Intent(SearchStorageActivity.this, MainPageActivity.class);
		mainPage.putExtra("MainPageActivity.INTENT_OPEN_FOLDER_ID", id);
		mainPage.putExtra("MainPageActivity.INTENT_OPEN_FOLDER_STORAGE_TYPE", sourceType);
		startActivity(mainPage);
	}

	/**
	 * Returns false for an empty query, and nothing is scheduled. With flushQuery, pending work is
	 * dropped and the search runs immediately. Otherwise a search is posted 750 ms ahead, and if
	 * the previous post was under 750 ms ago it is cancelled first. Example: keystrokes at 0 ms
	 * and 300 ms leave only one search, which runs at 1050 ms.
	 */
	public boolean submitSearch(String query, boolean flushQuery) {
		boolean handled = false;
		if (!TextUtils.isEmpty(query)) {
			if (flushQuery) {
				handler.removeCallbacksAndMessages(null);
				performSearch(query);
			} else {
				final long timeDifference = System.currentTimeMillis() - lastSearchTime;
				boolean doSearch = timeDifference < 750L;

				if (doSearch) {
					handler.removeCallbacksAndMessages(null);
				}

				Runnable r = () -> performSearch(query);
				handler.postDelayed(r, 750L);
				lastSearchTime = System.currentTimeMillis();
			}

			handled = true;
		}
		return handled;
	}

	public void performSearch(String query) {
		if (query != null && query.length() != 0) {
			// The fragment is created once and reused; each search only updates its parameters.
			if (searchFragment == null) {
				searchFragment = SearchStorageFragment.newInstance();
			}
			searchFragment.setSearchParams(query.trim(),
					(StorageEntity.EntitySource) getIntent().getSerializableExtra(ARGS_SOURCE_TYPE));
			// On the first attach only, this logs one search analytics event and then places the
			// fragment in the container under its tag. The level is root when the parent folder id
			// equals the root storage id, and folder otherwise.
			if (!searchFragment.isAdded()) {
				StorageEntity.EntitySource sourceType = (StorageEntity.EntitySource) getIntent()
						.getSerializableExtra(ARGS_SOURCE_TYPE);

				String parentFolderId = getIntent().getStringExtra(ARGS_STORAGE_PARENT_FOLDER_ID);
				ArrayMap<String, String> params = new ArrayMap<>(0);
				params.put(getString(R.string.analytics_key_type), getString(R.string.analytics_value_search_type_data));
				params.put(getString(R.string.analytics_key_level),
						(parentFolderId != null && "A360_Android_root_storage_ID".equals(parentFolderId)) ? getString(R.string.analytics_value_search_source_root)
								: getString(R.string.analytics_value_search_source_folder));
				String source = getString(R.string.analytics_value_search_source_fusion);
				params.put(getString(R.string.analytics_key_source), source);
				AnalyticsDispatcher.dispatchEvent(this, 1, getString(R.string.analytics_event_name_search), params);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.activity_search_fragment, searchFragment, SEARCH_FRAGMENT_RESULTS).commit();

			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the query a second time after onCreate; the menu is built later and puts it
		// back into the search view.
		searchQuery = savedInstanceState.getString(SAVE_INSTANCE_QUERY);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(SAVE_INSTANCE_QUERY, searchQuery);
		super.onSaveInstanceState(outState);
	}


	public void updateMenuItems() {
		if (menuSwitchToGrid != null && menuSwitchToList != null) {
			// An empty query hides both toggles. Otherwise only the toggle that switches away from
			// the current style is shown; grid style, for example, shows just the list toggle.
			if (TextUtils.isEmpty(searchQuery)) {
				menuSwitchToGrid.setVisible(false);
				menuSwitchToList.setVisible(false);
			} else {
				boolean gridViewStyle = ((A360Application) getApplicationContext()).isGridViewStyle();
				menuSwitchToGrid.setVisible(!gridViewStyle);
				menuSwitchToList.setVisible(gridViewStyle);
			}
		}
	}

    @Override
	public void onBackPressed()
	{
        // Back first closes the info panel if it is open, and otherwise leaves as usual.
        if (drawerLayout.isDrawerOpen(GravityCompat.END))
        {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
        else
        {
            super.onBackPressed();
        }
	}

	@Override
	public void onStart() {
		super.onStart();
		// Bus events arrive only between onStart and onStop.
		HomeBus.getInstance().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		HomeBus.getInstance().unregister(this);
	}

	@Subscribe
	public void showInfoPanel(HomeBus.Event.InfoPanelEvent event) {
		// Open-info events replace the panel fragment with one for the event's entity and then
		// open the end drawer.
		switch (event.action) {
			case CloseInfoPanel:
				drawerLayout.closeDrawer(GravityCompat.END);
				break;
			case OpenFileInfo:
			case OpenFolderInfo:
                infoPanelFragment = InfoPanelFragment.newInstance(event.storageEntity, NavigationTab.Home);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_info_panel, infoPanelFragment).commit();
                drawerLayout.openDrawer(GravityCompat.END);
				break;
		}
	}

	@Subscribe
	public void onViewStyleChanged(HomeBus.Event.ViewStyleEvent event) {
		switch (event.action) {
			case ChangeToGridView:
			case ChangeToListView:
			// Either style change refreshes which toggle is visible.
			updateMenuItems();
			break;
		}
	}
}
