/*
 * Fills grid cells with an icon and a label for each ShowcaseItem and routes taps to
 * ShowcaseItemClickListener along with grid-position tracking data. App items take their label and
 * icon from name and iconUrl, and every other item uses externalName and imageExternalUrl under
 * the same rules. An icon string that parses as a java.net.URL is loaded with Picasso; any other
 * string is looked up as a drawable resource name in the app's package. On tap, non-App items use
 * the listener's five-argument constructor with true, and Url and Collection items also send an
 * immediate analytics event.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.listeners.ShowcaseItemClickListener;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreToolsAdapter extends BaseAdapter
{
    /**
     * The view holder design pattern to avoid uncessary find of layout
     * components.
     */
    private class ViewHolder
    {
        public ImageView appIcon;
        public TextView appName;
    }
    
    /**
     * Read by position in getCount, getItem and getView; the constructor keeps the caller's list
     * reference.
     */
    private List<ShowcaseItem> mWidgetToolList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    
    public MoreToolsAdapter(final List<ShowcaseItem> widgetToolList, final Context context)
    {
        this.mWidgetToolList = widgetToolList;
        this.mContext = context;
        // Built once from the context and reused for every cell inflation.
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }
    
    @Override
    public int getCount()
    {
        return this.mWidgetToolList.size();
    }
    
    @Override
    public ShowcaseItem getItem(final int position)
    {
        return this.mWidgetToolList.get(position);
    }
    
    @Override
    public long getItemId(final int position)
    {
        // Ids are simply positions, so they change when items are added or removed.
        return position;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final ShowcaseItem item = getItem(position);
        ViewHolder viewHolder;
        View newConvertView = convertView;
        
        // Inflating with the parent and false gives the cell the grid's layout params without
        // attaching it; the holder in the tag lets recycled cells skip the view lookups.
        if (newConvertView == null)
        {
            newConvertView = this.mLayoutInflater.inflate(R.layout.widget_more_tools_cell, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.appIcon = (ImageView) newConvertView.findViewById(R.id.widget_more_tools_image);
            viewHolder.appName = (TextView) newConvertView.findViewById(R.id.widget_more_tools_text);
            
            newConvertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) newConvertView.getTag();
        }
        
        // Add content to the view
        if (item instanceof App)
        {
            final App app = (App) item;
            
            // A null name or icon URL clears the view's current content.
            if (app.name != null)
            {
                viewHolder.appName.setText(app.name);
            }
            else
            {
                viewHolder.appName.setText(null);
            }
            
            if (app.iconUrl != null)
            {
                // A string such as "icon_tools" has no protocol, so new URL throws
                // MalformedURLException and the string is treated as a drawable name below; a
                // string with a protocol such as http parses and goes to Picasso.
                try
                {
                    final URL url = new URL(app.iconUrl);
                    Picasso.with(this.mContext).load(url.toString()).into(viewHolder.appIcon);
                }
                catch (final MalformedURLException mue)
                {
                    final int resId = this.mContext.getResources().getIdentifier(app.iconUrl, "drawable", this.mContext.getPackageName());
                    
                    // getIdentifier returns 0 when no drawable has that name, in which case the
                    // icon is cleared.
                    Picasso.with(this.mContext).cancelRequest(viewHolder.appIcon);
                    if (resId > 0)
                    {
                        viewHolder.appIcon.setImageResource(resId);
                    }
                    else
                    {
                        viewHolder.appIcon.setImageDrawable(null);
                    }
                }
            }
            else
            {
                // Cancelling stops an earlier Picasso load for this recycled ImageView from
                // filling it after it has been cleared.
                Picasso.with(this.mContext).cancelRequest(viewHolder.appIcon);
                viewHolder.appIcon.setImageDrawable(null);
            }
        }
        else
        {
            // Non-App items follow the same label and icon rules, but read externalName and
            // imageExternalUrl.
            if (item.externalName != null)
            {
                viewHolder.appName.setText(item.externalName);
            }
            else
            {
                viewHolder.appName.setText(null);
            }
            
            if (item.imageExternalUrl != null)
            {
                try
                {
                    final URL url = new URL(item.imageExternalUrl);
                    Picasso.with(this.mContext).load(url.toString()).into(viewHolder.appIcon);
                }
                catch (final MalformedURLException mue)
                {
                    final int resId = this.mContext.getResources().getIdentifier(item.imageExternalUrl, "drawable", this.mContext.getPackageName());
                    
                    Picasso.with(this.mContext).cancelRequest(viewHolder.appIcon);
                    if (resId > 0)
                    {
                        viewHolder.appIcon.setImageResource(resId);
                    }
                    else
                    {
                        viewHolder.appIcon.setImageDrawable(null);
                    }
                }
            }
            else
            {
                Picasso.with(this.mContext).cancelRequest(viewHolder.appIcon);
                viewHolder.appIcon.setImageDrawable(null);
            }
        }
        
        // A new listener on each bind captures this call's item, position and parent, so a
        // recycled cell reports the item it shows now.
        newConvertView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(final View view)
            {
                if (item instanceof App)
                {
                    // The cast requires this adapter to back a GridView; if it is attached to any
                    // other kind of parent, a tap throws ClassCastException.
                    final ShowcaseItemClickListener clickListener = new ShowcaseItemClickListener(MoreToolsAdapter.this.mContext, item, "widget", createClickedPositionMap(position, (GridView) parent));
                    clickListener.onClickShowcaseItem();
                }
                else
                {
                    final ShowcaseItemClickListener clickListener = new ShowcaseItemClickListener(MoreToolsAdapter.this.mContext, item, "widget", createClickedPositionMap(position, (GridView) parent), true);
                    clickListener.onClickShowcaseItem();
                    
                    // Only Url and Collection items get this extra event, with the link's url or
                    // the group's externalName as the id.
                    if (item instanceof Url)
                    {
                        showcaseWidgetTrackImmediate(((Url) item).url, "Web Link Clicked");
                    }
                    else if (item instanceof Collection)
                    {
                        showcaseWidgetTrackImmediate(((Collection) item).externalName, "Group Clicked");
                    }
                }
            }
        });
        
        return newConvertView;
    }
    
    // ##################
    // Analytics methods
    // ##################
    
    private Map<String, String> createClickedPositionMap(final int position, final GridView parent)
    {
        final Map<String, String> trackingMap = new HashMap<String, String>();
        
        trackingMap.put("gridType", "widget_tools");
        // Rows are counted in threes: positions 0 to 2 give gridY 1, and position 7 gives 7 / 3 +
        // 1 = 3.
        trackingMap.put("gridY", String.valueOf((position / 3) + 1));
        trackingMap.put("gridX", String.valueOf(position + 1));
        // gridSize is the full item count, not only the cells on screen.
        trackingMap.put("gridSize", String.valueOf(getCount()));
        
        final int visibleColumns = parent.getLastVisiblePosition() - (parent.getFirstVisiblePosition() + 1);
        trackingMap.put("gridVisibleColumns", String.valueOf(visibleColumns));
        
        return trackingMap;
        
    }
    
    /**
     * Tracks immediately a click on a showcase widget item.
     *
     * @param identifier the click identifier. Can be item URL, externalName.
     * @param eventName the name of the tracked event.
     */
    private void showcaseWidgetTrackImmediate(final String identifier, final String eventName)
    {
        // The identifier goes under "id" and "widget" under "origin"; a null identifier is stored
        // as a null value, which HashMap allows.
        final Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("id", identifier);
        eventMap.put("origin", "widget");
        
        AnalyticsWrapper.trackImmediate(eventName, eventMap);
    }
    
}
