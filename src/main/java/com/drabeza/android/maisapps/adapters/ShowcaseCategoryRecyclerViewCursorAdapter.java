/*
 * Binds app cards from a database cursor into a horizontal RecyclerView, and reports where a
 * tapped card sits. The cursor's _id column supplies item ids, and a registered DataSetObserver
 * sets mDataValid when the data changes or is invalidated. onBindViewHolder moves the cursor to
 * the position, builds an App, and hides apps that DataBusiness rejects. A tap passes the app and
 * a map of grid coordinates to ShowcaseItemClickListener, with the map built from the origin, the
 * position, the category index and the visible column range.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.listeners.ShowcaseItemClickListener;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class ShowcaseCategoryRecyclerViewCursorAdapter extends RecyclerView.Adapter<ShowcaseCategoryRecyclerViewCursorAdapter.ViewHolder> {
    protected static final String LOG_TAG = ShowcaseCategoryRecyclerViewCursorAdapter.class.getSimpleName();
    private int mRowIdColumn;
    private Cursor mCursor;
    private boolean mDataValid;
    private String mOrigin;
    private Context mContext;
    /**
     * 8dp converted once with the screen density; at density 2.0 this is 16 px.
     */
    private int mConv8DipToPx;
    /**
     * Maps a category name to its index. It is used only when the origin is "categories", to
     * compute the row number.
     */
    private HashMap<String, Integer> mCategoriesNameAndIndexMap;
    private DataBusiness mDataBusiness = new DataBusiness();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView titleText;
        TextView categoryText;
        TextView priceText;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            titleText = (TextView) itemView.findViewById(R.id.title);
            categoryText = (TextView) itemView.findViewById(R.id.category);
            priceText = (TextView) itemView.findViewById(R.id.price);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public ShowcaseCategoryRecyclerViewCursorAdapter(Context context, Cursor cursor, String origin, HashMap<String, Integer> positionsMap) {
        mCursor = cursor;
        mContext = context;
        mOrigin = origin;
        mConv8DipToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        mCategoriesNameAndIndexMap = positionsMap;

        mDataValid = (mCursor != null);
        // -1 when there is no cursor, or no _id column.
        mRowIdColumn = mDataValid ?  mCursor.getColumnIndex("_id") : -1;

        if (mCursor != null) {
            mCursor.registerDataSetObserver(new NotifyingDataSetObserver());
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // An invalidated cursor reports zero items, so the list empties without reading a dead
        // cursor.
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_card_fixed_width, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The first card gets 8dp on both sides and later cards only on the right, so every gap is
        // 8dp. Padding is set before the validity check.
        if (position == 0) {
            holder.view.setPadding(mConv8DipToPx, 0, mConv8DipToPx, 0);
        } else {
            holder.view.setPadding(0, 0, mConv8DipToPx, 0);
        }

        // Binding with invalid data, or to a position the cursor cannot reach, throws rather than
        // showing a stale row.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (mCursor.moveToPosition(position)) {
            onBindViewHolder(holder, mCursor);
        } else {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
    }

    private void onBindViewHolder(final ViewHolder holder, final Cursor cursor) {
        final App app = App.appFromCursor(cursor);
        // Apps rejected by showAppItem, based on showIfInstalled and the package, are hidden and not bound.
        if (!mDataBusiness.showAppItem(app.showIfInstalled, app.packageName)) {
            holder.view.setVisibility(View.GONE);
            // The listener is cleared so a hidden, recycled view keeps no tap action from an
            // earlier app. The item still counts in getItemCount.
            holder.view.setOnClickListener(null);
            return;
        }
        holder.view.setVisibility(View.VISIBLE);

        setViewOnClickListener(cursor.getPosition(), app, holder.view);

        holder.titleText.setText(app.name);
        if (app.category != null) {
            holder.categoryText.setText(app.category);
            holder.categoryText.setVisibility(View.VISIBLE);
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }

        // A paid app with a non-blank price shows that price. A free app, or one whose price is
        // null or blank, shows the free label.
        if (!app.isFree && app.price != null && !app.price.trim().equals("")) {
            holder.priceText.setText(app.price);
        } else {
            holder.priceText.setText(R.string.vitrine_price_free);
        }
        Picasso.with(mContext).load(app.iconUrl).placeholder(R.drawable.ic_app_placeholder)
                .into(holder.imageView);
    }

    private void setViewOnClickListener(final int positionClicked, final App appClicked, final View viewClicked) {
        viewClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates are computed at tap time, so the visible-column count reflects the
                // current scroll.
                new ShowcaseItemClickListener(mContext, appClicked, mOrigin, getPositionInformation(positionClicked, appClicked.category, (ViewParent)viewClicked.getParent())).onClickShowcaseItem();
            }
        });

    }

    /**
     * For "clubScreen", gridY is half the position by integer division, so position 5 gives 2. For
     * "categories", gridY is the category's index plus 1, so index 0 gives 1, and the category
     * name is added. Any other origin, or an unmapped category, keeps gridY at 1. gridX is the
     * 1-based position, and gridSize is the item count.
     */
    private Map<String, String> getPositionInformation(int position, String mCategoryName, ViewParent viewParent) {
        Map<String, String> gridPosition = new HashMap<String, String>();
        int y = 1;

        if (mOrigin.equals("clubScreen")) {
            y = position/2;
        } else if (mOrigin.equals("categories")) {
            if (mCategoriesNameAndIndexMap != null && mCategoriesNameAndIndexMap.size() > 0
                    && mCategoriesNameAndIndexMap.containsKey(mCategoryName)) {
                y = mCategoriesNameAndIndexMap.get(mCategoryName) + 1;
            }
            gridPosition.put("gridCategory", mCategoryName);
        }

        if (mOrigin != null) {
            gridPosition.put("gridType", mOrigin);
        }
        gridPosition.put("gridY", String.valueOf(y));
        gridPosition.put("gridX", String.valueOf(position+1));
        gridPosition.put("gridSize", String.valueOf(getItemCount()));

        // The parent must be a RecyclerView with a LinearLayoutManager. With first visible
        // position 2 and last 5, gridVisibleColumns is 4.
        RecyclerView parent = (RecyclerView)viewParent;
        int firstVisiblePosition = ((LinearLayoutManager)parent.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisiblePosition = ((LinearLayoutManager)parent.getLayoutManager()).findLastVisibleItemPosition();
        gridPosition.put("gridVisibleColumns", String.valueOf((lastVisiblePosition - firstVisiblePosition+1)));
        return gridPosition;
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Both callbacks set validity and refresh the whole list, because the cursor does not
            // say which rows changed.
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }

    }

    // Stable ids are always enabled, whatever the caller asks for.
    @Override
    public void setHasStableIds(boolean hasStableIds) {
       super.setHasStableIds(true);
    }

}
