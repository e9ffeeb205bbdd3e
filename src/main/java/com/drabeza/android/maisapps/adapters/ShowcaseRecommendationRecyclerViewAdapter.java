/*
 * Shows showcase items as a horizontal strip of image cells, with each image loaded by Picasso
 * over a placeholder. onBindViewHolder sets the padding for the position, loads the image and
 * installs a click handler. On click, createTrackingMap builds the position map and also sends an
 * analytics event, and then a ShowcaseItemClickListener of type "recommendation" is created and
 * run. The constructor keeps the caller's list by reference, and getItemCount and getItem read
 * that same list.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.listeners.ShowcaseItemClickListener;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowcaseRecommendationRecyclerViewAdapter extends RecyclerView.Adapter<ShowcaseRecommendationRecyclerViewAdapter.ViewHolder>  {

	protected static final String LOG_TAG = "RecommendationHorizontalItemsAdapter";
	private Context mContext;
	private List<ShowcaseItem> items;
	
	/**
	 * 8 dp converted to whole pixels for the screen density once, in the constructor. At density
	 * 2.0 it holds 16, and the int cast drops any fraction.
	 */
	private int conv8DipToPx;
	
	public ShowcaseRecommendationRecyclerViewAdapter(List<ShowcaseItem> items, Context context) {
		this.items = items;
		this.mContext = context;
		
		this.conv8DipToPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8.0f, context.getResources().getDisplayMetrics());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vitrine_recommendation_view_item, parent, false);
        return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every cell gets an 8 dp gap on its right. Only position 0 also gets one on its left, so
        // the strip opens with a margin.
        if (position == 0) {
        	// The first item also gets left padding
            holder.view.setPadding(conv8DipToPx, 0, conv8DipToPx, 0);
        } else {
        	// We need to reset all value because it's supposed to be recycled
        	holder.view.setPadding(0, 0, conv8DipToPx, 0);
        }
		
		final ShowcaseItem item = items.get(position);
		
		Picasso.with(this.mContext).load(item.imageExternalUrl)
				.placeholder(R.drawable.recommendation_placeholder)
				.into(holder.imageView);
		
		holder.view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position and item are the values captured when this row was bound, not looked up
				// again at click time.
				Map<String, String> positionInformation = createTrackingMap(position, item, holder.view.getParent());
				ShowcaseItemClickListener clickListener = new ShowcaseItemClickListener(mContext, item, "recommendation", positionInformation);
				clickListener.onClickShowcaseItem();
			}
		});
	}

	
	@Override
	public int getItemCount() {
		return items.size();
	}

    public ShowcaseItem getItem(int pos) {
        return items.get(pos);
    }
	
	/**
	 * gridX is 1-based (position 3 gives "4"), and gridY is fixed at "1" because the strip has a
	 * single row. gridVisibleColumns is the last visible position minus the first plus one, so
	 * visible positions 2 to 5 give "4". The casts expect the parent to be a RecyclerView using a
	 * LinearLayoutManager. The method also tracks the click event with the item's externalName.
	 */
	private Map<String, String> createTrackingMap(int position, ShowcaseItem appInVitrine, ViewParent parent) {
		Map<String, String> positionDataMap = new HashMap<>();
		
		positionDataMap.put("gridType", "recommendation");
		positionDataMap.put("gridX", String.valueOf(position + 1));
		positionDataMap.put("gridY", "1");
		positionDataMap.put("gridSize", String.valueOf(getItemCount()));
		RecyclerView list = (RecyclerView) parent;
		if (list != null) { // Just to be safe
			positionDataMap.put("gridVisibleColumns",
					String.valueOf(((LinearLayoutManager)list.getLayoutManager()).findLastVisibleItemPosition() -
							((LinearLayoutManager)list.getLayoutManager()).findFirstVisibleItemPosition() + 1));
		}
		
		// Pack Clicked - Showcase Act
        AnalyticsWrapper.track("Pack Clicked - Showcase Act", "id", appInVitrine.externalName);
        
        return positionDataMap;
	}
	
    /**
     * Holds the root view, which receives the padding and the click listener, and the image found
     * by R.id.image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView imageView;

        public ViewHolder(View row) {
            super(row);
            this.view = row;
            imageView = (ImageView) row.findViewById(R.id.image);
        }
    }
}
