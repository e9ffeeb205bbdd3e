/*
 * Shows the user's apps as list rows and gives each row shortcuts to the system app-details screen
 * and to uninstall. The adapter keeps the item list and gives each row a stable id derived from
 * its package name. getView reuses row views, and each row keeps an AppHolder in its tag.
 * AppHolder.populateFrom rebinds the views and click listeners every time a row is shown. Before
 * the uninstall screen opens, the package name and the current time are saved through DataHelper.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeza.android.maisapps.beans.MyAppsItem;
import com.drabeza.android.maisapps.helper.DataHelper;
import com.drabeza.android.maisappscore.R;

import java.util.Calendar;
import java.util.List;

public class MyAppsListAdapter extends ArrayAdapter<MyAppsItem> {

    private LayoutInflater mInflater;

    public MyAppsListAdapter(List<MyAppsItem> items, Context context) {
        super(context, R.layout.myapps_adapter_item, items);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The id is the package name's hash, so a row keeps its id when the list is reordered or
     * filtered. This is what hasStableIds promises.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).fullPackageName.hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppHolder holder;
        // A new row is inflated and gets a holder stored in its tag. A recycled row reuses the
        // holder it already has, so findViewById runs only once per row view.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.myapps_adapter_item, null);
            holder = new AppHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppHolder) convertView.getTag();
        }

        holder.populateFrom(getItem(position));
        return convertView;
    }

    /**
     * Clears the list first, so the adapter then holds exactly the given list. A null list leaves
     * the adapter empty.
     */
    public void setData(List<MyAppsItem> data) {
        clear();
        if (data != null) {
            addAll(data);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Inner class, so it reads the adapter's context through getContext. That context launches
     * every intent started from the row.
     */
    private class AppHolder {

        private final Context context = getContext();
        private ImageView icon;
        private TextView title;
        private ImageView myAppsUninstallApp;
        private LinearLayout myAppsInfo;
        private TextView installDateText;

        public AppHolder(View row) {
            icon = (ImageView) row.findViewById(R.id.myAppsItemIconImage);
            title = (TextView) row.findViewById(R.id.myAppsItemTitle);
            installDateText = (TextView) row.findViewById(R.id.install_date_text);
            myAppsUninstallApp = (ImageView) row.findViewById(R.id.myAppsItemActionUninstall);
            myAppsInfo = (LinearLayout) row.findViewById(R.id.myAppsItemInfoLayout);
        }

        public void populateFrom(final MyAppsItem item) {
            icon.setImageDrawable(item.getIcon());
            title.setText(item.title);
            installDateText.setText(item.installedDate);
            // The icon and the info area open the same system app-details screen, through a
            // package: URI built from the item's package name. FLAG_ACTIVITY_NEW_TASK is needed
            // because the adapter's context may not be an Activity.
            icon.setOnClickListener((v) -> {
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", item.fullPackageName, null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
            });
            myAppsInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", item.fullPackageName, null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // Listeners are replaced on each bind, so a recycled row never acts on the package it
            // showed before.
            if (item.canUninstall) {
                myAppsUninstallApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The time and the package are stored before the delete screen starts, so
                        // the record exists even though this adapter never learns the outcome.
                        DataHelper.save(DataHelper.Key.TIME_UNINSTALLED, String.valueOf(Calendar.getInstance().getTimeInMillis()), context);
                        DataHelper.save(DataHelper.Key.PACK_UNINSTALLED, item.fullPackageName, context);
                        final Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.fullPackageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                myAppsUninstallApp.setAlpha(1f);
                myAppsUninstallApp.setEnabled(true);
            } else {
                // A package that cannot be uninstalled gets a dimmed, disabled button.
                myAppsUninstallApp.setAlpha(0.3f);
                myAppsUninstallApp.setEnabled(false);
            }

        }
    }
}
