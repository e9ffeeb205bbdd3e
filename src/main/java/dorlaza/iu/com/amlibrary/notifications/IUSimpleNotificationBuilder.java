/*
 * Builds a basic ad notification: the notification image as a roughly 96-pixel large icon, the
 * ad's title and text, a BigTextStyle, the base class's body-tap and dismiss intents, and
 * auto-cancel. It adds no action button and no channel-specific options beyond channel "101" on O
 * and later. The result goes into notificationObject for the base class to post. It builds only
 * when the notification image file exists, which the base class's asset check already requires
 * before buildNotification runs.
 */
package dorlaza.iu.com.amlibrary.notifications;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.helpers.BitmapLoader;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.helpers.AdDisplayHelper;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.File;

public class IUSimpleNotificationBuilder extends IUNotificationBuilder {
    private static final String TAG = IUSimpleNotificationBuilder.class.getSimpleName();

    public IUSimpleNotificationBuilder(Context context, Ad ad) {
        super(context, ad);
    }


    @Override
    protected void buildNotification() {
        File bitMapFile = AdDisplayHelper.getNotificationImageFile(context, ad);
        // Through launchNotification this branch is always taken, because checkAssetAvailability
        // rejects ads without this file first.
        if (bitMapFile != null) {
            Bitmap appIcon;
            String largePath = bitMapFile.getAbsolutePath();
            int iconSize = 96;
            // Decoded with a 96x96 target but not rescaled afterwards, so the icon's exact size
            // depends on BitmapLoader.
            appIcon = BitmapLoader.decodeSampledBitmapFromFile(largePath,iconSize,iconSize);
            Notification.Builder notificationBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the builder uses channel "101", which the base class creates
                // before building.
                notificationBuilder = new Notification.Builder(context, "101");
            } else {
                notificationBuilder = new Notification.Builder(context);
            }

            // Set the notification's features
            notificationBuilder.setLargeIcon(appIcon)
                    .setSmallIcon(R.drawable.lightning)
                    .setContentTitle(ad.getNotificationTitle())
                    .setContentText(ad.getNotificationText())
                    .setStyle(new Notification.BigTextStyle())
                    .setContentIntent(getPendingIntentForAction(false))
                    .setAutoCancel(true)
                    .setDeleteIntent(getDismissIntent());
            notificationObject = notificationBuilder.build();

        } else {
            // Logs only and leaves notificationObject as it was.
            Log.i(TAG, "Image file is null.");
        }
    }


}
