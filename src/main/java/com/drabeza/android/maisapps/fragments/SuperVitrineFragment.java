/*
 * Serves as a base fragment for vitrine screens. While resumed, it registers two broadcast
 * receivers and subscribes to the default EventBus, and it removes both in onPause so each
 * registration is paired. Each resume loads content: from the remote service when the device is
 * online and the application says a remote check is due, otherwise from local persistence.
 * mUpdateOrigin, set by subclasses or defaulted to RESUME, decides whether a touch-blocking
 * loading overlay is shown. hideContent later hides that overlay.
 */
package com.drabeza.android.maisapps.fragments;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;
import com.drabeza.android.maisapps.receivers.ContentLoadReceiver;
import com.drabeza.android.maisapps.receivers.VitrineConnectionReceiver;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisappscore.R;

import de.greenrobot.event.EventBus;

public class SuperVitrineFragment extends Fragment {

    private static final String TAG = SuperVitrineFragment.class.getSimpleName();

    /**
     * Protected so subclasses can set it before resume. A null value becomes RESUME on the first
     * resume, and nothing here resets it afterwards.
     */
    protected VitrineUpdateOriginEnum mUpdateOrigin;

    private ContentLoadReceiver mContentLoadReceiver;
    private VitrineConnectionReceiver mConnectionReceiver;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerReceiver();

        EventBus.getDefault().register(this);

        // Only null is replaced, so an origin such as NEW_INSTANCE set by a subclass is kept for
        // this and later resumes.
        if (mUpdateOrigin == null) {
            mUpdateOrigin = VitrineUpdateOriginEnum.RESUME;
        }
        loadContent(true);
    }

    protected void loadContent(boolean animateContentLoad) {
        boolean mustReload = MaisAppsApplication.getInstance().shouldCheckForRemoteUpdate();

        // The overlay appears only for NEW_INSTANCE with animation requested; onResume always
        // passes true. It is looked up in the hosting activity, so getActivity() must be non-null.
        if (mUpdateOrigin == VitrineUpdateOriginEnum.NEW_INSTANCE && animateContentLoad) {
            final View overlay = getActivity().findViewById(R.id.overlay_loading_container);

            if (overlay != null) {
                overlay.setVisibility(View.VISIBLE);
                overlay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true swallows every touch, so the content underneath cannot be
                        // used while loading.
                        return true; //Consume event
                    }
                });
            }
        }

        // Both conditions must hold for a remote load. For example, online with
        // shouldCheckForRemoteUpdate() false still takes the local path, as does any offline case.
        if (AndroidUtil.hasConection(getActivity()) && mustReload) {
            Log.d(TAG, "Loading vitrine content from remote service");
            MaisAppsApplication.getInstance().loadRemoteContentTask(mUpdateOrigin);
        } else {
            Log.d(TAG, "Loading vitrine content from local persistence");
            MaisAppsApplication.getInstance().loadLocalContentTask(mUpdateOrigin);
        }
    }

    protected void hideContent(int loadingViewId) {
        //since we've already shown the user that something was happening, we can hide the view
        //any subsequent reloads (triggered by connection receivers) should be done silently
        if (mUpdateOrigin == VitrineUpdateOriginEnum.NEW_INSTANCE) {
            // Reads the view from the hosting activity, so this must run while the fragment is
            // attached.
            View view = getActivity().findViewById(loadingViewId);

            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
        EventBus.getDefault().unregister(this);
    }

    private void registerReceiver() {
        Activity activity = getActivity();

        if (getActivity() != null) {
            mContentLoadReceiver = new ContentLoadReceiver();
            // The action is the package name plus ".VITRINE_CONTENT_UPDATED", so only broadcasts
            // using this app-specific action reach ContentLoadReceiver. The instance is kept in a
            // field so unregisterReceiver can pass the same object.
            activity.registerReceiver(mContentLoadReceiver, new IntentFilter(activity.getPackageName() + ".VITRINE_CONTENT_UPDATED"));

            mConnectionReceiver = new VitrineConnectionReceiver();
            activity.registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterReceiver() {
        Activity activity = getActivity();

        if (activity != null) {
            // The null checks avoid unregistering a receiver that was never registered because the
            // activity was null. Clearing the fields makes a repeated call do nothing.
            if (mContentLoadReceiver != null) {
                activity.unregisterReceiver(mContentLoadReceiver);
                this.mContentLoadReceiver = null;
            }

            if (mConnectionReceiver != null) {
                activity.unregisterReceiver(mConnectionReceiver);
                this.mConnectionReceiver = null;
            }
        }
    }
}
