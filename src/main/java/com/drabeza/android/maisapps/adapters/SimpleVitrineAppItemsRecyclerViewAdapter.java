/*
 * Shows showcase items as fixed-width app cards with title, category, price and icon. Binding sets
 * the padding, then dispatches through ShowcaseItem's visitor, so only App items fill in the card.
 * A click builds a position map from the origin string and the list's visible range, then runs a
 * ShowcaseItemClickListener of type "highlights". A null list passed to the constructor becomes an
 * empty one, so getItemCount returns 0 instead of reading null.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.listeners.ShowcaseItemClickListener;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SimpleVitrineAppItemsRecyclerViewAdapter extends RecyclerView.Adapter<SimpleVitrineAppItemsRecyclerViewAdapter.ViewHolder> {

    protected static final String LOG_TAG = SimpleVitrineAppItemsRecyclerViewAdapter.class.getSimpleName();

    private Context mContext;
    private String mOrigin;
    private List<ShowcaseItem> mItems;
    /**
     * 8 dp converted to whole pixels for the screen density, computed once from the constructor's
     * context.
     */
    private int mConv8DipToPx;

    public SimpleVitrineAppItemsRecyclerViewAdapter(List<ShowcaseItem> items, Context context, String origin) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.mItems = items;
        this.mContext = context;
        this.mOrigin = origin;
        this.mConv8DipToPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8.0f, context.getResources().getDisplayMetrics());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_card_fixed_width, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Every card keeps an 8 dp gap on its right, and only the first also has one on its left.
        if (position == 0) {
        	// The first item also gets left padding
            holder.row.setPadding(mConv8DipToPx, 0, mConv8DipToPx, 0);
        } else {
        	// We need to reset all value because it's supposed to be recycled
        	holder.row.setPadding(0, 0, mConv8DipToPx, 0);
        }

        populateFrom(mItems.get(position), position, holder);
    }

    private void populateFrom(ShowcaseItem showcaseItem, final int position, final ViewHolder holder) {

    	// The visitor picks a branch by the item's runtime type. The Collection and Url branches
    	// set nothing, so for those items the holder's views and click listener stay as they were.
    	showcaseItem.accept(new ShowcaseItem.Visitor() {
			
    		@Override
			public void visit(Collection collection) {
				// We do nothing here
			}

			@Override
			public void visit(Url url) {
				// We do nothing here
			}

			@Override
			public void visit(App app) {
				populateWithApp(app, position, holder);
			}
		});
        
    }
    
    private void populateWithApp(final App app, final int position, final ViewHolder holder) {

        String name = app.name;
        final String categoryId = app.category;
        String price = app.price;
        boolean free = app.isFree;
        String iconURL = app.iconUrl;

        holder.titleText.setText(name);

        // A new CategoryDAO looks up the category id on each bind. When it finds no match the
        // category label is hidden, so a recycled card does not show a stale category.
        CategoryDAO categoryDAO = new CategoryDAO();
        Category category = categoryDAO.fetchCategoryWithId(categoryId);
        if (category != null) {
            holder.categoryText.setText(category.name());
            holder.categoryText.setVisibility(View.VISIBLE);
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }

        // "Free" is shown when isFree is set, or when price is null, empty or whitespace only. For
        // example, isFree false with price " " still shows the free string.
        if (free || price == null || price.trim().equals("")) {
            holder.priceText.setText(R.string.vitrine_price_free);
        } else {
            holder.priceText.setText(price);
        }

        Picasso.with(this.mContext).load(iconURL)
                .placeholder(R.drawable.ic_app_placeholder)
                .into(holder.imageView);

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> positionInformation = getPositionInformation(position, categoryId, holder.row.getParent());
                ShowcaseItemClickListener clickListener = new ShowcaseItemClickListener(mContext, app, "highlights", positionInformation);
                clickListener.onClickShowcaseItem();
            }
        });
    }

    /**
     * mOrigin decides the extra fields. "categories" adds gridCategory and keeps gridY at 1.
     * "clubScreen" counts two positions per row, so position 5 gives 5/2 + 1 = 3. Any other origin
     * keeps 1, and a null origin leaves out gridType. gridX is 1-based, and gridSize is the total
     * item count.
     */
    private Map<String, String> getPositionInformation(int position, String categoryId, ViewParent parent) {
        Map<String, String> positionDataMap = new HashMap<String, String>();
        Integer line = 1;
        if ("categories".equals(mOrigin)) {
            positionDataMap.put("gridCategory", categoryId);
        } else if ("clubScreen".equals(mOrigin)) {
            line = (position/2) + 1; // Integer rounds down :P
        }

        if (mOrigin != null) {
        	positionDataMap.put("gridType", mOrigin);
        }
        positionDataMap.put("gridY", String.valueOf(line));
        positionDataMap.put("gridX", String.valueOf(position + 1));
        positionDataMap.put("gridSize", String.valueOf(getItemCount()));
        
        // This expects the card to be attached to a RecyclerView using a LinearLayoutManager when
        // clicked. Visible columns are last minus first plus one, so visible positions 0 to 2 give
        // "3".
        RecyclerView list = (RecyclerView) parent;
        int column = ((LinearLayoutManager)list.getLayoutManager()).findFirstVisibleItemPosition();
        positionDataMap.put("gridVisibleColumns", 
        		String.valueOf(((LinearLayoutManager)list.getLayoutManager()).findLastVisibleItemPosition() - column + 1));
        return positionDataMap;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Final fields set once per inflated card and reused on every bind of that card.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final View row;
        final TextView titleText;
        final TextView categoryText;
        final TextView priceText;
        final ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            row = v;
            titleText = (TextView)v.findViewById(R.id.title);
            categoryText = (TextView)v.findViewById(R.id.category);
            priceText = (TextView)v.findViewById(R.id.price);
            imageView = (ImageView)v.findViewById(R.id.image);
        }
    }
}
