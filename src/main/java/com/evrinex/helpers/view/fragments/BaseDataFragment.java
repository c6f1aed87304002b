/*
 * Fragment base that shows one content-provider query through a CursorLoader and asks a background
 * service to refresh that data. Subclasses supply the URI, query parts, an optional entity type
 * and, from refreshData, an Intent, which onResume sends through AppUtils.sendAccessorIntent with
 * this fragment as callback. When the service reports success or failure, the data URI is
 * notified, the loader requeries, and onLoadFinished passes the new cursor to newCursorData.
 * mIsServiceRunning and mLastRefreshStartTime survive recreation through the saved state, and the
 * running flag decides whether an empty result shows the no-data label.
 */
package com.evrinex.helpers.view.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evrinex.helpers.controller.service.FetchState;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.helpers.R;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.util3.AppUtils;

public abstract class BaseDataFragment<T extends BaseEntity> extends DataFragment implements LoaderManager.LoaderCallbacks, ServiceCallback
{
	private static final String IS_SERVICE_RUNNING = "BaseDataFragment.IS_SERVICE_RUNNING";
	private static final String LAST_REFRESH_TIME = "BaseDataFragment.LAST_REFRESH_TIME";
	/**
	 * True from sending a refresh intent until the service calls back.
	 */
	public boolean				mIsServiceRunning;
	/**
	 * Stays 0 until a non-forced refresh starts, and is reset to 0 on failure.
	 */
	protected long				mLastRefreshStartTime	= 0;
	
	
	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		// The raw LoaderCallbacks type passes an Object; here it is a Cursor, since onCreateLoader
		// creates only a CursorLoader.
		onLoadFinished(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
	}

	public abstract Uri getFragmentDataUri();

	@Override
	public int getFragmentLayout()
	{
		return 0;
	}

	public String[] getFragmentProjection()
	{
		return null;
	}

	public String getFragmentSelection()
	{
		return null;
	}

	public String[] getFragmentSelectionArgs()
	{
		return null;
	}

	public abstract Class getLeadingEntityType();

	public int getLoaderId()
	{
		// One loader per fragment; onCreateLoader and onLoadFinished ignore other ids.
		return R.id.loader_main;
	}

	public abstract void newCursorData(Cursor data, BaseEntity entityData);

	public void notifyDataUriChanged()
	{
		if (getActivity() != null && getFragmentDataUri() != null)
		{
			// The CursorLoader watching this URI reloads on the change, which ends in
			// onLoadFinished.
			getActivity().getContentResolver().notifyChange(getFragmentDataUri(), null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(getLoaderId(), null, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before the saved flags are restored, so it sees their default values.
		preRefreshData();

		if (savedInstanceState != null)
		{
			if (savedInstanceState.containsKey(IS_SERVICE_RUNNING))
			{
				mIsServiceRunning = savedInstanceState.getBoolean(IS_SERVICE_RUNNING);
			}

			if (savedInstanceState.containsKey(LAST_REFRESH_TIME))
			{
				mLastRefreshStartTime = savedInstanceState.getLong(LAST_REFRESH_TIME);
			}
		}
	}

	@Override
	public Loader onCreateLoader(int loader, Bundle bundle)
	{
		if (loader == getLoaderId())
		{
			return new CursorLoader(getActivity(), getFragmentDataUri(), getFragmentProjection(), getFragmentSelection(), getFragmentSelectionArgs(), getDataOrderByQuery());
		}
		return null;
	}

	public void onLoadFinished(Loader loader, Cursor data)
	{
		if (loader.getId() == getLoaderId())
		{
			getView().setVisibility(View.VISIBLE);
			// A null or empty cursor counts as no data. The label is skipped while a refresh is
			// pending, so an empty cache during a fetch doesn't read as no data.
			if (data == null || !data.moveToFirst())
			{
				if (!mIsServiceRunning)
				{
					setNoDataLabel();
				}
				newCursorData(null, null);
			}
			else
			{
				if (getLeadingEntityType() != null)
				{
					// The entity is built from the first row, where moveToFirst left the cursor.
					newCursorData(data, (BaseEntity) BaseEntity.createFromCursor(getLeadingEntityType(), data));
				}
				else
				{
					newCursorData(data, null);
				}
				setDataInPlace();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Every resume sends a forced refresh.
		startServiceWithListener(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean(IS_SERVICE_RUNNING, mIsServiceRunning);
		outState.putLong(LAST_REFRESH_TIME, mLastRefreshStartTime);
		super.onSaveInstanceState(outState);
	}

	public void onRefreshComplete()
	{
	}


	@Override
	public void onServiceFailure(int errorStatus, String errorMessage)
	{
		// Both outcomes notify the URI, so the list shows whatever the service managed to store.
		mLastRefreshStartTime = 0;
		mIsServiceRunning = false;
		notifyDataUriChanged();
		onRefreshComplete();
	}

	@Override
	public void onServiceSuccess(Bundle resultData)
	{
		mIsServiceRunning = false;
		notifyDataUriChanged();
		onRefreshComplete();
	}

	public void onRefreshStart()
	{
	}

	public void preRefreshData()
	{
	}

	public abstract Intent refreshData(boolean forceRefresh);

	/**
	 * Ignores the reason by default; PagingListFragment overrides this to attach it to the intent.
	 */
	public Intent refreshData(boolean forceRefresh, FetchState callReason)
	{
		return refreshData(forceRefresh);
	}

	public void startServiceWithListener(boolean forceRefresh)
	{	
		Intent toSend = refreshData(forceRefresh, FetchState.CREATED);
		if (toSend != null)
		{
			mIsServiceRunning = true;

			// Only non-forced refreshes record a new start time; a forced one sends the previous
			// value, 0 if none yet.
			if (!forceRefresh)
			{
				mLastRefreshStartTime = System.currentTimeMillis();
			}

			toSend.putExtra("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_START_TIME", mLastRefreshStartTime);
			AppUtils.sendAccessorIntent(getActivity(), toSend, this);
			onRefreshStart();
		}
		else
		{
			// A null intent means there is nothing to fetch, so an empty result can show the
			// no-data label.
			mIsServiceRunning = false;
		}
	}

	public String getDataOrderByQuery()
	{
		return null;
	}

}
