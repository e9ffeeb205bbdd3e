/*
 * Handles an update push aimed at this app itself. Work happens only when the payload's
 * versionCode is higher than the installed one. update posts a notification whose tap either
 * starts DownloadApkService with the APK URL, when installing outside the store is permitted, or
 * opens the store page. updateSilent starts the download service directly, with no notification.
 * The constructor stores the identification/pid pair before either method runs. Both methods catch
 * every exception and log it together with the payload message.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;
import com.drabeza.android.maisapps.services.DownloadApkService;
import com.drabeza.android.maisappscore.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAppUpdate {
    
    /**
     * Used as the notification id and as the request code for the store-page PendingIntent. The
     * download path uses request code 300 instead.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 400;

    public static final String TAG = PushAppUpdate.class.getCanonicalName();

    private NotificationManager mNotificationManager;
    private Context mContext;
    private JSONObject mJSONObject;
    private String mAppNotification;
    /**
     * Package used in the download extras and the store URL. update overwrites it with the
     * payload's "appId", while updateSilent keeps the value given to the constructor.
     */
    private String mIdentification;

    public PushAppUpdate(Context context, JSONObject jsonObject, String identification,
            String appNotification, String pid) {
        mContext = context;
        mJSONObject = jsonObject;
        mIdentification = identification;
        mAppNotification = appNotification;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Runs on construction, so the pair is saved even when the version check later decides
        // nothing needs doing.
        PushPackageIdDAO pushPackageIdDAO = new PushPackageIdDAO();
        pushPackageIdDAO.savePushPackageId(identification, pid);
    }
    
    public void update() {
        try {
            // Reads this app's own package, not the one named in the payload.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Only bigMessage starts as null, because it is the one optional field. The others are
            // assigned before use.
            String appTitle,message,name,tickerText,bigMessage = null;
            
            // A missing versionCode throws JSONException, which is caught and logged below.
            int versionCode = mJSONObject.getInt("versionCode");
            
            // Example: installed 41, payload 42, so a notification is built. With a payload of 41
            // or lower nothing happens.
            if (packageInfo.versionCode < versionCode) {
                NotificationCompat.Builder notificationBuilder;
                
                // The earlier update notification is removed before the required fields are read.
                // If one of them is missing, the old notification is gone and no new one is
                // posted.
                mNotificationManager.cancel(NOTIFICATION_REQUEST_CODE);
                
                // "appId", "message", "name" and "apkURL" are required; getString throws if any is
                // absent.
                mIdentification = mJSONObject.getString("appId");
                appTitle = getAppTitle(mJSONObject, mContext.getString(R.string.update_app_title));
                tickerText = getAppTicker(mJSONObject, mContext.getString(R.string.update_app_title));
                
                if (mJSONObject.has("bigmessage")) {
                    bigMessage = mJSONObject.getString("bigmessage");
                }
                
                message = mJSONObject.getString("message");
                name = mJSONObject.getString("name");
                String apkURL = mJSONObject.getString("apkURL");
                
                // setDefaults(DEFAULT_ALL) turns on the default sound, vibration and lights, while
                // the priority stays low.
                notificationBuilder = new NotificationCompat.Builder(mContext, "com_drabeza_channel")
                .setAutoCancel(true)
                .setUsesChronometer(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_LOW)
                .setTicker(tickerText)
                .setContentTitle(appTitle)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_push);
                
                // Download directly when installing outside the store is possible, otherwise open the store page
                if (apkURL != null && !apkURL.trim().equals("")
                        && (AndroidHelper.isAppPreLoadedAndPrivileged(mContext) || AndroidHelper.isUnknownSourcesAllowed(mContext))) {
                    // The extras tell the service to download the APK and tag the request as
                    // coming from an app-update push.
                    Intent downloadApk = new Intent(mContext, DownloadApkService.class);
                    downloadApk.putExtra(DownloadApkService.EXTRA_ACTION, DownloadApkService.ACTION_DOWNLOAD);
                    downloadApk.putExtra(DownloadApkService.EXTRA_APK_URL, apkURL);
                    downloadApk.putExtra(DownloadApkService.EXTRA_NAME, name);
                    downloadApk.putExtra(DownloadApkService.EXTRA_PACKAGE, mIdentification);
                    downloadApk.putExtra("extra_origin", "push_app_update");

                    PendingIntent pIntentUpdate = PendingIntent.getService(mContext,
                                                                           300,
                                                                           downloadApk,
                                                                           PendingIntent.FLAG_UPDATE_CURRENT);

                    notificationBuilder.setContentIntent(pIntentUpdate);
                } else {
                    Intent downloadApk = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + mIdentification));
                    downloadApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                            NOTIFICATION_REQUEST_CODE, downloadApk, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntent);
                }
                Notification notification;

                // A blank or whitespace-only bigmessage falls back to the plain notification.
                // Otherwise BigTextStyle shows the full text when the notification is expanded.
                if (bigMessage != null && !bigMessage.trim().equals("")) {
                    notification = new NotificationCompat.BigTextStyle(notificationBuilder).bigText(bigMessage).build();
                } else {
                    notification = notificationBuilder.build();
                }

                PushHelper.createNotificationChannel(mNotificationManager);
                mNotificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
            }
        } catch (Exception e) {
            // optString returns an empty string when "message" is missing, so logging cannot throw
            // here.
            Log.e(TAG, mAppNotification + mJSONObject.optString("message"), e);
        }
    }
    
    /**
     * Unlike update, this posts no notification and cancels none. It also requires
     * "download_hidden", reading it before checking the URL, so a payload without it is logged and
     * ignored.
     */
    public void updateSilent() {
        try {
            Context appContext = mContext;

            int versionCode = mJSONObject.getInt("versionCode");
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);

            if (packageInfo.versionCode < versionCode) {
                String name = mJSONObject.getString("name");
                String apkURL = mJSONObject.getString("apkURL");
                boolean downloadHidden = mJSONObject.getBoolean("download_hidden");
                // A blank URL, or no permission to install outside the store, ends the method with
                // no feedback.
                if (apkURL != null && !apkURL.trim().equals("")) {
                    if (AndroidHelper.isAppPreLoadedAndPrivileged(mContext) || AndroidHelper.isUnknownSourcesAllowed(mContext)) {
                        Intent downloadApk = new Intent(appContext, DownloadApkService.class);
                        downloadApk.putExtra(DownloadApkService.EXTRA_ACTION, DownloadApkService.ACTION_DOWNLOAD);
                        downloadApk.putExtra(DownloadApkService.EXTRA_APK_URL, apkURL);
                        downloadApk.putExtra(DownloadApkService.EXTRA_NAME, name);
                        downloadApk.putExtra(DownloadApkService.EXTRA_PACKAGE, mIdentification);
                        // Forwards the payload's hidden-download flag to the service.
                        downloadApk.putExtra("EXTRA_DOWNLOAD_HIDDEN",downloadHidden);
                        downloadApk.putExtra("extra_origin", "push_app_update");

                        appContext.startService(downloadApk);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, mAppNotification + mJSONObject.optString("message"), e);
        }
    }

    /**
     * Returns the URL-decoded "alert", or the default when it is missing or empty. Example:
     * "New+version" becomes "New version". Decoding and JSON errors propagate to the caller's
     * catch.
     */
    public String getAppTitle(JSONObject jsonObject, String defaultString) throws UnsupportedEncodingException, JSONException {
        String appTitle;
        
        if (jsonObject.has("alert")
                && !jsonObject.getString("alert").equals(""))
            appTitle = URLDecoder.decode(jsonObject.getString("alert"), "utf-8");
        else
            appTitle = defaultString;
        
        return appTitle;
    }
    
    /**
     * Fallback order is ticker, then alert, then default, each decoded. Example: with ticker ""
     * and alert "Update", the result is "Update".
     */
    public String getAppTicker(JSONObject jsonObject, String defaultString) throws UnsupportedEncodingException, JSONException {
        String tickerText;
        
        if (jsonObject.has("ticker")
                && !jsonObject.getString("ticker").equals(""))
            tickerText = URLDecoder.decode(jsonObject.getString("ticker"), "utf-8");
        else if (jsonObject.has("alert")
                && !jsonObject.getString("alert").equals(""))
            tickerText = URLDecoder.decode(jsonObject.getString("alert"), "utf-8");
        else
            tickerText = defaultString;
        
        return tickerText;
    }
    
}
