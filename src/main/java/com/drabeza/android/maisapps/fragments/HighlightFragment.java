/*
 * Displays one showcase banner image and opens that showcase item when the banner is tapped.
 * newInstance stores the item and a tracking map in the fragment arguments, and onCreate reads
 * them back into fields. onCreateView then uses those fields for the image load and the click
 * handler, so the fragment needs those arguments before its view is built. A tap hands the item to
 * a ShowcaseItemClickListener with the source "highlights" and the tracking map.
 */
package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.listeners.ShowcaseItemClickListener;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Map;

public class HighlightFragment extends Fragment {

	public static final String EXTRA_ITEM = "EXTRA_ITEM";
	public static final String EXTRA_TRACKING_GRID_MAP = "EXTRA_TRACKING_GRID_MAP";
	public static final float BANNER_RATIO = 0.4097222f;

	protected static final String LOG_TAG = "HighlightFragment";

	private ShowcaseItem mItem;
	private Map<String, String> mTrackingGridMap;
	
	/**
	 * The map is cast to Serializable, so a non-null map must be a serializable implementation
	 * such as HashMap, or the cast throws ClassCastException.
	 */
	public static HighlightFragment newInstance(ShowcaseItem item, Map<String, String> trackingGridMap){
		final HighlightFragment fragment = new HighlightFragment();
		
		final Bundle arguments = new Bundle();
		arguments.putSerializable(EXTRA_ITEM, item);
		arguments.putSerializable(EXTRA_TRACKING_GRID_MAP, (Serializable) trackingGridMap);
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mItem = (ShowcaseItem) getArguments().getSerializable(EXTRA_ITEM);
		mTrackingGridMap = (Map<String,String>) getArguments().getSerializable(EXTRA_TRACKING_GRID_MAP);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		final View itemView = inflater.inflate(R.layout.vitrine_banner_flow_view_item, container, false);
		
		
		final ImageView bannerFlowImageView = (ImageView) itemView.findViewById(R.id.banner_flow_image);
		// Relies on mItem being set, which holds only when the arguments carried an item under
		// EXTRA_ITEM.
		showBannerImage(mItem.imageExternalUrl, bannerFlowImageView);
		
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowcaseItemClickListener clickListener = new ShowcaseItemClickListener(getActivity(),mItem, "highlights",mTrackingGridMap);
				clickListener.onClickShowcaseItem();
			}
		});
		
		
		return itemView;
	}

	private void showBannerImage(final String imageUrl,
			final ImageView bannerFlowImageView) {
		// The load is posted to the main looper and runs later, so the activity may be gone by
		// then; the null check skips the load in that case, and Picasso shows the placeholder
		// until the image arrives.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				Picasso.with(getActivity().getBaseContext()).load(imageUrl)
						.placeholder(R.drawable.highlight_placeholder).into(bannerFlowImageView);
			}
		});
	}
	

}
