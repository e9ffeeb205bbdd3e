/*
 * Shows a list of Category rows, each with a title and an image button, and removes a category
 * from both a listener and the backing list when its button is tapped. getView recycles rows
 * through EditCategoriesHolder, stored in the view tag, and the holder's populateFrom sets the
 * title and wires the button for the current position. The action string only picks the button
 * icon: "add" and "remove" both run the same removal, and any other value shows a toast instead.
 * The adapter keeps the caller's ArrayList without copying it, so removals change that list too.
 */
package com.drabeza.android.maisapps.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;

/**
 * Adapter that lists categories with a button to add or remove each one,
 * depending on the given action ("add" or "remove").
 */
public class EditCategoriesListAdapter extends BaseAdapter
{

    private static final String LOG_TAG = EditCategoriesListAdapter.class.getCanonicalName();

    /**
     * Told about each category before it is taken out of the list, so the owner can mirror the
     * removal.
     */
    public interface UpdateList
    {
        void remove(Category category);
    }

    private ArrayList<Category> mGroupsApps;
    private String action;

    private UpdateList updateListListener;
    /**
     * Label added in parentheses to the names of categories whose id starts with "GAME"; it is
     * read once from the activity's resources in the constructor.
     */
    private String gameSuffix;

    /**
     * Function which checks if the list is null or not.
     *
     * @return boolean - The return value whether or not the list is null.
     */
    public boolean checkListNull()
    {
        // getCount, getItem and getItemId all dereference the list, so this lets callers test it
        // before the adapter is used.
        return mGroupsApps == null;
    }

    @Override
    public int getCount()
    {
        return mGroupsApps.size();
    }

    @Override
    public Object getItem(final int position)
    {
        // The item is the category's name rather than the Category itself, while getItemId uses
        // the Category's hashCode.
        return mGroupsApps.get(position).name();
    }

    @Override
    public long getItemId(final int position)
    {
        return mGroupsApps.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        EditCategoriesHolder holder;

        // A null convertView means a new row is inflated and given a holder; otherwise the holder
        // saved in the tag by an earlier call is reused.
        if (convertView == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.edit_categories_item_list_fragment, null);
            holder = new EditCategoriesHolder(convertView);

            convertView.setTag(holder);

        }
        else
        {
            holder = (EditCategoriesHolder) convertView.getTag();
        }

        holder.populateFrom(mGroupsApps, position, action);

        return convertView;
    }

    // Holds the views of a category row
    private class EditCategoriesHolder
    {
        private TextView title;
        public ImageView editButton;
        private Typeface font;

        public EditCategoriesHolder(final View view)
        {
            title = (TextView) view.findViewById(R.id.edit_categories_category_name);
            editButton = (ImageView) view.findViewById(R.id.edit_categories_edit_button);
            // The light font comes from the application singleton and is applied to the title on
            // each bind.
            font = MaisAppsApplication.getInstance().getFontLight();
        }

        /**
         * Fills the row with the category at the given position and sets up
         * its button, which removes the category from the list when clicked.
         *
         * @param groupsApps The list of categories.
         * @param position   The position of the category to show.
         * @param action     Either "add" or "remove".
         */
        public void populateFrom(final ArrayList<Category> groupsApps, final int position,
                                 final String action)
        {
            String name;
            final Category category = groupsApps.get(position);

            // For example, a category with id "GAME_PUZZLE" and name "Puzzle" is shown as "Puzzle
            // (" + gameSuffix + ")", while ids without the prefix show the plain name.
            if (category.id().startsWith("GAME"))
            {
                name = category.name() + " (" + gameSuffix + ")";
            }
            else
            {
                name = category.name();
            }

            title.setText(name);
            title.setTypeface(font);

            if (action.equals("add"))
            {
                editButton.setBackgroundResource(R.drawable.ic_add);
                editButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // position was captured at bind time, so after earlier removals it can lie
                        // past the end of the list; that case is logged instead of letting remove
                        // throw IndexOutOfBoundsException.
                        if (position < groupsApps.size())
                        {
                            // The listener is told first; then the item leaves the list and the
                            // adapter is notified, so every visible row rebinds with current
                            // positions.
                            updateListListener.remove(category);
                            groupsApps.remove(position);
                            EditCategoriesListAdapter.this.notifyDataSetChanged();
                        }
                        else
                        {
                            Log.d(LOG_TAG, "Trying to access position greater than list size");
                        }
                    }
                });
            }
            else if (action.equals("remove"))
            {
                // Same removal steps as the "add" branch; only the icon and the log text differ.
                editButton.setBackgroundResource(R.drawable.ic_close);
                editButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        if (position < groupsApps.size())
                        {
                            updateListListener.remove(category);
                            groupsApps.remove(position);
                            EditCategoriesListAdapter.this.notifyDataSetChanged();
                        }
                        else
                        {
                            Log.d(LOG_TAG, "Trying to remove position greater than list size");
                        }
                    }
                });
            }
            else
            {
                // An unknown action sets no icon and no click listener, and shows the row name
                // followed by " ???" in a toast on every bind.
                Toast.makeText(title.getContext(), name + " ???", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * action is stored as given and compared in populateFrom, and gameSuffix is resolved once here
     * from the activity and reused for every row.
     */
    public EditCategoriesListAdapter(final ArrayList<Category> groupsApps, final Activity activity, final String action,
                                     final UpdateList updateListListener)
    {
        mGroupsApps = groupsApps;
        this.action = action;
        this.updateListListener = updateListListener;
        gameSuffix = activity.getString(R.string.lbl_vitrine_jogos);
    }
}
