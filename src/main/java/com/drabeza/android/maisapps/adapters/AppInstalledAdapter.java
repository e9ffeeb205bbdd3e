package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists installed apps with icon, name and category. Each row has a button that launches the app.
 */
public class AppInstalledAdapter extends ArrayAdapter<App> {

    private Context mContext;
    private List<App> mAppEntityList;
    private Resources mRes;
    private int mItemLayoutResource;

    public AppInstalledAdapter(Context context, int resource, List<App> appEntities){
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
            viewHolder.textViewAppCategory = (TextView) view.findViewById (R.id.textView_app_category);
            viewHolder.buttonOpen = (Button) view.findViewById(R.id.button_open);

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

        // A null entry leaves the recycled row showing its previous app.
        if (app != null) {
            Picasso.with(mContext).load(app.iconUrl)
                    .into(viewHolder.imageViewAppIcon);
            viewHolder.textViewAppName.setText (app.name);
            viewHolder.textViewAppCategory.setText (app.category);
            // A fresh listener on every bind makes the button launch this position's app, not one
            // left from a recycled row.
            viewHolder.buttonOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageManager packageManager = mContext.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity or is not installed.
                    Intent i = packageManager.getLaunchIntentForPackage(app.packageName);
                    // The event is sent before the launch, so it is recorded even if starting the
                    // activity fails.
                    AnalyticsWrapper.track("App Open - Internal App Act", "id", app.packageName);
                    if (i != null) {
                        mContext.startActivity(i);
                    }

                }
            });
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
        TextView textViewAppCategory;
        Button buttonOpen;
    }

}
