/*
 * Fills a grid with app cards built from VitrineItem objects, reusing rows the ArrayAdapter way. A
 * row is inflated only when none is offered, its child views are cached in an AppHolder kept as
 * the row's tag, and every call repopulates that holder from the item at the position. Clicking a
 * card opens the app through AndroidHelper with the adapter's origin. A null item list is replaced
 * with an empty one.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.beans.VitrineItem;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VitrineAppItemGridAdapter extends ArrayAdapter<VitrineItem> {

    protected static final String LOG_TAG = "SimpleVitrineAppItemsAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private String mOrigin;

    public VitrineAppItemGridAdapter(List<VitrineItem> items, Context context, String origin) {
        // getView is overridden, so ArrayAdapter never inflates the layout given here; rows come
        // from app_card_fixed_width instead.
        super(context, R.layout.app_card_match_width, items != null ? items : new ArrayList<VitrineItem>());
        this.mOrigin = origin;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        AppHolder holder = null;

        if (rowView == null) {
            // The row is inflated with no parent, so no parent layout params are applied. The card
            // background's width is then set to -1, which is LayoutParams.MATCH_PARENT, so the
            // card fills its grid cell instead of keeping its fixed width.
            rowView = mInflater.inflate(R.layout.app_card_fixed_width, null);

            holder = new AppHolder(rowView);
            rowView.setTag(holder);
            
            // We need to set proper widths based on GridView layout
        	View cardBackground = rowView.findViewById(R.id.card_background);
            LinearLayout.LayoutParams li = (LinearLayout.LayoutParams) cardBackground.getLayoutParams();
            if (li != null) {
            	li.width = -1;
            }
            
        } else {
            // Every row this adapter creates carries an AppHolder tag, which is set just after
            // inflation above.
            holder = (AppHolder) rowView.getTag();
        }
        holder.populateFrom(getItem(position));

        return rowView;
    }

    private class AppHolder {
        private View row;
        private TextView titleText;
        private TextView categoryText;
        private TextView priceText;
        private ImageView imageView;

        public AppHolder(View rowView) {
            this.row = rowView;

            titleText = (TextView)rowView.findViewById(R.id.title);
            categoryText = (TextView)rowView.findViewById(R.id.category);
            priceText = (TextView)rowView.findViewById(R.id.price);
            imageView = (ImageView)rowView.findViewById(R.id.image);
        }

        public void populateFrom(final VitrineItem item) {
            titleText.setText(item.name);

            // Category text comes from the static ALL_CATEGORIES map keyed by the item's category
            // id. A null or unknown key hides the label.
            if (item.category != null && MaisAppsApplication.ALL_CATEGORIES.containsKey(item.category)) {
                categoryText.setText(MaisAppsApplication.ALL_CATEGORIES.get(item.category));
                categoryText.setVisibility(View.VISIBLE);
            } else {
            	categoryText.setVisibility(View.GONE);
            }

            // Only the free flag decides; otherwise priceWithCurrency is shown as it is, even if
            // empty.
            if (item.free) {
                priceText.setText(R.string.vitrine_price_free);
            } else {
                priceText.setText(item.priceWithCurrency);
            }

            // The listener is replaced on each populate, so a reused row opens the item it
            // currently shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidHelper.openApplication(getContext(), mOrigin, item, null);
                }
            });

            Picasso.with(mContext).load(item.iconUrl)
                    .placeholder(R.drawable.ic_app_placeholder).into(imageView);
        }
    }
}
