/*
 * Fills a grid with showcase cards, binding only the app entries. A null list given to the
 * constructor becomes an empty one. getView inflates the fixed-width card layout, widens its
 * background to MATCH_PARENT so it fills the grid cell, and caches an AppHolder in the tag.
 * AppHolder dispatches through ShowcaseItem's visitor, where only App items fill in the title,
 * category, price, icon and click action. A tap opens the app through AndroidHelper with the
 * origin string given to the constructor.
 */
package com.drabeza.android.maisapps.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseAppGridAdapter extends ArrayAdapter<ShowcaseItem> {

    protected static final String LOG_TAG = "SimpleVitrineAppItemsAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private String mOrigin;

    public ShowcaseAppGridAdapter(List<ShowcaseItem> itemList, Context context, String origin) {
        super(context, R.layout.app_card_match_width, (itemList != null) ? itemList : new ArrayList<ShowcaseItem>());
        mOrigin = origin;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppHolder holder;

        if (convertView == null) {
            // The width change below is made once, when a view is inflated. Recycled views already
            // carry it.
            convertView = mInflater.inflate(R.layout.app_card_fixed_width, null);
            holder = new AppHolder(convertView);
            convertView.setTag(holder);

            View cardBackground = convertView.findViewById(R.id.card_background);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardBackground.getLayoutParams();
            if (params != null) {
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        } else {
            holder = (AppHolder) convertView.getTag();
        }

        holder.populateFrom(getItem(position));
        return convertView;
    }

    private class AppHolder {

        private ImageView imageView;
        private TextView titleText;
        private TextView categoryText;
        private TextView priceText;
        private View row;

        public AppHolder(View row) {
            this.row = row;

            titleText = (TextView) row.findViewById(R.id.title);
            categoryText = (TextView) row.findViewById(R.id.category);
            priceText = (TextView) row.findViewById(R.id.price);
            imageView = (ImageView) row.findViewById(R.id.image);
        }

        public void populateFrom(ShowcaseItem item) {
            // Only the App visit binds anything. Collection and Url items leave the holder's views
            // as they are.
            item.accept(new ShowcaseItem.Visitor() {
                @Override
                public void visit(App item) {
                    populateWithApp(item);
                }

                @Override
                public void visit(Collection collection) {
                }

                @Override
                public void visit(Url url) {
                }
            });
        }

        private void populateWithApp(final App item) {

            // The title falls back to the external name when the app has no name.
            if (item.name != null) {
                titleText.setText(item.name);
            } else {
                titleText.setText(item.externalName);
            }

            // The category is shown only when its key exists in ALL_CATEGORIES, and it displays
            // that map's value. Otherwise the line is hidden.
            if ((item.category != null) && MaisAppsApplication.ALL_CATEGORIES.containsKey(item.category)) {
                categoryText.setText(MaisAppsApplication.ALL_CATEGORIES.get(item.category));
                categoryText.setVisibility(View.VISIBLE);
            } else {
                categoryText.setVisibility(View.GONE);
            }

            if (item.isFree) {
                priceText.setText(R.string.vitrine_price_free);
            } else {
                priceText.setText(item.price);
            }

            // A new listener captures the current item on each bind, so a reused card opens the
            // app it now shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidHelper.openApplication(getContext(), mOrigin, item, false, null);
                }
            });

            Picasso.with(mContext).load(item.iconUrl).placeholder(R.drawable.ic_app_placeholder)
                .into(imageView);
        }
    }
}
