/*
 * Builds one of three rich layouts, chosen by the ad's rich notification type: a text notification
 * with BigTextStyle, a custom pair of RemoteViews with a theme, or an image notification with
 * BigPictureStyle. Each variant finds image files through AdDisplayHelper, decodes them with
 * BitmapLoader, attaches the base class's click and dismiss intents, and stores the result in
 * notificationObject for the base class to post. An action button or action text appears only when
 * the ad's image content type is NONE, and VAS ads replace its label with the pre-subscription
 * text. The custom variant also reads a logo from the app's assets.
 */
package dorlaza.iu.com.amlibrary.notifications;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.helpers.BitmapLoader;
import dorlaza.iu.com.amlibrary.common.IUConstants;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.helpers.AdDisplayHelper;

import android.app.Notification;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IURichNotificationBuilder extends IUNotificationBuilder {
    private final static String TAG = IURichNotificationBuilder.class.getSimpleName();

    public IURichNotificationBuilder(Context context, Ad ad) {
        super(context, ad);
    }

    @Override
    protected void buildNotification() {
        // A type with no case here leaves notificationObject as it was.
        switch (ad.getRichNotificationType()) {
            case STANDARD_TEXT:
                buildTextNotification();
                break;
            case CUSTOM:
                buildCustomNotification();
                break;
            case STANDARD_IMAGE:
                buildImageNotification();
                break;
        }
    }

    private void buildTextNotification() {
        Notification.Builder mBuilder;
        // On O and later the builder is bound to channel "101", which the base class creates
        // before this runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new Notification.Builder(context, "101");
        } else {
            mBuilder = new Notification.Builder(context);
        }

        // The title serves as both ticker and heading. The expanded view shows the rich
        // description instead of the notification text.
        mBuilder.setSmallIcon(R.drawable.lightning)
                .setTicker(ad.getNotificationTitle())
                .setWhen(10)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(ad.getNotificationTitle())
                .setContentText(ad.getNotificationText())
                //TD: related to above set content text when max line condition achieved add remaining text in some else object.
                .setPriority(Notification.PRIORITY_HIGH) //Set the priority of the notification
                .setDeleteIntent(getDismissIntent())
                .setStyle(new Notification.BigTextStyle()
                        .bigText(ad.getRichNotificationDescription()));
        // A tap on the body sends the intent without an action; only the button intent carries
        // PARAM_ACTION.
        mBuilder.setContentIntent(getPendingIntentForAction(false));

        //This is the label which will be shown on the Action button
        String actionLabel = ad.getRichNotificationActionLabel();
        // VAS ads use the pre-subscription text instead of the rich action label.
        if (ad.isVasAd()) {
            actionLabel = ad.getVasInfo().getPreSubscriptionActionText();
        }

        //Adding Action button with the notification itself
        if (ad.getImageContentType().equals(Ad.AdImageType.NONE)) {
            // The button is added only when the image content type is NONE; other ads keep only
            // the body tap.
            mBuilder.addAction(0, actionLabel, getPendingIntentForAction(true));
        }

        // Loading app icon and setting the notification icon
        Bitmap appIcon, bIcon = null;
        File bitmapFile = AdDisplayHelper.getNotificationImageFile(context, ad);
        if (bitmapFile != null) {
            String path = bitmapFile.getAbsolutePath();
            // The image is decoded at the loader's default size and then stretched to 96x96
            // without filtering. A 200x100 image, for example, ends up 96x96 regardless of its
            // aspect ratio.
            int appIconSize = 96;
            appIcon = BitmapLoader.decodeSampledBitmapFromFile(path);
            //TODO : Use Glide to scale
            bIcon = Bitmap.createScaledBitmap(appIcon, appIconSize, appIconSize, false);
            mBuilder.setLargeIcon(bIcon);
        } else {
            Log.i(TAG, "Notification image is null.");
        }
        // Built whether or not the image exists; without it there is no large icon.
        notificationObject = mBuilder.build();
    }

    private void buildCustomNotification() {
        // The small layout is the collapsed view and the expanded layout is the big view.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.iu_notification_small);
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.iu_notification_expanded);

        // setTheme also writes a default theme name onto the ad when it has none.
        setTheme(contentView, bigView);



        //Add the large background image that is displayed on a expanded notification view
        File bitmapFileLarge = AdDisplayHelper.getNotificationLargeImageFile(context, ad);
        // The large image is optional and goes only into the expanded view.
        if (bitmapFileLarge != null) {
            String largePath = bitmapFileLarge.getAbsolutePath();
            Bitmap appIconLarge;
            appIconLarge = BitmapLoader.decodeSampledBitmapFromFile(largePath);
            bigView.setImageViewBitmap(R.id.iu_large_image, appIconLarge);
        }

        Bitmap appIconSmall;
        File bitmapFileSmall = AdDisplayHelper.getNotificationImageFile(context, ad);
        // The small image goes into the collapsed view; the base class's asset check already
        // requires this file.
        if (bitmapFileSmall != null) {
            String smallPath = bitmapFileSmall.getAbsolutePath();
            appIconSmall = BitmapLoader.decodeSampledBitmapFromFile(smallPath);
            contentView.setImageViewBitmap(R.id.iu_small_image, appIconSmall);
        } else {
            Log.i(TAG, "Custom Notification : Image file is null.");
        }

        String notificationHeading = ad.getNotificationTitle();
        // Title and text are set only on the collapsed view.
        contentView.setTextViewText(R.id.iu_title, notificationHeading);

        String notificationDescription = ad.getNotificationText();
        contentView.setTextViewText(R.id.iu_text, notificationDescription);

        String actionLabel = ad.getRichNotificationActionLabel();
        if (ad.isVasAd()) {
            actionLabel = ad.getVasInfo().getPreSubscriptionActionText();
        }

        if (ad.getImageContentType().equals(Ad.AdImageType.NONE)) {
            // When the image content type is anything other than NONE, the action text is hidden
            // instead, though the click intent below is still attached to that view.
            bigView.setTextViewText(R.id.iu_action_text, actionLabel.toUpperCase());
        } else {
            bigView.setViewVisibility(R.id.iu_action_text, View.GONE);
        }

        bigView.setOnClickPendingIntent(R.id.iu_action_text, getPendingIntentForAction(true));

        // Returns null when the asset is missing, and the logo view then keeps its layout default.
        Bitmap bitmapLogo = getBitmapLogoFromAsset();

        if (null != bitmapLogo) {
            contentView.setImageViewBitmap(R.id.iu_notification_logoImage, bitmapLogo);
        }

        // The compat builder here takes channel "101" on every API level; NotificationCompat
        // ignores the channel before O.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "101");

        mBuilder.setSmallIcon(R.drawable.lightning)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setDeleteIntent(getDismissIntent())
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigView);


        if (ad.isVasAd()) {
            mBuilder.setContentIntent(getPendingIntentForAction(false));
        } else {
            mBuilder.setContentIntent(getPendingIntentForAction(false));
        }


        notificationObject = mBuilder.build();
    }

    private void setTheme(RemoteViews contentView, RemoteViews bigView) {
        // The default name is written back onto the ad, and startNotification in the base class
        // later saves that ad.
        if (ad.getRichNotificationThemeName() == null) {
            //set default theme if ad does not have it
            ad.setRichNotificationThemeName("Theme-Dark-1");
        }
        switch (ad.getRichNotificationThemeName()) {
            case "Theme-Dark-1":
            default:
                // Dark theme 1 notification with dark blue background, also used for unknown themes

                //TD: how do we scale bg image for large screens
                contentView.setInt(R.id.iu_layout_notification_small, "setBackgroundResource", IUConstants.THEME_DARK_1_BG_IMAGE);
                contentView.setTextColor(R.id.iu_title, Color.parseColor("#FFFFFF"));
                contentView.setTextColor(R.id.iu_text, Color.parseColor("#FFFFFF"));

                // The expanded view gets a solid colour instead of the background image that the
                // collapsed view uses.
                bigView.setInt(R.id.iu_layout_notification_large, "setBackgroundColor", Color.parseColor("#1B2F59"));

                bigView.setTextColor(R.id.iu_action_text, Color.parseColor("#FFFFFF"));
                // Color.parseColor reads eight hex digits as ARGB, so this background carries an
                // alpha component.
                bigView.setInt(R.id.iu_action_text, "setBackgroundColor", Color.parseColor("#AA1B2F59"));
                break;
            case "Theme-Light-1":
                // Light theme 1
                contentView.setInt(R.id.iu_layout_notification_small, "setBackgroundResource", IUConstants.THEME_LIGHT_1_BG_IMAGE);
                // The light theme uses black text and otherwise follows the same pattern as the
                // dark theme.
                contentView.setTextColor(R.id.iu_title, Color.parseColor("#000000"));
                contentView.setTextColor(R.id.iu_text, Color.parseColor("#000000"));

                bigView.setInt(R.id.iu_layout_notification_large, "setBackgroundColor", Color.parseColor("#BBC8E0"));

                bigView.setTextColor(R.id.iu_action_text, Color.parseColor("#000000"));
                bigView.setInt(R.id.iu_action_text, "setBackgroundColor", Color.parseColor("#AAFFFFFF"));
                break;
        }
    }

    private void buildImageNotification() {
        Notification.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same channel id as the other variants, created by the base class.
            mBuilder = new Notification.Builder(context, "101");
        } else {
            mBuilder = new Notification.Builder(context);
        }

        // Unlike the text variant, there is no ticker and no BigTextStyle; the expanded look comes
        // only from the picture style below.
        mBuilder.setSmallIcon(R.drawable.lightning)
                .setContentTitle(ad.getNotificationTitle())
                .setContentText(ad.getNotificationText())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(getPendingIntentForAction(false))
                .setDeleteIntent(getDismissIntent());

        // This is the label which will be shown on the Action button
        String actionLabel = ad.getRichNotificationActionLabel();
        if (ad.isVasAd()) {
            actionLabel = ad.getVasInfo().getPreSubscriptionActionText();
        }

        // Adding Action button with the notification
        if (ad.getImageContentType().equals(Ad.AdImageType.NONE)) {
            mBuilder.addAction(0, actionLabel, getPendingIntentForAction(true));
        }

        // Loading app icon and setting the notification icon
        Bitmap bIcon;
        File bitmapFile = AdDisplayHelper.getNotificationImageFile(context, ad);
        if (bitmapFile != null) {
            String path = bitmapFile.getAbsolutePath();
            int appIconSize = 96;
            // The sampled decode targets roughly 96x96, and createScaledBitmap then forces the
            // icon to exactly 96x96.
            bIcon = BitmapLoader.decodeSampledBitmapFromFile(path, appIconSize, appIconSize);
            bIcon = Bitmap.createScaledBitmap(bIcon, appIconSize, appIconSize, false);
            mBuilder.setLargeIcon(bIcon);
        } else {
            Log.i(TAG, "Image notification : Image file is null.");
        }

        // Loading big image
        Bitmap appIconBig;
        File bitMapFileLarge = AdDisplayHelper.getNotificationLargeImageFile(context, ad);
        // BigPictureStyle is applied only when the large image exists; otherwise the expanded view
        // is the default one.
        if (bitMapFileLarge != null) {
            String largePath = bitMapFileLarge.getAbsolutePath();
            appIconBig = BitmapLoader.decodeSampledBitmapFromFile(largePath);
            mBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(appIconBig));
        } else {
            Log.i(TAG, "Image notification : large ImageFile is null.");
        }
        // Like the text variant, this builds even when both images are missing.
        notificationObject = mBuilder.build();
    }

    /**
     * Returns the apps logo if it exists
     *
     * @return apps logo in Bitmap format
     */
    private Bitmap getBitmapLogoFromAsset() {

        // Reads rich_notification_logo.png from the app's assets. A missing file raises
        // IOException, which is caught, so the method returns null.
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;

        try {
            istr = assetManager.open("rich_notification_logo.png");
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;

    }

}
