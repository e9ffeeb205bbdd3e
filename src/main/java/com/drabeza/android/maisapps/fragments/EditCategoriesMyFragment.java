/*
 * Shows the user's own categories in a list sorted by Category's natural ordering, and accepts new
 * ones through addNewCategory. onCreateView reads the category list and edit type from the
 * arguments, sorts the list and gives that same list object to the adapter. Because the list is
 * shared, addNewCategory only has to change the list and notify the adapter.
 */
package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.adapters.EditCategoriesListAdapter;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("unchecked")
public class EditCategoriesMyFragment extends EditCategoriesBaseFragment {

	private EditCategoriesListAdapter editCategoriesListAdapter;

	private ArrayList<Category> myCategories;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.edit_categories_fragment,
				container, false);
		MaisAppsApplication app = MaisAppsApplication
				.getInstance(getActivity());
		TextView label = (TextView) view
				.findViewById(R.id.edit_categories_label_categories);
		label.setTypeface(app.getFontMedium());
		ListView list = (ListView) view.findViewById(R.id.edit_categories_list);
		// The "myCategories" argument must be present and must be an ArrayList, or the cast or the
		// sort below fails.
		myCategories = (ArrayList<Category>) getArguments().getSerializable(
				"myCategories");
		Collections.sort(myCategories);
		String editType = getArguments().getString("editType");
		editCategoriesListAdapter = new EditCategoriesListAdapter(
				myCategories, getActivity(), editType, this);
		
		// The adapter is attached only when checkListNull returns false; otherwise the list view
		// is left without an adapter.
		if (!editCategoriesListAdapter.checkListNull()) {
			list.setAdapter(editCategoriesListAdapter);
		} else {
			if (savedInstanceState == null) {
				getFragmentManager().beginTransaction().commit();
            }
        }
		return view;
	}

	@Override
	public void addNewCategory(Category category) {
		// Sorting again after each insert keeps the list in the same order as the first load,
		// wherever the new category belongs.
		myCategories.add(category);
		Collections.sort(myCategories);
		editCategoriesListAdapter.notifyDataSetChanged();
	}

}
