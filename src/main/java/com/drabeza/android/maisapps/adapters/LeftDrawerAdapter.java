package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.android.maisapps.beans.LeftDrawerItem;
import com.drabeza.android.maisappscore.R;

import java.util.List;

/**
 * This class is the adapter that is used to manage the left drawer list view
 *
 */
public class LeftDrawerAdapter extends BaseAdapter
{

    /**
     * This class is responsible to hold the layout elements that will be used
     * to fill out the content of each position
     */
    private class LeftDrawerHolder
    {
        /**
         * Public, unlike the other holder fields.
         */
        public ImageView selectionIcon;
        private TextView selectionInfo;
        private TextView selectionBadge;

        public LeftDrawerHolder(final View view)
        {
            selectionIcon = (ImageView) view.findViewById(R.id.left_drawer_icon);
            selectionInfo = (TextView) view.findViewById(R.id.left_drawer_info);
            selectionBadge = (TextView) view.findViewById(R.id.left_drawer_badge);
        }

        public void populateFrom(final List<LeftDrawerItem> leftDrawerItems, final int position)
        {

            final LeftDrawerItem item = leftDrawerItems.get(position);

            selectionInfo.setText(item.name);
            selectionIcon.setImageDrawable(item.getImage());

            // The badge shows only for a positive count. Zero or negative hides it, so a recycled
            // row never keeps an old badge.
            if (item.badgeCount > 0)
            {
                selectionBadge.setVisibility(View.VISIBLE);
                selectionBadge.setText(String.valueOf(item.badgeCount));
            }
            else
                selectionBadge.setVisibility(View.GONE);
        }

    }

    /** the base context */
    private Context context;
    /** the list of data */
    private List<LeftDrawerItem> leftDrawerItems;

    /**
     * Creates a new instance of this class which is responsible to manage the
     * data display for the custom interface
     *
     * @param leftDrawerItems A list of object that represents the content of
     *                        each position
     * @param context The context
     */
    public LeftDrawerAdapter(final List<LeftDrawerItem> leftDrawerItems, final Context context)
    {
        this.leftDrawerItems = leftDrawerItems;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return leftDrawerItems.size();
    }

    @Override
    public Object getItem(final int position)
    {
        // Returns the item's name rather than the item.
        return leftDrawerItems.get(position).name;
    }

    @Override
    public long getItemId(final int position)
    {
        // Ids come from the name's hash, so two items with equal names share an id.
        return leftDrawerItems.get(position).name.hashCode();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {

        LeftDrawerHolder holder;

        if (convertView == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.left_drawer_list_item, null);
            holder = new LeftDrawerHolder(convertView);

            // The holder is stored in the tag so a recycled row reuses its looked-up views.
            convertView.setTag(holder);

        }
        else
        {
            holder = (LeftDrawerHolder) convertView.getTag();
        }

        // Every call rebinds text, icon and badge, so nothing carries over from a recycled row.
        holder.populateFrom(leftDrawerItems, position);

        return convertView;
    }

}
