package com.drabeza.android.maisapps.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisapps.adapters.AppsPackAdapter;
import com.drabeza.android.maisapps.data.dao.DataFetchListener;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.push.business.PushFriendlyPackOfferBusiness;
import com.drabeza.android.maisapps.services.PushFriendlyApkDownloadService;
import com.drabeza.android.maisappscore.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;

/**
 * Fragment to show a list of apps to be installed
 */
public class AppsPackFragment extends Fragment {

    private static final String ARGUMENT_APPS_LIST = "ARGUMENT_APPS_LIST";
    private List<App> mApps;
    private LinearLayout mRoot;
    private Button mInstallAllButton;
    private DataFetchListener<Boolean> mViewCreatedListener;
    private String mPid;
    private boolean mWaitForAnimation = false;
    private String mCollectionName;

    /**
     * Interface to be called when the {@link com.drabeza.android.maisapps.adapters.AppsPackAdapter} is clicked
     */
    public interface PackAdapterClicked {

        /**
         * Will be called when the {@link com.drabeza.android.maisapps.adapters.AppsPackAdapter} is clicked
         *
         * @param apps List of selected apps to be installed
         */
        void onPackAdapterClicked(List<App> apps);
    }

    /**
     * Creates a new instance of this Fragment
     *
     * @param apps Apps to be installed
     * @return The fragment
     */
    public static AppsPackFragment newInstance(List<App> apps) {
        AppsPackFragment fragment = new AppsPackFragment();
        Bundle b = new Bundle();
        // The cast needs a Serializable List implementation such as ArrayList, otherwise it throws
        // ClassCastException.
        b.putSerializable(ARGUMENT_APPS_LIST, (Serializable) apps);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Initialize fields needed to configure this screen
     *
     * @param apps                   Apps to be installed
     * @param pid                    PID for all apps
     * @param collectionName         Name of this collection
     * @param waitForAnimation       Since the animation takes some time to end due to the screen transition, the
     *                               builder of this fragment should wait until the animation ends to show contents
     * @param dataFetchViewFinishing Listener to be called when the fetches of this screen (layout that
     *                               informs the apps) is created
     */
    public void initialize(List<App> apps, String collectionName, String pid, boolean waitForAnimation,
                           DataFetchListener<Boolean> dataFetchViewFinishing) {
        // Must be called before onActivityCreated, because views are built from mApps there.
        // setAppsFields runs immediately and uses getActivity().
        mApps = apps;
        mPid = pid;
        mCollectionName = collectionName;
        mWaitForAnimation = waitForAnimation;
        mViewCreatedListener = dataFetchViewFinishing;
        setAppsFields();
    }

    /**
     * If {@link #mWaitForAnimation} is true, then this fragment should be informed when the start
     * animation ends to start creating the content of the view
     */
    public void finishedStartAnimation() {
        // Acts only when waiting was requested, the view exists and there are apps. Otherwise
        // onActivityCreated builds the views.
        if (mWaitForAnimation && mRoot != null && !CollectionUtils.isEmpty(mApps)) {
            initViews(mRoot);
        }
    }

    /**
     * Inflates the default layout
     *
     * @param inflater The inflater to be used
     * @param group The parent view group that this layout will be added to
     * @param bundle Saved instance state
     * @return The inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        mRoot = (LinearLayout) inflater.inflate(R.layout.fragment_apps_pack, group, false);
        return mRoot;
    }

    /**
     * Sets field of all {@link com.drabeza.android.maisapps.data.model.App}
     */
    private void setAppsFields() {
        for (App mApp : mApps) {
            // Uninstalled apps are marked selected. An installed app keeps whatever isSelected
            // value it already had.
            mApp.isInstalled = AndroidHelper.isAppInstalled(mApp.packageName, getActivity());
            /**
             * If it is not installed, then it will be selected by default. If it is installed,
             * it will not be selected.
             */
            if (!mApp.isInstalled) {
                mApp.isSelected = true;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        /**
         * If this screen is created (view), then inform the other screen( that opened this Fragment)
         */
        if (mViewCreatedListener != null) {
            // Fires on every onActivityCreated, before the views are built.
            mViewCreatedListener.onFetchFinish(true);
        }

        // When waiting for the animation, view setup is left to finishedStartAnimation.
        if (!mWaitForAnimation && mRoot != null && !CollectionUtils.isEmpty(mApps)) {
            initViews(mRoot);
        }
    }

    /**
     * Init all views of the fragment
     *
     * @param rootView Root view
     */
    private void initViews(View rootView) {

        mInstallAllButton = (Button) rootView.findViewById(R.id.apps_pack_install_all);
        mInstallAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<App> appsToBeDownloaded = new ArrayList<>();
                /**
                 * Iterate through all those apps and build a list of those that can be downloaded and installed (
                 * it will install only those that are selected
                 */
                for (App app : mApps) {
                    // Selected apps without an apkUrl are neither downloaded nor recorded.
                    if (app.isSelected && app.apkUrl != null) {
                        appsToBeDownloaded.add(app);
                        PushFriendlyPackOfferBusiness.addToSelectedInstalledApps(app, getActivity());
                    }
                }

                /**
                 * Iterate through that list again building the URLs for each app
                 */
                String[] appsUrls = new String[appsToBeDownloaded.size()];
                for (int i = 0; i < appsToBeDownloaded.size(); i++) {
                    appsUrls[i] = appsToBeDownloaded.get(i).apkUrl;
                }

                if (!CollectionUtils.isEmpty(appsToBeDownloaded)) {
                    /**
                     * If there is at least one selected app, then start installing the selected
                     */
                    StringBuilder builder = new StringBuilder();
                    // Lists every app in the pack, selected or not, each followed by "/". For
                    // example "a.b" and "c.d" give "a.b/c.d/".
                    for (App app : mApps) {
                        builder.append(app.packageName);
                        builder.append("/");
                    }
                    String pidWithApps = builder.toString();

                    // The placeholder replaces only the last argument. mCollectionName is also
                    // passed unchanged.
                    String safeCollectionName =
                            TextUtils.isEmpty(mCollectionName) ? "error_undefined_name" : mCollectionName;
                    Intent downloadIntent = PushFriendlyApkDownloadService.
                            createAppsPackIntent(getActivity(), appsUrls, mCollectionName, mPid, pidWithApps,
                                    safeCollectionName);
                    getActivity().startService(downloadIntent);
                    // The activity closes right after the service starts, and the download carries
                    // on in the service.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_apps_selected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * Create the list of apps and register the clicked called when an item is clicked.
         */
        ListView listView = (ListView) rootView.findViewById(R.id.apps_pack_grid);
        AppsPackAdapter adapter =
                new AppsPackAdapter(getActivity(), R.layout.apps_pack_cell, mApps, new PackAdapterClicked() {
                    @Override
                    public void onPackAdapterClicked(List<App> apps) {
                        /**
                         * If the item is checked and there is at least one app selected, then enable the install
                         * button of the screen
                         */
                        if (!CollectionUtils.isEmpty(apps)) {
                            boolean atLeastOneSelected = false;
                            for (App app : apps) {
                                if (app.isSelected) {
                                    atLeastOneSelected = true;
                                    break;
                                }
                            }
                            mInstallAllButton.setEnabled(atLeastOneSelected);
                        }
                    }
                });
        listView.setAdapter(adapter);
    }

}
