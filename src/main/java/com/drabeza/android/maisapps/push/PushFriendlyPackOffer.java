/*
 * Handles a pack-offer push. The JSON payload is decoded into a PushInformationFriendlyPackOffer,
 * the collection it names is fetched through the API client and stored, and if
 * PushFriendlyPackOfferBusiness accepts the push, a notification that opens CollectionActivity is
 * posted. processPayload drives the flow: it calls extractInformation first and showNotification
 * only after the validity check passes. The Context given to the constructor is shared by every
 * step: the API client, the business checks, the intents and the system services. Every shown
 * notification uses 800 as both request code and notification id, so a newer offer replaces an
 * older one.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.CollectionActivity;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.dao.CollectionDAO;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;
import com.drabeza.android.maisapps.push.business.PushFriendlyPackOfferBusiness;
import com.drabeza.android.maisappscore.R;

import org.apache.shiro.util.CollectionUtils;
import org.json.JSONObject;

public class PushFriendlyPackOffer implements PushBehaviour {

    private static final String TAG = PushFriendlyInstall.class.getCanonicalName();
    /**
     * Kept from construction and used for the API client, the business rules, the intents and the
     * notification service.
     */
    private Context mContext;

    /**
     * Serves as both the PendingIntent request code and the notification id, so each new
     * pack-offer notification takes the place of the previous one instead of stacking.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 800;

    public PushFriendlyPackOffer(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the parsed information only when a notification was posted; null means either that
     * no object could be built or that the business check rejected the push. The business object
     * is built from the fetched collection, so validation sees the same collection that will be
     * shown.
     */
    @Override
    public PushInformation processPayload(JSONObject snJSON) {

        PushInformationFriendlyPackOffer pushinformation = extractInformation(snJSON);

        if (pushinformation != null && new PushFriendlyPackOfferBusiness(mContext, pushinformation.collection).isPushValid(pushinformation)) {
            showNotification(pushinformation);
            return pushinformation;
        }

        return null;
    }

    private PushInformationFriendlyPackOffer extractInformation(JSONObject snJSON) {

        // Stays null only if reading a field throws before the object is created; a later failure,
        // such as in the remote lookup, returns the filled object with collection unset.
        PushInformationFriendlyPackOffer pushinformation = null;
        try {
            // Extract push information.
            String target = PushHelper.getFieldAsString(snJSON, "target", null);
            String message = PushHelper.getFieldAsString(snJSON, "message", null);
            String title = PushHelper.getFieldAsString(snJSON, "alert", null);
            String ticker = PushHelper.getFieldAsString(snJSON, "ticker", null);
            String imageUrl = PushHelper.getFieldAsString(snJSON, "imgurl", null);
            String bigPictureUrl = PushHelper.getFieldAsString(snJSON, "bigPictureUrl", null);
            String bigMessage = PushHelper.getFieldAsString(snJSON, "bigmessage", null);
            String pid = PushHelper.getFieldAsString(snJSON, "_pid", null);
            String appNotification = PushHelper.getFieldAsString(snJSON, "app_notification", null);
            String collectionId = PushHelper.getFieldAsString(snJSON, "collectionId", null);

            // Create object and fill with JSON data.
            pushinformation = new PushInformationFriendlyPackOffer();
            pushinformation.message = message;
            pushinformation.title = title;
            pushinformation.ticker = ticker;
            pushinformation.imageUrl = imageUrl;
            pushinformation.bigPictureUrl = bigPictureUrl;
            pushinformation.bigMessage = bigMessage;
            pushinformation.pid = pid;
            pushinformation.target = target;
            // The app_notification value becomes the type, which the tracking code reports under
            // the "type" key.
            pushinformation.type = appNotification;
            pushinformation.collectionId = collectionId;

            // Looks up the entry named by collectionId through the shared API client.
            CDAArray collectionArray = MaisAppsClientAPI.getInstance(mContext).fetchLinkById(pushinformation.collectionId);
            // Only the first returned item is read; a null or empty result leaves collection null.
            if (collectionArray != null && !CollectionUtils.isEmpty(collectionArray.getItems())) {
                CDAEntry collectionEntry = (CDAEntry) collectionArray.getItems().get(0);
                if (collectionEntry != null) {
                    RemoteShowcaseItemData remoteCollection = new RemoteShowcaseItemData(collectionEntry);
                    ShowcaseItem entity = ShowcaseItem.fromRemoteData(remoteCollection);

                    // Only a ShowcaseItem that is a Collection is accepted; any other type leaves
                    // collection null.
                    if (entity != null && entity instanceof Collection) {
                        pushinformation.collection = (Collection) entity;

                        // Cached here only when the collection has apps and an external name,
                        // which is the key it is saved under.
                        if (!CollectionUtils.isEmpty(pushinformation.collection.apps) && pushinformation.collection.externalName != null) {
                            CollectionDAO collectionDao = new CollectionDAO();
                            collectionDao.saveCollection(pushinformation.collection, pushinformation.collection.externalName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, and the caller then receives whatever was
            // filled in before the failure.
            Log.e(TAG, "Error processing push", e);
        }

        return pushinformation;
    }

    /**
     * Records the offer, stores the collection and posts the notification, or does none of these
     * when notifications are disabled app-wide. It dereferences pushinformation.collection, so it
     * needs extractInformation to have set one.
     */
    @Override
    public void showNotification(PushInformation information) {

        PushInformationFriendlyPackOffer pushinformation = (PushInformationFriendlyPackOffer) information;

        if (!MaisAppsApplication.getInstance().isNotificationEnabled()) {
            return;
        }

        PushFriendlyPackOfferBusiness.addToSelectedInstalledApps(null, mContext);

        PushFriendlyPackOfferBusiness.saveLastReceivedPackCollection(pushinformation.collection, mContext);

        CollectionDAO collectionDao = new CollectionDAO();
        // Saved again without the guard used in extractInformation, so a collection is stored
        // under the same externalName that is passed to CollectionActivity below.
        collectionDao.saveCollection(pushinformation.collection, pushinformation.collection.externalName);

        Intent resultIntent = new Intent(mContext, CollectionActivity.class);
        resultIntent.putExtra("EXTRA_COLLECTION_ENTITY_SECTION_NAME",
                pushinformation.collection.externalName);

        resultIntent.putExtra("EXTRA_PID", pushinformation.pid);

        PendingIntent resultPendingIntent;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(CollectionActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // With FLAG_UPDATE_CURRENT and the fixed request code, a new offer overwrites the extras
        // of any pending intent left by an earlier one.
        resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

        // No tracking map is passed, so image-loading errors in the expanded layout are not
        // recorded.
        Notification notification = PushHelper.createNotification(information, R.drawable.ic_push,
                mContext, resultPendingIntent, NOTIFICATION_REQUEST_CODE, null);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Oreo and later the channel must exist before notify; the helper creates it only when
        // it is missing.
        PushHelper.createNotificationChannel(notificationManager);
        // The previous pack-offer notification, which shares this id, is removed before the new
        // one is posted.
        notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
        notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);

        // Every branch of PushHelper.trackPushEvent drops the "Push Shown" event name before
        // AnalyticsWrapper, so no analytics event is sent by this call.
        PushHelper.trackPushEvent("Push Shown", information, null);
    }

}
