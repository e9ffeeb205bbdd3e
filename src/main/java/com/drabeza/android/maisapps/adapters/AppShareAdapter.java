package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.android.maisappscore.R;

import java.util.List;

/**
 * Lists share targets, showing each resolved activity's icon and label.
 */
public class AppShareAdapter extends ArrayAdapter<ResolveInfo> {

    private Context mContext;
    private List<ResolveInfo> mResolveInfoList;
    private Resources mRes;
    private int mItemLayoutResource;
    /**
     * Fetched once in the constructor and used for every row's icon and label lookup.
     */
    private PackageManager mPackageManager = null;

    public AppShareAdapter(Context context, int resource, List<ResolveInfo> resolveInfoEntities){
        super(context, resource, resolveInfoEntities);
        this.mContext = context;
        this.mItemLayoutResource = resource;
        this.mResolveInfoList = resolveInfoEntities;
        this.mRes = mContext.getResources();
        this.mPackageManager = mContext.getPackageManager();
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

            view.setTag (viewHolder);
        }
        else
        {
            // The view has already been created so we get a reference to the ViewHolder
            viewHolder = (ViewHolder) view.getTag ();
        }

        // Now we have the reference to the ViewHolder that stores the references to the view
        // elements
        final ResolveInfo resolveInfo = mResolveInfoList.get (position);

        // Icon and label are loaded on every bind. A null entry leaves the recycled row unchanged.
        if (resolveInfo != null) {
            viewHolder.imageViewAppIcon.setImageDrawable(resolveInfo.loadIcon(mPackageManager));
            viewHolder.textViewAppName.setText (resolveInfo.loadLabel(mPackageManager));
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
    }

}
