/*
 * Base for category-editing fragments: it forwards remove requests to the host activity and leaves
 * the view and the adding of categories to subclasses. The host is captured in onAttach, so remove
 * only works once the fragment is attached.
 */
package com.drabeza.android.maisapps.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisapps.adapters.EditCategoriesListAdapter;
import com.drabeza.android.maisapps.data.model.Category;

public abstract class EditCategoriesBaseFragment extends Fragment implements EditCategoriesListAdapter.UpdateList {

    private EditCategoriesListAdapter.UpdateList updateListListener;

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement UpdateList, or this cast throws when the fragment
        // attaches.
        updateListListener = (EditCategoriesListAdapter.UpdateList) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void remove(Category category) {
        updateListListener.remove(category);
    }

    /**
     * Subclasses decide how a new category enters their list; EditCategoriesAllFragment appends it
     * and re-sorts.
     */
    public abstract void addNewCategory(Category category);
}
