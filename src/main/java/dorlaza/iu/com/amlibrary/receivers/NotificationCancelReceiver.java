package dorlaza.iu.com.amlibrary.receivers;

import dorlaza.iu.com.amlibrary.config.IUAppInternal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The delete intent of an ad notification: the user swiped it away (extra "ADID", the ad's row
 * id). The notification's status is cleared as dismissed, which can finish the ad.
 */
public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long adId = intent.getLongExtra("ADID", 0);
        IUAppInternal.clearNotificationService(context, adId, true);
    }
}
