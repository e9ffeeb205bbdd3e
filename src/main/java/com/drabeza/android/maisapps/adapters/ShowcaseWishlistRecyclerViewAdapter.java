/*
 * Lists wishlist downloads with each entry's name and icon. When WishlistBusiness reports direct
 * download at construction, each cell also shows a status: a synchronizing spinner, an error area,
 * or an install label. The constructor makes the layout and mHasStatus decision once through
 * pickCellLayout, and both view creation and binding rely on it. Clicking a row dismisses the
 * wishlist notification and passes the entry to a new WishlistBusiness. updateData refills the
 * list in place and rebinds all rows.
 */
package com.drabeza.android.maisapps.adapters;

import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseWishlistRecyclerViewAdapter extends RecyclerView.Adapter<ShowcaseWishlistRecyclerViewAdapter.ViewHolder> {

	protected static final String LOG_TAG = ShowcaseWishlistRecyclerViewAdapter.class
			.getSimpleName();
	
	private Context mContext;
	private String mOrigin;
	private List<AppDownload> mItems;

	/**
	 * Only pickCellLayout sets this. While it is false, binding skips the status switch and hides
	 * the loading layout.
	 */
	private boolean mHasStatus = false;
    private int mLayout;

	public ShowcaseWishlistRecyclerViewAdapter(List<AppDownload> items, Context context, String origin) {
		this.mContext = context;
		this.mOrigin = origin;
        this.mLayout = pickCellLayout(this.mContext);
		this.mItems = items;

	}
	
	/**
	 * Besides returning a layout id, this sets mHasStatus on the direct-download path, so it must
	 * run before any bind. The choice is never checked again, so a later change in direct-download
	 * state needs a new adapter to show up.
	 */
	private int pickCellLayout(Context context) {
		// The following block of code decides if we should display also Direct Download info in this onboarding list items.
        if (WishlistBusiness.isDirectDownload(context)) {
    		mHasStatus = true;
            return R.layout.showcase_onboarding_section_cell_with_status;
        } else {
    		return R.layout.showcase_onboarding_section_cell;
        }
        
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
                .inflate(this.mLayout, parent, false);
        return new ViewHolder(itemView);				
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final AppDownload appDownload = this.mItems.get(position);
		
		holder.row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appDownload != null) {
                    ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(WishlistBusiness.NOTIFICATION_REQUEST_CODE);
					WishlistBusiness wishlistBusiness = new WishlistBusiness(mContext);
					wishlistBusiness.appDownloadClicked(appDownload);
				}
			}	
		});
		
		final String name = appDownload.name;
		final String imageUrl = appDownload.imageUrl;

		holder.titleTextView.setText(name);
		Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.ic_app_placeholder).into(holder.imageView);
		
		// Each handled status sets both layouts and the label's text, color and background, since
		// a recycled row may still carry another status's look. Any other status value leaves the
		// row as its previous bind left it.
		if (mHasStatus) {
			switch (appDownload.status) {
			case AppDownload.Status.RUNNING: // synchronizing
				holder.loadingLayout.setVisibility(View.VISIBLE);
				holder.errorLayout.setVisibility(View.GONE);
				holder.actionLabel.setText(mContext.getString(R.string.synchronizing));
				holder.actionLabel.setTextColor(mContext.getResources().getColor(R.color.synchronizing_now));
				holder.actionLabel.setBackgroundResource(R.drawable.synchronizing_button);
				break;
			case AppDownload.Status.COMPLETED: // ready to install
				holder.loadingLayout.setVisibility(View.GONE);
				holder.errorLayout.setVisibility(View.GONE);
				holder.actionLabel.setText(mContext.getString(R.string.install_now));
				holder.actionLabel.setTextColor(mContext.getResources().getColor(android.R.color.white));
				holder.actionLabel.setBackgroundResource(R.drawable.install_now_button);
				break;
			// FAILED shows the error area but otherwise gives the label the same text and style as
			// COMPLETED.
			case AppDownload.Status.FAILED: // error
				holder.loadingLayout.setVisibility(View.GONE);
				holder.errorLayout.setVisibility(View.VISIBLE);
				holder.actionLabel.setText(mContext.getString(R.string.install_now));
				holder.actionLabel.setTextColor(mContext.getResources().getColor(android.R.color.white));
				holder.actionLabel.setBackgroundResource(R.drawable.install_now_button);
				break;
			default:
				break;
			}
		} else {
			// Without status only the loading layout is hidden; errorLayout and actionLabel keep
			// whatever the inflated layout gives them.
			holder.loadingLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public int getItemCount() {
		return this.mItems.size();
	}
		
	/**
	 * The existing list object is cleared and refilled rather than replaced. The list the caller
	 * passed to the constructor therefore changes too. notifyDataSetChanged then rebinds every
	 * visible row.
	 */
	public void updateData(List<AppDownload> newList) {
		if (mItems == null) {
			mItems = new ArrayList<AppDownload>();
		}
		
		mItems.clear();
		mItems.addAll(newList);
		
		notifyDataSetChanged();
	}


	/**
	 * Caches the row and its child views once per inflated cell, whichever of the two layouts was
	 * chosen.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View row;
		public TextView titleTextView;
        public ImageView imageView;
        public RelativeLayout loadingLayout;
        public RelativeLayout errorLayout;
        public TextView actionLabel;

        public ViewHolder(View row){
            super(row);
            this.row = row;
            titleTextView = (TextView)row.findViewById(R.id.title);
            imageView = (ImageView)row.findViewById(R.id.image);
            loadingLayout = (RelativeLayout)row.findViewById(R.id.loading_layout);
            errorLayout = (RelativeLayout)row.findViewById(R.id.error_layout);
            actionLabel = (TextView)row.findViewById(R.id.action_button);
        }
    }
}
