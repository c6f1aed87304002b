package com.evrinex.helpers.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrinex.helpers.controller.service.FetchState;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.helpers.R;

import app.util3.AppUtils;

/**
 * Cursor list fragment that loads further pages when the user scrolls to the end. Once the
 * activity is created, it takes the list from the subclass, adds a loading footer for a ListView
 * or finds a container for a GridView, and installs a PagingScrollListener. getNextPage stops
 * listening, shows the footer and sends the subclass's intent tagged NEXT_PAGE. Service callbacks
 * hide the footer and resume listening unless the result says there is no more data. A subclass's
 * own scroll listener, kept in mOnScrollListener, receives forwarded events while paging listens
 * and is installed directly when paging stops.
 */
public abstract class PagingListFragment<T extends BaseEntity> extends CursorListFragment<T>
{

	/**
	 * Inflated lazily when shown and set to null when hidden, so each show inflates a new footer.
	 */
	protected View						mFooterView;

	AbsListView							mList;
	ListView							mListView;
	private GridView					mGridView;
	/**
	 * Used only with a GridView, which takes no footer; the footer is added to this container
	 * instead.
	 */
	private LinearLayout				mListParent;
	protected AbsListView.OnScrollListener	mOnScrollListener;

	/**
	 * Written by PagingScrollListener on each scroll event.
	 */
	private boolean						mLastItemVisible;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mList = getRefreshableList();
		if (mList instanceof ListView)
		{
			mListView = (ListView) mList;
			// The ListView footer shows during the initial load; a grid's footer first appears on
			// getNextPage.
			setFooterShowing(true);
		}
		else if (mList instanceof GridView)
		{
			mGridView = (GridView) mList;
			mListParent = getGridContainer();
		}
		setFooterListening(true);
	}

	@Override
	public void onServiceFailure(int errorStatus, String errorMessage)
	{
		super.onServiceFailure(errorStatus, errorMessage);
		mIsServiceRunning = false;
		setFooterShowing(false);
		setFooterListening(true);
	}

	@Override
	public void onServiceSuccess(Bundle resultData)
	{
		// A missing flag counts as true, so paging keeps listening unless the service reports the
		// end of the data.
		boolean hasMore = resultData.getBoolean("com.evrinex.sdk.controller.service.BaseContentService.RESULT_MORE_DATA", true);
		if (!hasMore)
		{
			setFooterListening(false);
		}
		else
		{
			setFooterListening(true);
		}
		setFooterShowing(false);
		mIsServiceRunning = false;
		// Called last so the URI is notified after the footer and listener state are updated.
		super.onServiceSuccess(resultData);
	}

	@Override
	public Intent refreshData(boolean forceRefresh, FetchState callReason)
	{
		Intent intent = refreshData(forceRefresh);
		if (intent != null)
		{
			// Tags the intent with why it was sent: CREATED for a normal refresh, NEXT_PAGE from
			// getNextPage.
			intent.putExtra("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_STATE", callReason);
		}
		return intent;
	}

	// <editor-fold desc="View Stuff">
	public void setFooterShowing(boolean show)
	{
		if (isPagingEnabled() && (mListView != null || mGridView != null))
		{
			if (show)
			{
				if (mFooterView == null)
				{
					mFooterView = getActivity().getLayoutInflater().inflate(R.layout.list_item_footer, null, false);
				}
				if (mListView != null)
				{
					mListView.addFooterView(mFooterView, null, false);
				}
				else if (mListParent != null && mFooterView.getParent() != mListParent)
				{
					try
					{
						mListParent.addView(mFooterView);
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				if (mFooterView != null)
				{
					// The ListView path runs only with an adapter set and a footer present;
					// otherwise the grid container is tried.
					if (mListView != null && mListView.getAdapter() != null && mListView.getFooterViewsCount() > 0)
					{
						mListView.removeFooterView(mFooterView);
					}
					else if (mListParent != null)
					{
						try
						{
							mListParent.removeView(mFooterView);
						}
						catch (IllegalStateException e)
						{
							e.printStackTrace();
						}
						catch (IndexOutOfBoundsException e)
						{
							
						}
					}
				}
				mFooterView = null;
			}
		}
	}

	public boolean isPagingEnabled()
	{
		return true;
	}

	public LinearLayout getGridContainer()
	{
		return null;
	}

	public void setFooterListening(boolean listening)
	{
		if (isPagingEnabled())
		{
			if (listening)
			{
				// A new listener is created each time, replacing whatever was installed.
				mList.setOnScrollListener(new PagingScrollListener(this));

			}
			else if (mOnScrollListener != null)
			{
				mList.setOnScrollListener(mOnScrollListener);
			}
			else
			{
				mList.setOnScrollListener(null);
			}
		}
	}

	public abstract AbsListView getRefreshableList();

	// </editor-fold>
	// <editor-fold desc="Paging Things">
	public void getNextPage()
	{
		if (isPagingEnabled())
		{
			// Stops listening first, so further scroll events don't request the same page while it
			// loads.
			setFooterListening(false);

			if (mGridView != null || mListView != null)
			{
				setFooterShowing(true);
			}

			mIsServiceRunning = true;

			Intent toSend = refreshData(false, FetchState.NEXT_PAGE);
			// With no intent, the footer and listener go back to idle state.
			if (toSend == null)
			{
				mIsServiceRunning = false;
				setFooterShowing(false);
				setFooterListening(true);
				return;
			}
			// Sends the start time of the last non-forced refresh; fetching a page does not change
			// it.
			toSend.putExtra("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_START_TIME", mLastRefreshStartTime);
			AppUtils.sendAccessorIntent(getActivity(), toSend, this);
		}
	}

	
	// </editor-fold>
	// <editor-fold desc="Getters / Setters">
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
	{
		mOnScrollListener = onScrollListener;
	}
	public boolean isLastItemVisible()
	{
		return mLastItemVisible;
	}
	/**
	 * Package-private so that PagingScrollListener can set it.
	 */
	void setLastItemVisible(boolean lastItemVisible)
	{
		mLastItemVisible = lastItemVisible;
	}
}
