/*
 * Base class for ad notifications. launchNotification runs three gates in order (notifications
 * enabled, geofence state, image files on disk), then creates the channel, lets the subclass fill
 * notificationObject in buildNotification, and posts it. Posting is capped by the shown count
 * stored in the database. After a post it flags the collected geofence locations as shown, records
 * analytics, updates counts and saves the ad. The enabled and asset checks can mark the ad
 * infeasible with a reason; the geofence check never does. Subclasses wire body and button taps to
 * NotificationLaunchService and dismissal to NotificationCancelReceiver through the two
 * PendingIntent helpers, both keyed by the ad id.
 */
package dorlaza.iu.com.amlibrary.notifications;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AdDisplayHelper;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.receivers.NotificationCancelReceiver;
import dorlaza.iu.com.amlibrary.services.NotificationLaunchService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class IUNotificationBuilder {
    /**
     * These fields are package-private so the builders in this package can read the ad and set the
     * notification.
     */
    Context context;
    /**
     * Filled by the subclass in buildNotification and posted by startNotification.
     */
    Notification notificationObject;
    Ad ad;
    /**
     * Filled by checkForGeoFenceNotifications and flagged as shown in startNotification. It is
     * cleared at the start of each geofence check, so a repeated launch does not carry stale
     * entries.
     */
    private final List<GeoFenceLocation> actionableGeoFenceLocations = new ArrayList<>();

    IUNotificationBuilder(Context context, Ad ad) {
        this.context = context;
        this.ad = ad;
        // VAS info is set up here so that the builders can read the pre-subscription action text
        // later.
        parseVasObject(this.ad);
    }

    public void launchNotification() {
        // The thread is checked before any of the database or notification work below.
        AndroidPlatformHelper.checkForMainThread();

        // Order matters because && short-circuits. A disabled-notification ad never reaches the
        // geofence check, which reads geofence locations from the database. The asset check runs last.
        if (checkForNotificationEnabled() && checkForGeoFenceNotifications() && checkAssetAvailability()) {
            // The channel is created before building and posting, so on O and later channel "101"
            // exists when notify is called.
            createNotificationChannel();
            buildNotification();
            startNotification();
        }
    }

    protected abstract void buildNotification();

    /**
     * Check if other data for notification is downloaded or not.
     */
    private boolean checkAssetAvailability() {
        boolean assetAvailable = true;

        // A missing small image blocks every ad, whatever its media type.
        if (AdDisplayHelper.getNotificationImageFile(context, ad) == null) {
            assetAvailable = false;
            AdHelper.markAdAsInfeasible(context, ad, "Notification Image Missing");
        } else if (ad.getMediaType() == Ad.AdMediaType.RICH_NOTIFICATION && (ad.getRichNotificationType() == Ad.AdRichNotificationType.CUSTOM || ad.getRichNotificationType() == Ad.AdRichNotificationType.STANDARD_IMAGE)
                && AdDisplayHelper.getNotificationLargeImageFile(context, ad) == null && AndroidPlatformHelper.isM()) {
            // The large image is required only for RICH_NOTIFICATION ads of type CUSTOM or
            // STANDARD_IMAGE, and only when isM() is true. STANDARD_TEXT ads never need it.
            assetAvailable = false;
            AdHelper.markAdAsInfeasible(context, ad, "Notification Large Image Missing");
        }

        return assetAvailable;
    }

    /**
     * Check for device settings
     */
    private boolean checkForNotificationEnabled() {
        // Reads the user's app-level notification setting.
        boolean bNotificationStatus = NotificationManagerCompat.from(context).areNotificationsEnabled();

        // If notification is disabled, no need to proceed
        if (!bNotificationStatus
                && (ad.getImageContentType() == Ad.AdImageType.NONE
                || AndroidPlatformHelper.isOAndBuiltForO(context) || !ad.isShowAdOnUnlock())) {
            // The ad is marked infeasible only if it has no image content, the device is O and
            // built for O, or the ad is not shown on unlock. Otherwise the ad stays feasible, but
            // this launch still stops because false is returned.
            AdHelper.markAdAsInfeasible(context, ad, "Notification not enabled.");
        }

        return bNotificationStatus;
    }

    private boolean checkForGeoFenceNotifications() {
        // Ads that are not geofence ads, including those with a null type, pass this check.
        if (ad.getAdType() != null && ad.getAdType() == Ad.AdType.GEOFENCE) {
            List<GeoFenceLocation> geoFenceLocations = DBSingleton.getInstance().db(context).geoFenceLocationDAO().getGeoFenceLocationForAd(ad.getId());
            boolean isActionable = false;
            actionableGeoFenceLocations.clear();
            // Find out actionable notification
            if (geoFenceLocations.size() > 0) {
                for (GeoFenceLocation location : geoFenceLocations) {
                    // If ENTERED or EXITED and notification has already not been shown
                    // then we can proceed with showing of notification
                    if (location.getNotificationShown() == 0)
                        if (location.getStatus() == GeoFenceLocation.GeofenceStatus.ENTERED || location.getStatus() == GeoFenceLocation.GeofenceStatus.EXITED) {
                            // Every matching location is collected, not just the first. They are
                            // flagged and saved only once the notification is posted.
                            isActionable = true;
                            actionableGeoFenceLocations.add(location);
                        }
                }
            }
            // The result is false when every location was already shown or has a status other than
            // ENTERED or EXITED.
            return isActionable;
        } else {
            return true;
        }
    }

    /**
     * Starts the notification to display if other checks are passed
     */
    private void startNotification() {

        int count = DBSingleton.getInstance().db(context).adDao().getNumberOfNotificationShown();
        // Once five notifications count as shown, nothing happens at all: no post, no geofence
        // flags, no analytics and no ad update.
        if (count < 5) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // The ad's notification id is used, so reposting replaces the earlier notification
                // and removeNotification targets the same one.
                mNotificationManager.notify(ad.getNotificationId(), notificationObject);
            }

            for (GeoFenceLocation location : actionableGeoFenceLocations) {
                location.setNotificationShown(1);
                // The flag is set to 1 so the next geofence check skips these locations.
                DBSingleton.getInstance().db(context).geoFenceLocationDAO().update(location);
            }

            // Log and persist analytics
            AdAnalytics adAnalytics = AnalyticsHelper.onNotificationShown(context, ad);
            // Analytics are persisted only when the helper returns a record.
            if (adAnalytics != null) {
                AnalyticsHelper.persistAnalytics(context, adAnalytics);
            }

            //Updating shown notification asset status
            AdHelper.updateCountForNotFinishedAds(context, ad);

            // The ad is saved last, after updateCountForNotFinishedAds has changed it, so those
            // changes are written.
            DBSingleton.getInstance().db(context).adDao().update(ad);
        }
    }

    public void removeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Cancels only this ad's notification id.
            mNotificationManager.cancel(ad.getNotificationId());
        }
    }

    public void cancelNotification() {
        // Delegates clearing to IUAppInternal, passing this ad's notification id and false.
        IUAppInternal.clearNotificationService(context, ad.getNotificationId(), false);
    }

    private void createNotificationChannel() {
        // Channels exist only on O and later; older devices skip this, and the builders there use
        // no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The id "101" must match the channel id the builders pass. Creating a channel that
            // already exists does not reset the user's settings for it.
            NotificationChannel mChannel = new NotificationChannel("101", "IU_NOTIFICATION_CHANNEL", importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    PendingIntent getPendingIntentForAction(boolean isAction) {
        Intent intent = new Intent(context, NotificationLaunchService.class);
        // The ADID extra lets the service look up the ad that was tapped.
        intent.putExtra("ADID", ad.getId());
        if (isAction) {
            // The action is part of intent identity, so the button intent and the body intent stay
            // separate PendingIntents even though they share a request code.
            intent.setAction("PARAM_ACTION");
        }
        // Extras do not distinguish PendingIntents, so the notification id as request code keeps
        // each ad's intent separate.
        return PendingIntent.getService(context, ad.getNotificationId(), intent, 0);
    }

    PendingIntent getDismissIntent() {
        Intent deleteIntent = new Intent(context, NotificationCancelReceiver.class);
        deleteIntent.putExtra("ADID", ad.getId());
        // The request code here is the ad id cast to int, not the notification id used for the
        // click intents.
        return PendingIntent.getBroadcast(context.getApplicationContext(), (int) ad.getId(), deleteIntent, 0);
    }

    private void parseVasObject(Ad ad) {
        // Only VAS ads get their VAS info initialised.
        if (ad.isVasAd()) {
            ad.initVasInfo();
        }
    }
}
