/*
 * Handles a push that points at a remote showcase entry: processPayload fetches the entry by its
 * id, builds a PushInformationLink from the payload and, unless the target app check says
 * otherwise, shows a notification. showNotification picks one of three routes by the item's kind
 * (a URL, a single app, or a collection or other item), saves matching notification records and
 * builds a back stack to the right activity. mFailures collects loading problems for the instance
 * and is passed to PushUrl, to PushHelper.createNotification and to event tracking. When the entry
 * cannot be loaded, the whole payload is handed to PushUrl instead.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.AppDetailsActivity;
import com.drabeza.android.maisapps.activity.CategoriesDetailActivity;
import com.drabeza.android.maisapps.activity.URLHelperActivity;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;
import com.drabeza.android.maisapps.util.ErrorLogger;
import com.drabeza.android.maisappscore.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushLink implements PushBehaviour {

    private static final String TAG = PushLink.class.getSimpleName();
    private Context mContext;
    /**
     * Failure descriptions keyed by name, shared by every call on this instance; nothing here
     * clears it, so entries from one payload carry into the next if the instance is reused.
     */
    private Map<String, String> mFailures;

    /**
     * Used as both the PendingIntent request code and the notification id on every route, so a new
     * link push replaces the last one.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 500;

    /**
     * Keys under which the URL route stores its data in the saved notification's parameter map.
     */
    public static final String URL_METADATA_URL = "EXTRA_URLHELPER_URL";
    public static final String URL_METADATA_TRACKING_MAP = "EXTRA_URLHELPER_TRACKING_MAP";
    public static final String URL_METADATA_METADATA = "EXTRA_URLHELPER_METADATA";
    public static final String URL_METADATA_ORIGIN = "EXTRA_URLHELPER_ORIGIN";
    public static final String URL_METADATA_ORIGIN_PUSH = "EXTRA_URLHELPER_ORIGIN_PUSH";
    public static final String URL_METADATA_NAME = "EXTRA_URLHELPER_NAME";

    public PushLink(Context context) {
        mContext = context;
        mFailures = new HashMap<>();
    }

    @Override
    public PushInformation processPayload(JSONObject jsonObject) {
        try {
            // Any exception in this method, whether from reading fields, fetching the entry or
            // showing the notification, is logged by the catch below and makes the result null.
            String entryId = PushHelper.getFieldAsString(jsonObject, "entryId", null);
            MaisAppsClientAPI api = MaisAppsClientAPI.getInstance(mContext);
            CDAArray items = api.fetchLinkById(entryId);
            ShowcaseItem item = null;
            // Only the first entry of the result is used; a null or empty result leaves item null.
            if (items != null && !items.getItems().isEmpty()) {
                CDAEntry entry = (CDAEntry) items.getItems().get(0);
                item = ShowcaseItem.fromRemoteData(new RemoteShowcaseItemData(entry));
            }
            // Falls back to handling the payload as a plain URL push, passing the shared failure
            // map so the CONTENTFUL error goes along with it.
            if (item == null) {
                mFailures.put("loading_error", PushLoadingError.CONTENTFUL.getDescription());
                return new PushUrl(mContext, mFailures).processPayload(jsonObject);
            }
            String message = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.MESSAGE.value, null);
            String title = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.ALERT.value, null);
            String ticker = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.TICKER.value, null);
            String bigMessage = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.BIG_MESSAGE.value, null);
            String imgUrl = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.IMG_URL.value, null);
            String bigPictureUrl = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.BIG_PICTURE_URL.value, null);
            String target = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.TARGET.value, null);
            String appNotification = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.APP_NOTIFICATION.value, null);
            String pid = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.PID.value, null);
            String name = PushHelper.getFieldAsString(jsonObject, PushInformationLink.FieldsContract.NAME.value, null);
            // Only appId gets an empty-string default instead of null; it is used only for the
            // package id record below.
            String appId = PushHelper.getFieldAsString(jsonObject,
                    PushInformationLink.FieldsContract.APP_ID.value, "");

            PushInformationLink information = new PushInformationLink();
            information.entryId = entryId;
            information.showcaseItem = item;
            information.message = message;
            information.title = title;
            information.ticker = ticker;
            information.imageUrl = imgUrl;
            information.bigMessage = bigMessage;
            information.bigPictureUrl = bigPictureUrl;
            information.type = appNotification;
            information.pid = pid;
            information.name = name;
            // Collections skip the package check; for any other item with a known package,
            // shouldShowNotification decides, and a false answer returns the filled information
            // without saving the package id or showing anything.
            if (!(item instanceof Collection)) {
                String packageName = getPackageFromShowcaseItem(item);
                if (packageName != null && !PushHelper.shouldShowNotification(mContext, packageName, target)) {
                    return information;
                }
            }
            // Saved only when a notification is about to be shown.
            new PushPackageIdDAO().savePushPackageId(appId, pid);
            showNotification(information);
            return information;
        } catch (Exception e) {
            Log.e(TAG, "Error processing push", e);
            return null;
        }
    }

    @Override
    public void showNotification(PushInformation pushInfo) {
        // With notifications disabled this does nothing at all, so no notification records are
        // saved either.
        if (MaisAppsApplication.getInstance().isNotificationEnabled()) {
            PushInformationLink pushInformationLink = (PushInformationLink) pushInfo;
            PendingIntent pendingIntent;
            ShowcaseItem showcaseItem = pushInformationLink.showcaseItem;
            // The URL route needs both a Url item and a non-empty url; a Url item with an empty
            // url falls through to the final branch.
            if (showcaseItem instanceof Url && !TextUtils.isEmpty(((Url) showcaseItem).url)) {
                Url url = (Url) showcaseItem;
                HashMap<String, String> trackingMap = new HashMap<>();
                trackingMap.put("_pid", pushInfo.pid);
                String name = pushInformationLink.name;
                // Example: a payload with name "" and alert "Sale" is tracked under name "Sale".
                if (TextUtils.isEmpty(name)) {
                    name = pushInformationLink.title;
                }
                trackingMap.put("name", name);
                trackingMap.put("type", pushInformationLink.type);
                // The item's metadata is turned into a string and parsed back by Gson as a
                // String-to-String map, which the stored parameters and the intent both carry.
                HashMap<String, String> metadata = new Gson().fromJson(showcaseItem.metadata.toString(),
                        new TypeToken<HashMap<String, String>>() {}.getType());
                Map<String, Object> urlHelperParams = new HashMap<>();
                urlHelperParams.put(PushLink.URL_METADATA_TRACKING_MAP, trackingMap);
                urlHelperParams.put(PushLink.URL_METADATA_URL, url.url);
                urlHelperParams.put(PushLink.URL_METADATA_METADATA, metadata);
                urlHelperParams.put(PushLink.URL_METADATA_ORIGIN, "push");
                urlHelperParams.put(PushLink.URL_METADATA_NAME, showcaseItem.externalName);
                urlHelperParams.put(PushLink.URL_METADATA_ORIGIN_PUSH, true);
                urlHelperParams.put("type", 1);
                NotificationDAO notificationDAO = new NotificationDAO();
                try {
                    // The image URL is URL-decoded before it is stored, and null stays null;
                    // parent -1L makes this a top-level record, while collection apps get a real
                    // parent id.
                    NotificationEntity notificationEntity = new NotificationItem(pushInformationLink.bigMessage,
                            pushInformationLink.imageUrl == null ? null : URLDecoder.decode(pushInformationLink.imageUrl, "utf-8"),
                            new Date(), urlHelperParams, 4, -1L, true, pushInformationLink.pid).toEntity();
                    notificationDAO.save(notificationEntity, false);
                    // Read after save, so the id the save produced is what later goes into the
                    // intent and links a tap to this record.
                    pushInformationLink.notificationId = notificationEntity.id;
                } catch (UnsupportedEncodingException e) {
                    // If decoding fails, nothing is saved and notificationId keeps whatever value
                    // it already had.
                    Log.e(TAG, "UnsupportedEncodingException UTF-8");
                }
                Intent intent = URLHelperActivity.createPushLinkIntent(mContext, url.url, showcaseItem.externalName,
                        metadata, trackingMap, pushInformationLink.notificationId);
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(mContext);
                taskStackBuilder.addParentStack(URLHelperActivity.class);
                taskStackBuilder.addNextIntent(intent);
                // FLAG_CANCEL_CURRENT discards any existing PendingIntent for request code 500 and
                // creates a new one, so older holders of it can no longer fire; the other routes
                // update the extras in place instead.
                pendingIntent = taskStackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
            } else if (showcaseItem instanceof App) {
                App app = (App) showcaseItem;
                // The app gets a top-level record (parent -1L), and its id, or -1L if saving
                // failed, travels with the intent.
                pushInformationLink.notificationId = saveAppRecord(app, pushInformationLink, -1L);
                Intent intent = new Intent(mContext, AppDetailsActivity.class);
                intent.putExtra("EXTRA_APP", app);
                intent.putExtra("_pid", pushInformationLink.pid);
                intent.putExtra("EXTRA_NOTIFICATION_ID", pushInformationLink.notificationId);
                intent.putExtra("EXTRA_ORIGIN_PUSH", true);

                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(mContext);
                taskStackBuilder.addParentStack(AppDetailsActivity.class);
                taskStackBuilder.addNextIntent(intent);
                pendingIntent = taskStackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Map<String, Object> urlHelperParams = new HashMap<>();
                urlHelperParams.put("type", 3);
                urlHelperParams.put("_pid", pushInformationLink.pid);
                urlHelperParams.put("extra_title", showcaseItem.externalName);
                String ids = "error_undefined_ids";

                NotificationDAO notificationDAO = new NotificationDAO();
                // Unlike the other routes, this one stores the image URL without decoding it.
                NotificationEntity notificationEntity = new NotificationItem(pushInformationLink.bigMessage, pushInformationLink.imageUrl,
                        new Date(), urlHelperParams, 4,
                        -1L, true, pushInformationLink.pid).toEntity();
                notificationDAO.save(notificationEntity, false);
                pushInformationLink.notificationId = notificationEntity.id;
                // Each app in the collection is stored as a child record whose parent is the
                // collection's notification id; for example, a collection saved as id 7 with three
                // apps yields three records with parent 7.
                if (showcaseItem instanceof Collection) {
                    Collection collection = (Collection) showcaseItem;
                    if (collection.apps != null) {
                        for (App app : collection.apps) {
                            saveAppRecord(app, pushInformationLink, pushInformationLink.notificationId);
                        }
                    }
                }
                // EXTRA_ID joins the package names, each followed by a slash: apps "a.x" and "b.y"
                // give "a.x/b.y/", a null or empty app list gives "", and a non-collection item
                // keeps "error_undefined_ids".
                if (showcaseItem instanceof Collection) {
                    StringBuilder idsBuilder = new StringBuilder();
                    if (((Collection) showcaseItem).apps != null) {
                        for (App app : ((Collection)showcaseItem).apps) {
                            idsBuilder.append(app.packageName).append("/");
                        }
                    }
                    ids = idsBuilder.toString();
                } else {
                    ErrorLogger.log(TAG, "showcaseItem is not an instance of collection");
                }
                Intent intent = new Intent(mContext, CategoriesDetailActivity.class);
                intent.putExtra("origin_push", true);
                intent.putExtra("extra_title", showcaseItem.externalName);
                // The apps list goes in as a Serializable for collections, and as null otherwise.
                intent.putExtra("extra_apps", pushInformationLink.showcaseItem instanceof Collection
                        ? (Serializable) ((Collection) pushInformationLink.showcaseItem).apps : null);
                intent.putExtra("EXTRA_NOTIFICATION_ID", pushInformationLink.notificationId);
                intent.putExtra("_pid", pushInformationLink.pid);
                intent.putExtra("EXTRA_NAME", pushInformationLink.name);
                intent.putExtra("EXTRA_TYPE", pushInformationLink.type);
                intent.putExtra("EXTRA_ID", ids);

                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(mContext);
                taskStackBuilder.addParentStack(CategoriesDetailActivity.class);
                taskStackBuilder.addNextIntent(intent);
                pendingIntent = taskStackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The shared failure map is handed to notification building and then to tracking, so
            // failures recorded in it are reported with the "Push Shown" event.
            Notification notification = PushHelper.createNotification(pushInformationLink, R.drawable.ic_push, mContext,
                    pendingIntent, NOTIFICATION_REQUEST_CODE, mFailures);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created before posting, and cancel followed by notify under code 500
            // replaces any earlier link notification.
            PushHelper.createNotificationChannel(notificationManager);
            notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
            PushHelper.trackPushEvent("Push Shown", pushInformationLink, mFailures);
        }
    }

    /**
     * Returns an App's packageName when it is set; otherwise, for any item, the "package" metadata
     * value, or null when there is no metadata, in which case the caller shows the notification
     * without the check.
     */
    private String getPackageFromShowcaseItem(ShowcaseItem item) {
        if (item instanceof App) {
            App appItem = (App) item;
            if (appItem.packageName != null) {
                return appItem.packageName;
            }
        }

        if (item.metadata != null) {
            return item.metadata.get("package");
        }

        return null;
    }

    /**
     * Stores one app as a notification record with type 3 extras and its decoded icon URL under
     * the given parent, returning the saved record id, or -1L if decoding fails.
     */
    private long saveAppRecord(App app, PushInformationLink information, long parentId) {
        Map<String, Object> appExtra = new HashMap<>();
        appExtra.put("type", 3);
        appExtra.put("_pid", information.pid);
        appExtra.put("apkUrl", app.apkUrl);
        appExtra.put("name", app.name);
        appExtra.put("developer", app.developer);
        appExtra.put("versionDate", app.versionDate.getTime());
        appExtra.put("category", app.category);
        appExtra.put("iconUrl", app.iconUrl);
        appExtra.put("screenShots", app.screenshots);
        appExtra.put("showOnClub", app.showOnClub);
        appExtra.put("packageName", app.packageName);
        appExtra.put("price", app.price);
        appExtra.put("versionDate", app.versionDate);
        appExtra.put("description", app.description);
        appExtra.put("isFree", app.isFree);
        appExtra.put("showIfInstalled", true);
        appExtra.put("showOnClub", false);

        NotificationDAO notificationDAO = new NotificationDAO();
        try {
            NotificationEntity notificationEntity = new NotificationItem(information.bigMessage, URLDecoder.decode(app.iconUrl, "utf-8"),
                    new Date(), appExtra, 4, parentId, true, information.pid).toEntity();
            notificationDAO.save(notificationEntity, false);
            return notificationEntity.id;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException UTF-8");
        }
        return -1L;
    }

}
