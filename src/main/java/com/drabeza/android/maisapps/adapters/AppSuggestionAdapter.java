package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists suggested apps, each row showing icon, name, and either the free label or the price.
 */
public class AppSuggestionAdapter extends ArrayAdapter<App> {

    private Context mContext;
    private List<App> mAppEntityList;
    private Resources mRes;
    private int mItemLayoutResource;

    public AppSuggestionAdapter(Context context, int resource, List<App> appEntities){
        super(context, resource, appEntities);
        this.mContext = context;
        this.mItemLayoutResource = resource;
        this.mAppEntityList = appEntities;
        this.mRes = mContext.getResources();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder;

        // First let's verify the convertView is not null
        if (convertView == null)
        {
            // This a new view we inflate the new layout
            LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes on the item root are ignored.
            view = inflater.inflate(mItemLayoutResource, null);
            // Now we need a ViewHolder to store the references to the views
            viewHolder = new ViewHolder ();

            viewHolder.imageViewAppIcon = (ImageView) view.findViewById (R.id.imageView_app_icon);
            viewHolder.textViewAppName = (TextView) view.findViewById (R.id.textView_app_name);
            viewHolder.textViewAppType = (TextView) view.findViewById (R.id.textView_app_type);

            view.setTag (viewHolder);
        }
        else
        {
            // The view has already been created so we get a reference to the ViewHolder
            viewHolder = (ViewHolder) view.getTag ();
        }

        // Now we have the reference to the ViewHolder that stores the references to the view
        // elements
        final App app = mAppEntityList.get (position);

        if (app != null) {
            // Picasso loads asynchronously. A new request into the same ImageView replaces the one
            // left from a recycled row.
            Picasso.with(mContext).load(app.iconUrl)
                    .into(viewHolder.imageViewAppIcon);
            viewHolder.textViewAppName.setText (app.name);
            // Free apps show the localized free string; other apps show price as given. A null
            // price shows as empty text.
            viewHolder.textViewAppType.setText (app.isFree ? mRes.getString(R.string.free) : app.price);
        }

        // returns the view for the current row
        return view;
    }

    /**
     * ViewHolder responsible for storing the views
     */
    private static class ViewHolder {
        // Here you put the objects you will hold
        ImageView imageViewAppIcon;
        TextView textViewAppName;
        TextView textViewAppType;
    }

}
