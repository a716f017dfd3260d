/*
 * A generic fragment base that loads a list of items through a support LoaderManager and switches
 * between three views: a progress spinner, an empty placeholder and the contents. onViewCreated
 * finds the views and lets the subclass set up the contents, and onActivityCreated starts the
 * loader. When loading finishes, an exception reported by a ThrowableLoader is shown as a toast.
 * Otherwise the items are stored, passed to updateMainView and made visible, and the loader is
 * destroyed so the next refresh creates a new one. Subclasses supply the error message, content
 * setup, content updates and the empty-view click action.
 */
package com.bralavo.clientandroid.ui.diary;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLoadingSupportRoboguiceFragment<E> extends AbstractBaseFragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	private final static String sTag = "AbstractBaseFragment";

	/**
	 * The same id is used for init, restart, lookup and destroy, so each fragment's LoaderManager
	 * holds at most one such loader.
	 */
	private static int sLoaderId = 1;
	private final static String sForceRefresh = "forceRefresh";

	/**
	 * True once the spinner has been swapped for the contents or empty view; setListShown compares
	 * against it to decide whether the progress bar must change too.
	 */
	protected boolean mMainViewShown;

	/**
	 * Starts as an empty list so the isEmpty checks work before the first load; setItems later
	 * replaces the reference.
	 */
	protected List<E> mItems = new ArrayList<E>();

	protected ViewGroup mContentsView;

	protected ViewGroup mEmptyView;

	protected View mProgressBar;
	protected ViewGroup mContainer;

	/**
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Show the main view right away only if there is already data
		if (!mItems.isEmpty()) {
			setListShown(true);
		}
		// initLoader reuses a loader that already exists under this id instead of restarting it.
		getLoaderManager().initLoader(sLoaderId, null, this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The layout must contain the pw_spinner, no_diary_records_view, contents and container
		// ids looked up in onViewCreated.
		View v = inflater.inflate(R.layout.common_fragment_with_workflow_support, null);
		return v;
	}

	/**
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		// Resetting the flag makes the next setListShown(true) on a recreated view take the
		// transition branch, which also hides the new spinner.
		this.mMainViewShown = false;
		this.mEmptyView = null;
		this.mProgressBar = null;
		this.mContentsView = null;
		this.mContainer = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgressBar = view.findViewById(R.id.pw_spinner);
		mEmptyView = (ViewGroup) view.findViewById(R.id.no_diary_records_view);
		mContentsView = (ViewGroup) view.findViewById(R.id.contents);
		mContainer = (ViewGroup) view.findViewById(R.id.container);
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEmptyViewClick();
			}
		});
		// Runs with whatever mItems holds now, which can be data loaded before the view was
		// recreated.
		configureContents(mContentsView, mItems);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem
	 * )
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (!this.isUsable())
			return false;

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 
	 * @return whether the fragment is attached to an activity
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

	/**
	 * Start a refresh
	 */
	public void refresh() {
		refresh(null);
	}

	/**
	 * The bundle reaches only an existing loader through restartLoader; when none exists, for
	 * example after onLoadFinished destroyed it, initLoader starts one with no arguments.
	 */
	private void refresh(final Bundle bundle) {
		if (!isUsable())
			return;

		Loader<?> loader = getLoaderManager().getLoader(sLoaderId);
		if (loader == null) {
			getLoaderManager().initLoader(sLoaderId, null, this);
		} else {
			getLoaderManager().restartLoader(sLoaderId, bundle, this);
		}
	}

	@Override
	public void onLoadFinished(final Loader<List<E> > loader, final List<E>  list) {
		if (!isUsable())
			return;

		// A null result means the load succeeded.
		Exception exception = getException(loader);
		if (exception != null) {
			this.showError(exception, getErrorMessage(exception));
			// On error the old mItems stay in place and the loader is kept, so the next refresh
			// restarts it rather than creating it.
			showMainView();
			return;
		}
		// Stores the loader's list by reference, so later calls such as refreshWithProgress clear
		// that same list.
		setItems(list);
		// reset after processing
		getLoaderManager().destroyLoader(sLoaderId);
	}

	public void updateItems(final List<E> items) {
		setItems(items);
	}

	private void setItems(final List<E> items) {
		this.mItems = items;
		this.updateMainView(this.mItems);
		showMainView();
	}

	protected void showMainView() {
		setListShown(true);
	}

	/**
	 * Returns a string resource id, which showError passes to the toast.
	 */
	protected abstract int getErrorMessage(final Exception exception);



	protected abstract void configureContents(ViewGroup mainView, List<E> items);

	protected abstract void updateMainView(List<E> items);

	protected abstract void onEmptyViewClick();

	
	protected void showError(final Exception exception, final int message) {
		UiUtils.showToastShort(getContext(), message);
		Log.e(sTag, "Unknown error", exception);
		
	}

	protected Exception getException(final Loader<List<E> > loader) {
		// Loaders that are not ThrowableLoader never report an error; otherwise whatever
		// clearException returns is taken as the error.
		return loader instanceof ThrowableLoader ? ((ThrowableLoader) loader).clearException() : null;
	}

	protected void refreshWithProgress() {
		// Empties the list first so that, once the view is shown again, setListShown sees no items
		// and can pick the empty view.
		mItems.clear();

		setMainViewShown(false);

		refresh();
	}

	@Override
	public void onLoaderReset(final Loader<List<E>> listLoader) {
	}

	private AbstractLoadingSupportRoboguiceFragment<E> show(final View view) {
		UiUtils.setGone(view, false);
		return this;
	}

	private AbstractLoadingSupportRoboguiceFragment<E> hide(final View view) {
		UiUtils.setGone(view, true);
		return this;
	}

	public AbstractLoadingSupportRoboguiceFragment<E> setMainViewShown(final boolean shown) {
		return setListShown(shown);
	}

	/**
	 * Example: when shown is true, the flag is already true and there are no items, only the
	 * contents and empty view are swapped and the spinner is left alone. On a change to true the
	 * spinner is also hidden; on false only the spinner stays visible. Nothing happens while
	 * detached, and this is returned for chaining.
	 */
	public AbstractLoadingSupportRoboguiceFragment<E> setListShown(boolean shown) {
		if (!isUsable())
			return this;

		if (shown == mMainViewShown) {
			if (shown) {
				if (mItems.isEmpty() && useEmptyView())
					hide(mContentsView).show(mEmptyView);
				else
					hide(mEmptyView).show(mContentsView);
			}
			return this;
		}
		mMainViewShown = shown;
		if (shown) {
			if (mItems.isEmpty() && useEmptyView())
				hide(mProgressBar).hide(mContentsView).show(mEmptyView);
			else
				hide(mProgressBar).hide(mEmptyView).show(mContentsView);
		} else {
			hide(mContentsView).hide(mEmptyView).show(mProgressBar);
		}
		return this;
	}

	/**
	 * Subclasses return false to show the contents view even when the list is empty.
	 */
	protected boolean useEmptyView() {return true;}
}
