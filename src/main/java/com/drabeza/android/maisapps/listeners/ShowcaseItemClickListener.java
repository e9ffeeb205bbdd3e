/*
 * Handles a click on a showcase item by double dispatch: onClickShowcaseItem hands this listener
 * to the item's accept method, which calls back the visit overload for App, Collection or Url.
 * Each visit first sends a "Campaign Clicked" analytics event built from the item's metadata. It
 * then opens the target: the app through AndroidHelper, a CategoriesDetailActivity for a
 * collection, or the Intent that UrlHelper builds for a URL. The context, item, origin and
 * tracking map are fixed at construction and shared by every path.
 */
package com.drabeza.android.maisapps.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabeza.android.maisapps.activity.CategoriesDetailActivity;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.helper.UrlHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShowcaseItemClickListener implements ShowcaseItem.Visitor {

    private Context mContext;
    private ShowcaseItem mShowcaseItem;
    private String mOrigin;
    private Map<String, String> mTrackingMap;
    /**
     * When true, started activities get FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * startActivity is called from a Context that is not an Activity; the four-argument
     * constructor sets it false.
     */
    private boolean mFromOutsideAnActivity;


    /**
     * Constructor used when the click is done from inside an Activity.
     * @param context
     * @param showcaseItem
     * @param origin
     * @param trackingMap
     */
    public ShowcaseItemClickListener(Context context, ShowcaseItem showcaseItem, String origin, Map<String, String> trackingMap) {
        mContext = context;
        mShowcaseItem = showcaseItem;
        mOrigin = origin;
        mTrackingMap = trackingMap;
        mFromOutsideAnActivity = false;
    }

    /**
     * Constructor used when there may be no Activity in context. The extra {@param fromOutsideAnActivity}, when marked as true,
     * opens next activities with intent FLAG_ACTIVITY_NEW_TASK.
     * @param context
     * @param showcaseItem
     * @param origin
     * @param trackingMap
     * @param fromOutsideAnActivity
     */
    public ShowcaseItemClickListener(Context context, ShowcaseItem showcaseItem, String origin, Map<String, String> trackingMap, boolean fromOutsideAnActivity) {
        mContext = context;
        mShowcaseItem = showcaseItem;
        mOrigin = origin;
        mTrackingMap = trackingMap;
        mFromOutsideAnActivity = fromOutsideAnActivity;
    }

    public void onClickShowcaseItem() {
        mShowcaseItem.accept(this);
    }

    @Override
    public void visit(App app) {
        trackMetadata(mShowcaseItem, "banner_app");
        AndroidHelper.openApplication(mContext, mOrigin, app, false, this.mTrackingMap);
    }

    @Override
    public void visit(Collection collection) {
        trackMetadata(mShowcaseItem, "banner_collections");
        startCollectionAction(mContext, collection, this.mTrackingMap);
    }

    @Override
    public void visit(Url url) {
        trackMetadata(mShowcaseItem, "banner_url");
        // The URL fields are read from the stored item cast to Url, not from the url argument.
        startUrlAction(mContext, (Url) mShowcaseItem, this.mTrackingMap, mOrigin);
    }

    private void startUrlAction(Context context, Url urlShowcaseItem, Map<String, String> trackingMap, String origin) {
        UrlHelper urlHelper = new UrlHelper(
                        urlShowcaseItem.url,
                        urlShowcaseItem.metadata,
                        context,
                        origin,
                        false,
                        urlShowcaseItem.externalName,
                        trackingMap,
                        new HashMap<>()
                );

        Intent intent = urlHelper.openUrl(false);
        // Only FLAG_ACTIVITY_NEW_TASK is added here, while the collection path also clears the
        // task.
        if (mFromOutsideAnActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    private void startCollectionAction(Context context, Collection collection, Map<String, String> mapEvaParams) {
        Intent intent = new Intent(context, CategoriesDetailActivity.class);
        // A null or empty externalName falls back to the vitrine_recomendados_title string
        // resource.
        String title = (collection.externalName == null || collection.externalName.isEmpty()) ?
                context.getString(R.string.vitrine_recomendados_title) : collection.externalName;
        intent.putExtra("extra_title", title);

        Bundle bundle = new Bundle();
        // The cast needs the runtime list in collection.apps to be Serializable, or it throws
        // ClassCastException; a null list passes the cast and is stored as null.
        bundle.putSerializable("extra_apps", (Serializable) collection.apps);

        if (mFromOutsideAnActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together with NEW_TASK, CLEAR_TASK clears any existing task for the detail screen
            // before it starts, so that screen becomes the task's root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtras(bundle);
        intent.putExtra("map_clicked_position_params", (Serializable) mapEvaParams);
        context.startActivity(intent);
    }


    /**
     * Sends nothing when the item's metadata is null or empty. Otherwise the event carries the
     * prefixed metadata and a banner_type entry, plus an id entry for banner_app items that have a
     * package name.
     */
    private void trackMetadata (ShowcaseItem appOrCollectionDTO, String bannerType) {
        if ((appOrCollectionDTO.metadata != null) && (!appOrCollectionDTO.metadata.isEmpty()) && bannerType != null) {
            Map<String, String> nullSafeSpecificInfo = new HashMap<String, String>();
            nullSafeSpecificInfo.putAll(setMetadataPrefix(appOrCollectionDTO.metadata));

            if (bannerType.equals("banner_app")) {
                App app = (App)appOrCollectionDTO;
                if (app.packageName != null) {
                    nullSafeSpecificInfo.put("id", app.packageName);
                }
            }
            nullSafeSpecificInfo.put("banner_type", bannerType);

            AnalyticsWrapper.track("Campaign Clicked", nullSafeSpecificInfo);
        }
    }

    /**
     * Returns a copy where every key lacking the metadata_ prefix is renamed with it, e.g.
     * {campaign=x, metadata_src=y} becomes {metadata_campaign=x, metadata_src=y}.
     * ConcurrentHashMap allows puts and removes during the loop without
     * ConcurrentModificationException, and any added key already has the prefix, so it is left
     * alone if reached. If both k and metadata_k exist, metadata_k ends up with k's value.
     * ConcurrentHashMap rejects nulls, so a null key or value makes the constructor throw
     * NullPointerException.
     */
    public ConcurrentHashMap<String, String> setMetadataPrefix (Map<String, String> metadata) {
        ConcurrentHashMap<String, String> prefixMetadata = new ConcurrentHashMap<String, String>(metadata);

        for (Map.Entry<String, String> entry : prefixMetadata.entrySet()) {
            String key = entry.getKey();

            if (!key.startsWith("metadata_")) {
                String value = String.valueOf(entry.getValue());
                prefixMetadata.put("metadata_" + key, value);
                prefixMetadata.remove(key);
            }
        }
        return prefixMetadata;
    }
}
