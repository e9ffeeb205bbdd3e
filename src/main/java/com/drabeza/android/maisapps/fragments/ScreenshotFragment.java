package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

/**
 * One full-size screenshot, loaded from the URL given to newInstance.
 */
public class ScreenshotFragment extends Fragment {

    private static final String ARGUMENT_URL = "ARGUMENT_URL";

    public static Fragment newInstance(String url) {
        ScreenshotFragment fragment = new ScreenshotFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_screenshot, container, false);
        String url = getArguments().getString(ARGUMENT_URL);
        // Trimmed like the thumbnails in ScreenshotsRecyclerViewAdapter.
        if (url != null) {
            Picasso.with(getActivity()).load(url.trim()).into(imageView);
        }
        return imageView;
    }
}
