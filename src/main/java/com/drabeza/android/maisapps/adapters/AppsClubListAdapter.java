/*
 * Adapts a list of app pairs into rows of two cards. getView inflates or reuses a row, rebuilds
 * the shared itemOnClickListener field for that row's position, then fills both cards through
 * AppsHolder and AppHolder. A card whose id is in the installed-apps cache shows a launch label
 * and badge and starts the app when tapped. Any other card shows a download label and gets the
 * shared listener, which reports grid coordinates to AndroidHelper.openApplication. A missing item
 * hides its card.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.beans.CoupleVitrineItem;
import com.drabeza.android.maisapps.beans.VitrineItem;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsClubListAdapter extends ArrayAdapter<CoupleVitrineItem> {

    protected static final String LOG_TAG = "AppsClubListAdapter";

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Rebuilt in every getView call and read by the cards during populateFrom, so it must be
     * assigned before holder.populateFrom runs.
     */
    private View.OnClickListener itemOnClickListener;

    public AppsClubListAdapter(List<CoupleVitrineItem> vitrineItems, Context context) {
        // A null list becomes an empty one, so the adapter simply starts with no rows.
        super(context, R.layout.app_card_fixed_width, ((vitrineItems == null)? new ArrayList<CoupleVitrineItem>() : vitrineItems ));
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        final AppsHolder holder;

        // Rows are recycled through the tag, so every field a card sets must be set again on
        // reuse, as AppHolder.populateFrom does.
        if (view == null) {
            view = mInflater.inflate(R.layout.club_apps, null);
            holder = new AppsHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppsHolder) view.getTag();
        }

        itemOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Looked up at click time from the position captured when this listener was built.
                CoupleVitrineItem couple = getItem(position);

                Map<String, String> coordinates = new HashMap<String, String>();
                coordinates.put("gridType", "clubScreen");
                // For position 5 this gives gridY 3 and gridX 6; gridSize counts pairs, not single
                // apps.
                coordinates.put("gridY", String.valueOf((position/2) + 1));
                coordinates.put("gridX", String.valueOf(position + 1));
                coordinates.put("gridSize", String.valueOf(getCount()));

                // can be -1, depending on the list implementation
                int lastVisible = ((ListView)parent).getLastVisiblePosition();
                // The parent must be a ListView or these casts throw. With positions 2 to 6
                // visible, gridVisibleColumns is 6 - 2 + 1 = 5.
                int firstVisible = ((ListView)parent).getFirstVisiblePosition();
                int visibleColumns = lastVisible - firstVisible + 1;
                coordinates.put("gridVisibleColumns", String.valueOf(visibleColumns));

                // The first slot opens the first app of the pair; the second slot opens the
                // second.
                AndroidHelper.openApplication(getContext(), "clubScreen", (v.getId() == R.id.app1)? couple.first : couple.second, coordinates);
            }
        };

        holder.populateFrom(getItem(position));

        return view;
    }

    private class AppsHolder {

        private AppHolder first;
        private AppHolder second;

        public AppsHolder(View container) {
            first = new AppHolder(container.findViewById(R.id.app1));
            second = new AppHolder(container.findViewById(R.id.app2));
        }

        /**
         * item itself must not be null; a null second item hides the right card.
         */
        public void populateFrom(CoupleVitrineItem item) {
            first.populateFrom(item.first);
            if(item.second != null)
                second.populateFrom(item.second);
            else
                second.populateFrom(null);
        }
    }

    private class AppHolder {

        private View mContainer;
        private TextView mTitleText;
        private TextView mPriceText;
        public ImageView mAppImage;
        public ImageView mDownloadedBadge;

        public AppHolder(View container) {
            mContainer = container;
            mTitleText = (TextView) mContainer.findViewById(R.id.title);
            mPriceText = (TextView) mContainer.findViewById(R.id.price);
            mAppImage = (ImageView) mContainer.findViewById(R.id.image);
            mDownloadedBadge = (ImageView) mContainer.findViewById(R.id.downloaded_badge);
        }

        public void populateFrom(final VitrineItem item) {
            // Reset to visible first because a recycled card may have been hidden for an earlier
            // row; INVISIBLE keeps the card's space in the row.
            mContainer.setVisibility(View.VISIBLE);
            if(item == null) {
                mContainer.setVisibility(View.INVISIBLE);
                return;
            }

            mTitleText.setText(item.name);

            // item.id serves as the package name for both the cache check and the launch intent.
            if (MaisAppsApplication.INSTALLED_APPS_CACHE.contains(item.id)) {
                mPriceText.setText(R.string.launch);
                mDownloadedBadge.setVisibility(View.VISIBLE);
                mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = getContext().getPackageManager().getLaunchIntentForPackage(item.id);
                        // Without a launch intent, as for an app with no launcher activity, the
                        // tap does nothing.
                        if (i != null) {
                            getContext().startActivity(i);
                        }
                    }
                });
            } else {
                mPriceText.setText(getContext().getString(R.string.download).toUpperCase());
                mDownloadedBadge.setVisibility(View.GONE);
                // Uninstalled apps share the row listener built in getView, which picks the first
                // or second app by the clicked card's id.
                mContainer.setOnClickListener(itemOnClickListener);
            }

            // The placeholder shows until the icon loads, replacing any icon left from a recycled
            // row.
            Picasso.with(mContext).load(item.iconUrl)
                    .placeholder(R.drawable.ic_app_placeholder).into(mAppImage);
        }
    }
}
