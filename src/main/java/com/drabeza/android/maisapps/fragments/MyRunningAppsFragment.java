/*
 * Lists running apps that RunningAppListLoader loads in the background. onActivityCreated installs
 * an empty adapter and hides the list until data arrives. Each onResume restarts the loader, so
 * the list is rebuilt whenever the fragment comes back to the foreground. onLoadFinished hands the
 * result to the adapter and reveals the list.
 */
package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.drabeza.android.maisapps.adapters.MyAppsListAdapter;
import com.drabeza.android.maisapps.beans.MyAppsItem;
import com.drabeza.android.maisapps.loader.RunningAppListLoader;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.List;

public class MyRunningAppsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<MyAppsItem>> {
	
	/**
	 * The id only has to be unique within this fragment's own LoaderManager.
	 */
	private static final int LOADER_ID = 1;
	// This is the Adapter being used to display the list's data.
	private MyAppsListAdapter adapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.adapter = new MyAppsListAdapter(new ArrayList<MyAppsItem>(), getActivity());
		setEmptyText(getString(R.string.no_apps_running));
		setListAdapter(adapter);
		setListShown(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// restartLoader drops any earlier loader with this id and starts a fresh load instead of
		// reusing cached results.
		getLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	@Override
	public Loader<List<MyAppsItem>> onCreateLoader(int id, Bundle args) {
		return new RunningAppListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<MyAppsItem>> loader, List<MyAppsItem> data) {
		adapter.setData(data);

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<MyAppsItem>> loader) {
		// Clear the data in the adapter.
		adapter.setData(null);
	}
}
