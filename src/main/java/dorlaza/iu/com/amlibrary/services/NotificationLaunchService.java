package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.actions.ActionFactory;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.VasAdContainerActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.vas.VasControllerActivity;

import android.content.Intent;
import android.util.Log;

/**
 * Handles a tap on an ad notification (extra "ADID", the ad's row id; action "PARAM_ACTION" for
 * the notification's action button). An ad that acts from the notification (the action button,
 * performActionOnNotification, or no image) performs its action and is finished, or for a VAS ad
 * opens its double opt-in; any other ad opens in the ad container.
 */
public class NotificationLaunchService extends IUIntentService {
    public static final String TAG = NotificationLaunchService.class.getSimpleName();

    public NotificationLaunchService() {
        super("NotificationLaunchService");
    }

    @Override
    protected void performAction(Intent intent) {
        if (intent == null) {
            return;
        }
        long adId = intent.getLongExtra("ADID", 0);
        if (DBSingleton.getInstance().db(mContext).adDao().getAd(adId) == null) {
            // Cleaned up while its notification was still shown.
            Log.e(TAG, "Ad not found for notification: " + adId);
            return;
        }
        // Loaded with its entry and exit animations.
        Ad ad = AdHelper.loadAd(mContext, adId);
        AdAnalytics analytics = AnalyticsHelper.loadAnalytics(mContext, ad);
        AnalyticsHelper.onNotificationLaunch(analytics, ad);
        boolean actsFromNotification = "PARAM_ACTION".equals(intent.getAction())
                || ad.isPerformActionOnNotification() || ad.getImageContentType() == Ad.AdImageType.NONE;

        if (actsFromNotification && ad.isVasAd()) {
            AnalyticsHelper.persistAnalytics(mContext, analytics);
            IUAppInternal.removeNotification(mContext, ad);
            Intent vasIntent = new Intent(mContext, VasControllerActivity.class);
            vasIntent.setAction("PERFORM_ACTION_ON_NOTIFICATION");
            vasIntent.putExtra("ADID", ad.getId());
            vasIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(vasIntent);
        } else if (actsFromNotification) {
            performAdAction(ad, analytics);
        } else {
            // The container reads the ad from the deck and removes the notification itself.
            AnalyticsHelper.persistAnalytics(mContext, analytics);
            AppStateManager.setAdOnDeck(mContext, ad);
            AppStateManager.setAnalyticsOnDeck(mContext, analytics);
            Intent containerIntent = new Intent(mContext, ad.isVasAd() ? VasAdContainerActivity.class : AdContainerActivity.class);
            containerIntent.putExtra("MEDIA_TYPE", ad.getImageContentType().toString());
            containerIntent.putExtra("NOTIFICATION", true);
            containerIntent.putExtra("ANIMATION_ENTRY", ad.getEntryAnimation());
            containerIntent.putExtra("ANIMATION_EXIT", ad.getExitAnimation());
            containerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(containerIntent);
        }
    }

    /**
     * As the ad container's action: an install that only opened the store waits for the app to be
     * installed, any other result finishes the ad.
     */
    private void performAdAction(Ad ad, AdAnalytics analytics) {
        AdAction.ActionStatus actionStatus = AdAction.ActionStatus.FAILED;
        AdAction adAction = ActionFactory.findActionHandler(ad.getAdActionType(), ad.getActionData());
        if (adAction != null) {
            actionStatus = adAction.performAction(mContext, ad, analytics);
        }
        analytics.setClicked(true);
        ad.setNotificationShown(Ad.NOTIFICATION_COMPLETED);
        if (ad.getAdActionType() == Ad.AdActionType.INSTALL_APPSTORE && actionStatus == AdAction.ActionStatus.PARTIAL) {
            ad.setAdStatus(Ad.AdStatus.PENDING_APP_INSTALL);
            IUAppInternal.removeNotification(mContext, ad);
            DBSingleton.getInstance().db(mContext).adDao().update(ad);
            AnalyticsHelper.persistAnalytics(mContext, analytics);
        } else {
            AdHelper.markAdAsComplete(mContext, ad, analytics);
        }
    }
}
