/*
 * Data fragment that feeds query results to a list adapter. The adapter comes from the subclass
 * factory in onCreate, each new cursor is swapped in, and a loader reset swaps in null. The
 * leading entity type is fixed to null, so no entity is built from the first row.
 */
package com.evrinex.helpers.view.fragments;

import android.database.Cursor;
import android.os.Bundle;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;

import androidx.loader.content.Loader;

public abstract class CursorListFragment<T extends BaseEntity> extends BaseDataFragment<T>
{
	protected AdvancedCursorAdapter	mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initAdapter();
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		mAdapter.swapCursor(null);
	}

	@Override
	public final Class getLeadingEntityType()
	{
		return null;
	}

	@Override
	public void newCursorData(Cursor data, BaseEntity entityData)
	{
		if(mAdapter != null)
		{
			mAdapter.swapCursor(data);
		}
	}

	public abstract AdvancedCursorAdapter createAdvancedCursorAdapter();

	public void initAdapter()
	{
		mAdapter = createAdvancedCursorAdapter();
	}
}
