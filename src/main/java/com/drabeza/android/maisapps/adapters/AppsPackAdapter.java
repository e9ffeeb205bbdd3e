/*
 * Binds a list of App objects into rows that show a name, an icon, a price, a check mark for
 * selection and an alpha overlay for installed apps, and lets the user toggle selection by tapping
 * a row. getView reuses inflated rows through a ViewHolder kept in the view tag, and each bind
 * attaches a fresh click listener that captures the current app and holder. A tap flips
 * app.isSelected directly on the shared list entry, passes the whole list to the
 * PackAdapterClicked listener, and then animates the check mark in or out. Installed apps and null
 * entries ignore taps.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.fragments.AppsPackFragment;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppsPackAdapter extends ArrayAdapter<App>
{
    private static final String TAG = AppsPackAdapter.class.getCanonicalName();
    
    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById; being
     * static, it holds no reference to the adapter.
     */
    private static class ViewHolder
    {
        View alpha;
        ImageView check;
        ImageView icon;
        TextView name;
        TextView price;
    }
    
    /**
     * The same list reference handed to super; getView reads it by position, and the click handler
     * changes its App entries and passes it to mListener.
     */
    private List<App> mApps;
    private Context mContext;
    private int mItemLayoutResource;
    /**
     * Called after every selection toggle, so it must be non-null by the time a non-installed row
     * is tapped.
     */
    private AppsPackFragment.PackAdapterClicked mListener;
    
    public AppsPackAdapter(final Context context, final int itemLayoutResource, final List<App> apps, final AppsPackFragment.PackAdapterClicked listener)
    {
        super(context, itemLayoutResource, apps);
        
        this.mContext = context;
        this.mItemLayoutResource = itemLayoutResource;
        this.mApps = apps;
        this.mListener = listener;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View view = convertView;
        final ViewHolder viewHolder;
        
        // A null convertView means there is no row to recycle, so one is inflated and given a new
        // holder; otherwise the holder stored by an earlier call is reused.
        if (view == null)
        {
            final LayoutInflater inflater = (LayoutInflater) this.mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.mItemLayoutResource, null);
            
            viewHolder = new ViewHolder();
            viewHolder.check = (ImageView) view.findViewById(R.id.packs_app_check);
            viewHolder.icon = (ImageView) view.findViewById(R.id.packs_app_icon);
            viewHolder.name = (TextView) view.findViewById(R.id.packs_app_name);
            viewHolder.price = (TextView) view.findViewById(R.id.packs_app_price);
            viewHolder.alpha = view.findViewById(R.id.packs_app_alpha);
            
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        final App app = this.mApps.get(position);
        
        if (app != null)
        {
            // The name is set before the image load, so it is updated even when the load throws.
            viewHolder.name.setText(app.name);
            // If Picasso rejects the icon URL with IllegalArgumentException, the placeholder is
            // shown instead; cancelling first stops an earlier request for this recycled ImageView
            // from replacing it later.
            try
            {
                Picasso.with(this.mContext).load(app.iconUrl).placeholder(R.drawable.ic_app_placeholder).into(viewHolder.icon);
            }
            catch (IllegalArgumentException e)
            {
                Log.e(AppsPackAdapter.TAG, "Invalid icon URL");
                Picasso.with(this.mContext).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(R.drawable.ic_app_placeholder);
            }
            
            // Visibility is set in both branches on every bind because a recycled row still
            // carries the state of the app it showed before.
            if (app.isSelected)
                viewHolder.check.setVisibility(View.VISIBLE);
            else
                viewHolder.check.setVisibility(View.GONE);
            
            if (app.isInstalled)
            {
                viewHolder.alpha.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.alpha.setVisibility(View.GONE);
            }
            
            // The stored price is shown only for paid apps with a non-blank price; isFree true, a
            // null price or a price of only spaces all show the free label.
            if (app.isFree == false && app.price != null && app.price.trim().equals("") == false)
            {
                viewHolder.price.setText(app.price);
            }
            else
            {
                viewHolder.price.setText(R.string.vitrine_price_free);
            }
        }
        
        // A new listener is set on each bind so a recycled row acts on the app now at this
        // position, not the one it was first inflated for.
        view.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(final View selectedView)
            {
                // Null entries and installed apps cannot be selected, so the tap does nothing.
                if ((app == null) || (app.isInstalled))
                    return;
                
                app.isSelected = !app.isSelected;
                
                // The listener receives the whole list after isSelected has already been flipped,
                // so it sees the new selection state.
                AppsPackAdapter.this.mListener.onPackAdapterClicked(AppsPackAdapter.this.mApps);
                
                // The check mark bounces in when the app becomes selected and bounces out when it
                // is deselected, ending VISIBLE or GONE to match isSelected, the same rule the
                // bind step uses.
                if (app.isSelected)
                {
                    final Animation animation = AnimationUtils.loadAnimation(AppsPackAdapter.this.mContext, R.anim.bounce_check_in);
                    viewHolder.check.startAnimation(animation);
                    viewHolder.check.setVisibility(View.VISIBLE);
                }
                else
                {
                    final Animation animation = AnimationUtils.loadAnimation(AppsPackAdapter.this.mContext, R.anim.bounce_out);
                    viewHolder.check.startAnimation(animation);
                    viewHolder.check.setVisibility(View.GONE);
                }
            }
        });
        
        return view;
    }
}
