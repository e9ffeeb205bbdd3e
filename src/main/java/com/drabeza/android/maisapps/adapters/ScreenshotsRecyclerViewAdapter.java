/*
 * Shows screenshot images in a horizontal RecyclerView and opens a full-screen viewer when one is
 * tapped. The constructor reads the edge margin and the gutter dimensions and caches the list
 * size. onBindViewHolder loads each URL with Picasso and pads each image by its position. A tap
 * passes the whole URL list and the tapped index to FullScreenshotActivity.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.maisapps.activity.FullScreenshotActivity;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class ScreenshotsRecyclerViewAdapter extends RecyclerView.Adapter<ScreenshotsRecyclerViewAdapter.ViewHolder> {
    private List<String> mItems;
    private Context mContext;
    private int mBorderMarginPx = 0;
    private int mGutterPx = 0;
    /**
     * The size is cached at construction and decides which position counts as last. It is not
     * updated if the list changes later.
     */
    private int mArraylength = 0;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }


    public ScreenshotsRecyclerViewAdapter(List<String> items, Context context) {
        mItems = items;
        mContext = context;
        Resources resources = mContext.getResources();
        mBorderMarginPx = (int) resources.getDimension(R.dimen.screenshots_margin);
        mGutterPx = (int) resources.getDimension(R.dimen.screenshots_gutter);

        if (items != null) {
            mArraylength = items.size();
        }
    }

    @Override
    public ScreenshotsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView v = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.screenshot_view_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null list or a null URL leaves the image unloaded and without a click listener, though
        // its padding is still set.
        String imageUrl = mItems != null ? mItems.get(position) : null;

        if (imageUrl != null) {
            Picasso.with(mContext).load(imageUrl.trim()).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fullScreenshotIntent = new Intent(mContext, FullScreenshotActivity.class);
                    // The cast requires the list passed in to be Serializable; the viewer then
                    // gets all URLs and the index to start from.
                    fullScreenshotIntent.putExtra("EXTRA_URLS", (Serializable) mItems);
                    fullScreenshotIntent.putExtra("EXTRA_INDEX", position);
                    mContext.startActivity(fullScreenshotIntent);
                }
            });
        }

        // For 3 items, the paddings as (left, right) are: position 0 gets (margin, gutter),
        // position 1 gets (0, gutter), and position 2 gets (0, margin). With a single item the
        // first branch wins, so its right padding is the gutter.
        if (position == 0) {
            holder.imageView.setPadding(mBorderMarginPx, 0, mGutterPx, 0);
        } else if (position == mArraylength - 1) {
            holder.imageView.setPadding(0, 0, mBorderMarginPx, 0);
        } else {
            holder.imageView.setPadding(0, 0, mGutterPx, 0);
        }

    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

}
