/*
 * Lists every category in sorted order for editing. It reads the category list and an edit type
 * from the fragment's arguments and hands both to EditCategoriesListAdapter, with this fragment as
 * the update listener. addNewCategory inserts a category, re-sorts and refreshes the list, and
 * removals go through the base class to the host activity.
 */
package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabeza.android.maisapps.adapters.EditCategoriesListAdapter;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.Collections;

public class EditCategoriesAllFragment extends EditCategoriesBaseFragment implements EditCategoriesListAdapter.UpdateList {

    private ArrayList<Category> allCategories;
    private EditCategoriesListAdapter editCategoriesListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_categories_fragment, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.edit_categories_list);
        // The arguments must hold an ArrayList of Category under "allCategories". Sorting it in
        // place requires Category to be Comparable.
        allCategories = (ArrayList<Category>) getArguments().getSerializable("allCategories");
        Collections.sort(allCategories);
        String editType = getArguments().getString("editType");
        editCategoriesListAdapter = new EditCategoriesListAdapter(allCategories, getActivity(), editType, this);
        // The adapter is attached only when checkListNull reports false.
        if (!editCategoriesListAdapter.checkListNull())
            listView.setAdapter(editCategoriesListAdapter);
        else if (savedInstanceState == null)
            this.getFragmentManager().beginTransaction().commit();
        return rootView;
    }

    @Override
    public void addNewCategory(Category category) {
        // Re-sorting after the add keeps the new category in its ordered place before the list
        // redraws.
        allCategories.add(category);
        Collections.sort(allCategories);
        editCategoriesListAdapter.notifyDataSetChanged();
    }
}
