/*
 * Shared helpers for push handling: decoding payload fields, building notifications, creating the
 * notification channel and sending analytics events. createNotification and
 * createNotificationWithProgress both start from createSimpleNotification. They switch to a
 * big-text style when bigMessage has text, and they go on to createExpandedNotification, which
 * adds a custom layout and optional download actions, when a big picture URL is set as well.
 * trackPushEvent dispatches on the concrete PushInformation subclass to a per-type method that
 * gathers fields, using "undefined" for empty values. No tracking path forwards the event names
 * "Push Shown" or "Push received" to AnalyticsWrapper.
 */
package com.drabeza.android.maisapps.push;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.services.DownloadApkService;
import com.drabeza.android.maisapps.services.MaisAppsGCMIntentService;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

  /**
   * Channel id given to every builder here and to createNotificationChannel; on Oreo and later a
   * notification can only be posted to a channel that exists, so these must match.
   */
  public static final String PUSH_CHANNEL = "com_drabeza_channel";
  /**
   * Used both as the channel's user-visible name and as its description.
   */
  public static final String PUSH_DESCRIPTION = "com_drabeza_channel_mais_apps_description";

  /**
   * Android vibration pattern of alternating off and on durations in milliseconds; applied only
   * when the channel is first created.
   */
  private static final long[] VIBRATION_PATTERN = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
  private static final String TAG = PushHelper.class.getSimpleName();

  /**
   * Returns the value URL-decoded as UTF-8, so "a%20b" becomes "a b" and "+" becomes a space; a
   * missing key or an empty string yields defaultValue. A malformed escape such as a lone "%"
   * makes URLDecoder throw IllegalArgumentException, which is not caught here.
   */
  public static String getFieldAsString(JSONObject payload, String key, String defaultValue)
      throws JSONException, UnsupportedEncodingException {
    if (payload.has(key)) {
      String value = payload.getString(key);
      if (!TextUtils.isEmpty(value)) {
        return URLDecoder.decode(value, "utf-8");
      }
    }
    return defaultValue;
  }

  /**
   * Copies the nested object's top-level entries into a new HashMap; values keep their org.json
   * types, so a nested object stays a JSONObject. getJSONObject throws JSONException when the key
   * exists but does not hold an object.
   */
  public static Map<String, Object> getFieldAsMap(JSONObject payload, String key,
                                                  Map<String, Object> defaultValue)
      throws JSONException {
    if (payload.has(key)) {
      JSONObject jsonObject = payload.getJSONObject(key);
      Map<String, Object> map = new HashMap<>();
      for (String mapKey : iteratorToIterable(jsonObject.keys())) {
        map.put(mapKey, jsonObject.get(mapKey));
      }
      return map;
    }
    return defaultValue;
  }

  /**
   * Lets a single-use iterator be used in a for-each loop; the Iterable hands back the same
   * iterator each time, so it can be iterated only once.
   */
  private static <T> Iterable<T> iteratorToIterable(final Iterator<T> iterator) {
    return new Iterable<T>() {
      @Override
      public Iterator<T> iterator() {
        return iterator;
      }
    };
  }

  /**
   * Fills the caller's builder with the base fields and builds it. The caller keeps the builder
   * and may build again with a style on top, so everything set here carries into the big variants.
   */
  private static Notification createSimpleNotification(PushInformation information,
                                                       PendingIntent pendingIntent,
                                                       NotificationCompat.Builder builder,
                                                       Context context, int iconResource) {
    // Low priority and DEFAULT_ALL (sound, vibration, lights) take effect before Oreo; from Oreo
    // on, the channel's importance decides.
    builder.setAutoCancel(true)
        .setUsesChronometer(false)
        .setDefaults(Notification.DEFAULT_ALL)
        .setPriority(Notification.PRIORITY_LOW)
        .setTicker(information.ticker)
        .setContentTitle(information.title)
        .setContentText(information.message)
        .setSmallIcon(iconResource)
        .setChannelId(PUSH_CHANNEL)
        .setContentIntent(pendingIntent);
    // Picasso's get() loads the image synchronously and throws if called on the main thread; any
    // exception is logged, and the notification is built without a large icon.
    if (information.imageUrl != null) {
      try {
        builder.setLargeIcon(
            Picasso.with(context)
                .load(information.imageUrl)
                .error(R.drawable.ic_push)
                .get());
      } catch (Exception e) {
        Log.e("PushHelper: ", String.valueOf(e));
      }
    }
    return builder.build();
  }


  /**
   * requestCode and trackingData are used only on the expanded path, where trackingData may
   * receive a "loading_error" entry, so a caller passing a map should read it after this returns.
   */
  public static Notification createNotification(PushInformation information, int smallIcon,
                                                Context context, PendingIntent pendingIntent,
                                                int requestCode, Map<String, String> trackingData) {
    NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, PUSH_CHANNEL);
    Notification notification =
        createSimpleNotification(information, pendingIntent, nBuilder, context, smallIcon);
    // A null, empty or whitespace-only bigMessage keeps the simple notification, and then the big
    // picture is not used either.
    if ((information.bigMessage != null) && (!information.bigMessage.trim().equals(""))) {
      // Built from the same builder, so the title, icons and content intent set earlier remain.
      Notification bigNotification =
          new NotificationCompat.BigTextStyle(nBuilder).bigText(information.bigMessage).build();

      // Requires a non-empty bigPictureUrl. A whitespace-only URL passes this check, but
      // loadPictureForNotification then returns null for it, and the big-text notification is
      // returned unchanged.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (information.bigPictureUrl != null) &&
          (!information.bigPictureUrl.equals(""))) {
        notification = createExpandedNotification(information, context, pendingIntent, requestCode,
            nBuilder, bigNotification, trackingData);
      } else {
        notification = bigNotification;
      }
    }
    return notification;
  }

  /**
   * Makes the same choice as createNotification. The progress bar is set on the builder first, so
   * every variant carries it, for example maxProgress 100 and progress 40 shows the bar 40%
   * filled. No tracking map is passed to the expanded path.
   */
  public static Notification createNotificationWithProgress(PushInformation information,
                                                            Context context, PendingIntent pendingIntent,
                                                            int requestCode, int maxProgress,
                                                            int progress, boolean indeterminate,
                                                            int iconResource) {
    NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, PUSH_CHANNEL);
    nBuilder.setProgress(maxProgress, progress, indeterminate);
    Notification notification =
        createSimpleNotification(information, pendingIntent, nBuilder, context, iconResource);
    if ((information.bigMessage != null) && (!information.bigMessage.trim().equals(""))) {
      Notification bigNotification =
          new NotificationCompat.BigTextStyle(nBuilder).bigText(information.bigMessage).build();

      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (information.bigPictureUrl != null) &&
          (!information.bigPictureUrl.equals(""))) {
        notification = createExpandedNotification(information, context, pendingIntent, requestCode,
            nBuilder, bigNotification, null);
      } else {
        notification = bigNotification;
      }
    }
    return notification;
  }

  /**
   * Returns the passed big-text notification after changing it in place. If the background loads,
   * it gets a custom expanded view and high priority. Otherwise it is returned unchanged apart
   * from a BACKGROUND loading error in trackingData.
   */
  private static Notification createExpandedNotification(PushInformation information,
                                                         Context context,
                                                         PendingIntent pendingIntent,
                                                         int requestCode,
                                                         NotificationCompat.Builder nBuilder,
                                                         Notification notification,
                                                         Map<String, String> trackingData) {

    // Loaded first because without the background the whole custom layout is skipped.
    final Bitmap background =
        loadPictureForNotification(information.bigPictureUrl, context);

    // Checking if the picture couldn't be loaded
    if (null != background) {
      RemoteViews bigView =
          new RemoteViews(context.getPackageName(), R.layout.push_notification_expanded);

      bigView.setTextViewText(R.id.push_notification_expanded_title, information.title);
      bigView.setTextViewText(R.id.push_notification_expanded_text, information.bigMessage);

      bigView.setImageViewBitmap(R.id.push_notification_expanded_background, background);

      final Bitmap icon = loadPictureForNotification(information.imageUrl, context);

      // Checking if the picture couldn't be loaded
      if (null != icon) {
        bigView.setImageViewBitmap(R.id.push_notification_expanded_icon, icon);
      } else {
        // The launcher icon is used whenever imageUrl is null, blank or fails to load.
        bigView.setImageViewResource(R.id.push_notification_expanded_icon, R.drawable.ic_launcher);
        if (trackingData != null) {
          trackingData.put("loading_error",
              PushLoadingError.ICON.getDescription());
        }
      }

      // Non-null only for an app push that has an APK URL, while downloads are enabled for "push"
      // and no download of that package is running; null hides the whole action row.
      PendingIntent downloadPendingIntent =
          PushHelper.createDownloadPendingIntent(context, information, nBuilder, requestCode, pendingIntent);

      if (downloadPendingIntent != null) {
        bigView.setOnClickPendingIntent(R.id.push_notification_expanded_action_download,
            downloadPendingIntent);
        bigView.setOnClickPendingIntent(R.id.push_notification_expanded_action_details,
            pendingIntent);
      } else {
        bigView.setViewVisibility(R.id.push_notification_expanded_actions, View.GONE);
      }

      // bigContentView is the legacy field for the expanded layout; setting it replaces the
      // BigTextStyle view with the custom one.
      notification.bigContentView = bigView;

      // Raised from the LOW priority set in createSimpleNotification; on Oreo and later the
      // channel importance applies instead.
      notification.priority = Notification.PRIORITY_HIGH;
    } else {
      if (trackingData != null) {
        trackingData.put("loading_error",
            PushLoadingError.BACKGROUND.getDescription());
      }
    }
    return notification;
  }

  /**
   * Targets DownloadApkService rather than an activity, so a PendingIntent with the same request
   * code does not replace the content intent. The intent carries the APK URL, name, package, push
   * id and the "push" origin.
   */
  private static PendingIntent createDownloadPendingIntent(Context context, PushInformation information, NotificationCompat.Builder nBuilder,
                                                           int requestCode, PendingIntent pendingIntent) {
    if (information instanceof PushInformationApp) {
      PushInformationApp pushInformationApp = (PushInformationApp) information;
      if (pushInformationApp.item != null && pushInformationApp.item.apkUrl != null &&
          !pushInformationApp.item.apkUrl.trim().equals("") && AndroidHelper.isDownloadEnabled(context, "push")) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int downloadStatus = AndroidHelper.getAppDownloadStatus(pushInformationApp.item.packageName, downloadManager);

        // Any status other than STATUS_RUNNING lets the download action be offered.
        if (downloadStatus != DownloadManager.STATUS_RUNNING) {
          Intent downloadIntent = new Intent(context, DownloadApkService.class);
          downloadIntent.putExtra("_pid", pushInformationApp.pid);
          downloadIntent.putExtra(DownloadApkService.EXTRA_ACTION, DownloadApkService.ACTION_DOWNLOAD);
          downloadIntent.putExtra(DownloadApkService.EXTRA_APK_URL, pushInformationApp.item.apkUrl);
          downloadIntent.putExtra(DownloadApkService.EXTRA_NAME, pushInformationApp.item.name);
          downloadIntent.putExtra(DownloadApkService.EXTRA_PACKAGE, pushInformationApp.item.packageName);
          downloadIntent.putExtra("extra_origin", "push");
          PendingIntent downloadPendingIntent =
              PendingIntent.getService(context, requestCode, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

          nBuilder.addAction(R.drawable.icn_download, context.getString(R.string.download),
              downloadPendingIntent);

          nBuilder.addAction(R.drawable.icn_search, context.getString(R.string.see_details),
              pendingIntent);

          return downloadPendingIntent;
        }
      }
    }
    return null;
  }

  /**
   * Replaces every literal "{0}" in the URL with the device's display-metrics string before
   * fetching, so a URL ending in "img_{0}.png" gets that string in place of "{0}". The fetch
   * blocks the calling thread. A null or blank URL, or any error, yields null.
   */
  public static Bitmap loadPictureForNotification(String pictureUrl, Context context) {
    InputStream in = null;
    Bitmap icon = null;
    if ((pictureUrl != null) && (!pictureUrl.trim().equals(""))) {
      String displayMetrics = AndroidHelper.getDisplayMetricsString(context);
      // Pattern.quote is needed because replaceAll treats its first argument as a regular
      // expression, in which braces are special.
      String finalUrl = pictureUrl.replaceAll(Pattern.quote("{0}"), displayMetrics);

      try {
        in = (InputStream) new URL(finalUrl).getContent();
        icon = BitmapFactory.decodeStream(in);
      } catch (Exception e) {
        Log.e(TAG, "Error fetching image", e);
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
    return icon;
  }

  /**
   * A null target shows only when the package is not installed. Otherwise ALL shows, APP_INSTALLED
   * needs the package installed, APP_NOT_INSTALLED needs it absent, and any other value returns
   * false. For example, target "APP_INSTALLED" with the package missing returns false.
   */
  public static boolean shouldShowNotification(Context context, String packageName, String target) {
    boolean isAppInstalled = AndroidHelper.checkAlreadyInstalled(packageName, context);
    if (target == null) {
      return !isAppInstalled;
    } else {
      return target.equals(PushTarget.ALL.name()) ||
          (target.equals(PushTarget.APP_INSTALLED.name())
              && isAppInstalled) ||
          (target.equals(PushTarget.APP_NOT_INSTALLED.name())
              && !isAppInstalled);
    }
  }

  /**
   * Treats null and "" alike and returns defaultString for both; text made only of whitespace is
   * returned as it is.
   */
  public static String getFieldFromPushInformation(String field, String defaultString){
    if (TextUtils.isEmpty(field)) {
      return defaultString;
    }
    return field;
  }

  /**
   * The package id comes from appPackage. The name prefers the attached App item's name and falls
   * back to the push's own name when no item is attached.
   */
  private static void trackAppPushEvent(String event, PushInformationApp pushInformationApp, Map<String, String> customFields) {
    Map<String, String> fields =
        new HashMap<>();

    // Standard push fields.
    fields.put("type", getFieldFromPushInformation(pushInformationApp.type, "undefined"));
    fields.put("packageId", getFieldFromPushInformation(pushInformationApp.appPackage, "undefined"));
    if (pushInformationApp.item != null) {
      fields.put("name", getFieldFromPushInformation(pushInformationApp.item.name, "undefined"));
    } else {
      fields.put("name", getFieldFromPushInformation(pushInformationApp.name, "undefined"));
    }
    fields.put("_pid", getFieldFromPushInformation(pushInformationApp.pid, "undefined"));

    PushHelper.trackPushEvent(event, fields, customFields);
  }

  /**
   * Reports the ticker as the name and adds the advertising id from a static field of
   * MaisAppsGCMIntentService, or "undefined" when that field is empty.
   */
  private static void trackUrlPushEvent(String event, PushInformationUrl pushInformationUrl, Map<String, String> customFields) {
    Map<String, String> fields =
        new HashMap<>();

    // Standard push fields.
    fields.put("type", getFieldFromPushInformation(pushInformationUrl.type, "undefined"));
    fields.put("url", getFieldFromPushInformation(pushInformationUrl.url, "undefined"));
    fields.put("name", getFieldFromPushInformation(pushInformationUrl.ticker, "undefined"));
    fields.put("_pid", getFieldFromPushInformation(pushInformationUrl.pid, "undefined"));

    fields.put("advertising_id", getFieldFromPushInformation(MaisAppsGCMIntentService.advertisingId, "undefined"));

    PushHelper.trackPushEvent(event, fields, customFields);
  }

  /**
   * Sends nothing when no showcase item is attached. Later puts overwrite "name": an App gives its
   * own name, a Collection its externalName, and any other item keeps the push's name.
   */
  private static void trackLinkPushEvent(String event, PushInformationLink pushInformationLink, Map<String, String> customFields) {
    ShowcaseItem showcaseItem = pushInformationLink.showcaseItem;
    if (showcaseItem != null) {
      Map<String, String> fields =
          new HashMap<>();

      // Standard push fields.
      fields.put("type", getFieldFromPushInformation(pushInformationLink.type, "undefined"));
      fields.put("entry", getFieldFromPushInformation(pushInformationLink.entryId, "undefined"));
      fields.put("name", getFieldFromPushInformation(pushInformationLink.name, "undefined"));

      if (showcaseItem instanceof Url) {
        fields.put("url", getFieldFromPushInformation(((Url) showcaseItem).url, "undefined"));
      } else if (showcaseItem instanceof App) {
        fields.put("packageId", getFieldFromPushInformation(((App) showcaseItem).packageName, "undefined"));
        fields.put("name", getFieldFromPushInformation(((App) showcaseItem).name, "undefined"));
      } else if (showcaseItem instanceof Collection) {
        fields.put("id", getFieldFromPushInformation(pushInformationLink.entryId, "undefined"));
        fields.put("name", getFieldFromPushInformation(showcaseItem.externalName, "undefined"));
      }
      fields.put("_pid", getFieldFromPushInformation(pushInformationLink.pid, "undefined"));

      PushHelper.trackPushEvent(event, fields, customFields);
    }
  }

  /**
   * Checks the subclasses in a fixed order, so an object matching several branches is tracked by
   * the first; information of none of these types, including null, sends nothing.
   */
  public static void trackPushEvent(String event, PushInformation information, Map<String, String> customFields) {
    if (information instanceof PushInformationApp) {
      PushHelper.trackAppPushEvent(event, (PushInformationApp) information, customFields);
    } else if (information instanceof PushInformationUrl) {
      PushHelper.trackUrlPushEvent(event, (PushInformationUrl) information, customFields);
    }
    else if (information instanceof PushInformationLink) {
      PushHelper.trackLinkPushEvent(event, (PushInformationLink) information, customFields);
    }
    else if (information instanceof PushInformationInterstitial) {
        PushHelper.trackInterstitialPushEvent(event, (PushInformationInterstitial) information);
    }
    else if (information instanceof PushInformationFriendlyInstall) {
        PushHelper.trackFriendlyInstallPushEvent(event, (PushInformationFriendlyInstall) information);
    }
    else if (information instanceof PushInformationFriendlyPackOffer) {
        PushHelper.trackFriendlyPackOfferPushEvent(event, (PushInformationFriendlyPackOffer) information);
    }
    else if (information instanceof PushInformationOnboard) {
        PushHelper.trackOnboardPushEvent(event, (PushInformationOnboard) information);
    }
    else if (information instanceof PushInformationPermission) {
    PushHelper.trackPermissionPushEvent(event, (PushInformationPermission) information);
  }
  }

  /**
   * Only the event name and the type value reach AnalyticsWrapper, and only for events other than
   * "Push Shown" and "Push received".
   */
  private static void trackPermissionPushEvent(String event, PushInformationPermission pushInformationPermission) {
    Map<String, String> fields =
        new HashMap<>();

    // Standard push fields.
    String type = getFieldFromPushInformation(pushInformationPermission.type, "undefined");
    String packageId = PushInformationPermission.ID_UNDEFINED;
    String name = getFieldFromPushInformation(pushInformationPermission.ticker, "undefined");
    String pid = getFieldFromPushInformation(pushInformationPermission.pid, "undefined");
    fields.put("type", type);
    fields.put("packageId", packageId);
    fields.put("name", name);
    fields.put("_pid", pid);

    // Avoid tracking as push event if event items are from a push
    if (!event.equals("Push Shown") && !event.equals("Push received")) {
      AnalyticsWrapper.track(event, "type", type);
    }
  }

  /**
   * Reports the same way as trackPermissionPushEvent: only the event name and type are sent.
   */
  private static void trackOnboardPushEvent(String event, PushInformationOnboard pushInformationOnboard) {
    Map<String, String> fields =
            new HashMap<>();

    // Standard push fields.
    String type = getFieldFromPushInformation(pushInformationOnboard.type, "undefined");
    String packageId = "push_onboard_enable doesn't have an id";
    String name = getFieldFromPushInformation(pushInformationOnboard.ticker, "undefined");
    String pid = getFieldFromPushInformation(pushInformationOnboard.pid, "undefined");
    fields.put("type", type);
    fields.put("packageId", packageId);
    fields.put("name", name);
    fields.put("_pid", pid);

    // Avoid tracking as push event if event items are from a push
    if (!event.equals("Push Shown") && !event.equals("Push received")) {
      AnalyticsWrapper.track(event, "type", type);
    }
  }

  /**
   * Sends only the event name and type, under the same event-name filter as the other per-type
   * methods.
   */
  private static void trackFriendlyPackOfferPushEvent(String event, PushInformationFriendlyPackOffer pushInformationFriendlyPackOffer) {
    Map<String, String> fields =
            new HashMap<>();

    // Standard push fields.
    String type = getFieldFromPushInformation(pushInformationFriendlyPackOffer.type, "undefined");
    String packageId = getFieldFromPushInformation(pushInformationFriendlyPackOffer.collectionId, "undefined");
    String name = getFieldFromPushInformation(pushInformationFriendlyPackOffer.ticker, "undefined");
    String pid = getFieldFromPushInformation(pushInformationFriendlyPackOffer.pid, "undefined");
    fields.put("type", type);
    fields.put("packageId", packageId);
    fields.put("name", name);
    fields.put("_pid", pid);

    // Avoid tracking as push event if event items are from a push
    if (!event.equals("Push Shown") && !event.equals("Push received")) {
      AnalyticsWrapper.track(event, "type", type);
    }
  }

  /**
   * Sends only the event name and type, under the same event-name filter as the other per-type
   * methods.
   */
  private static void trackFriendlyInstallPushEvent(String event, PushInformationFriendlyInstall pushInformationFriendlyInstall) {
    Map<String, String> fields =
    new HashMap<>();

    // Standard push fields.
    String type = getFieldFromPushInformation(pushInformationFriendlyInstall.type, "undefined");
    String packageId = getFieldFromPushInformation(pushInformationFriendlyInstall.appId, "undefined");
    String name = getFieldFromPushInformation(pushInformationFriendlyInstall.ticker, "undefined");
    String pid = getFieldFromPushInformation(pushInformationFriendlyInstall.pid, "undefined");
    fields.put("type", type);
    fields.put("packageId", packageId);
    fields.put("name", name);
    fields.put("_pid", pid);

    // Avoid tracking as push event if event items are from a push
    if (!event.equals("Push Shown") && !event.equals("Push received")) {
      AnalyticsWrapper.track(event, "type", type);
    }
  }

  /**
   * Sends only the event name and type, under the same event-name filter as the other per-type
   * methods.
   */
  private static void trackInterstitialPushEvent(String event, PushInformationInterstitial pushInformationInterstitial) {
    Map<String, String> fields =
      new HashMap<>();

    // Standard push fields.
    String type = getFieldFromPushInformation(pushInformationInterstitial.type, "undefined");
    String packageId = getFieldFromPushInformation(pushInformationInterstitial.fallbackUrl, "undefined");
    String name = getFieldFromPushInformation(pushInformationInterstitial.ticker, "undefined");
    String pid = getFieldFromPushInformation(pushInformationInterstitial.pid, "undefined");
    fields.put("type", type);
    fields.put("packageId", packageId);
    fields.put("name", name);
    fields.put("_pid", pid);

    // Avoid tracking as push event if event items are from a push
    if (!event.equals("Push Shown") && !event.equals("Push received")) {
      AnalyticsWrapper.track(event, "type", type);
    }
  }

  /**
   * Merges customFields into the caller's own map, so a custom key overrides a standard field of
   * the same name. The map is then sent unless the event is "Push Shown" or "Push received".
   */
  public static void trackPushEvent(String event, Map<String, String> fields, Map<String, String> customFields) {
    if (customFields != null) {
      fields.putAll(customFields);
    }

    // Avoid tracking as push event if event items are from a push
    if (!event.equals("Push Shown") && !event.equals("Push received")) {
      AnalyticsWrapper.track(event, fields);
    }
  }

  /**
   * When no parsed information is given, a minimal app push is built from the type, package and
   * push id; an empty appPackage leaves that field null. The "Push received" event it passes on is
   * dropped by every tracking branch before AnalyticsWrapper.
   */
  public static void trackPushReceived(String pushType, String appPackage, PushInformation pushInformation, String pid) {

    if (pushInformation == null) {
      PushInformationApp pushInformationApp = new PushInformationApp();
      pushInformation = pushInformationApp;
      pushInformationApp.type = pushType;
      pushInformationApp.appPackage = TextUtils.isEmpty(appPackage) ? pushInformationApp.appPackage : appPackage;
      pushInformationApp.pid = pid;
    }

    PushHelper.trackPushEvent("Push received", pushInformation, null);
  }

  /**
   * Creates the high-importance vibrating channel only on Oreo and later and only if it is
   * missing. An existing channel keeps its settings, so changing the importance or
   * VIBRATION_PATTERN here does not reach devices that already have the channel.
   */
  public static void createNotificationChannel(NotificationManager androidNotificationManager){
    if (isVersionAboveOrEqualOreo() && androidNotificationManager.getNotificationChannel(PushHelper.PUSH_CHANNEL) == null) {
      final NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL, PUSH_DESCRIPTION, android.app.NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription(PUSH_DESCRIPTION);
      channel.enableVibration(true);
      channel.setVibrationPattern(VIBRATION_PATTERN);
      androidNotificationManager.createNotificationChannel(channel);
    }
  }

  private static boolean isVersionAboveOrEqualOreo()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

}
