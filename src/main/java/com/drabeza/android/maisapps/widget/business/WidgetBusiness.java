/*
 * Coordinates the showcase home-screen widgets. When the local store is empty, it seeds it from
 * bundled JSON. It schedules background fetches of widget data and of a blacklist on separate
 * intervals, reports a periodic analytics event per widget, and answers questions about widget ids
 * and card validity. State lives in default SharedPreferences timestamps and flags and in
 * WidgetDAO, and the class keeps no instance fields. After embedded content is stored, both
 * provider classes get a PENDING_REFRESH broadcast.
 */
package com.drabeza.android.maisapps.widget.business;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.JobIntentService;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.dao.WidgetDAO;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.widget.model.SMSEvent;
import com.drabeza.android.maisapps.widget.model.Widget;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.android.maisapps.widget.remote.BlackListFetchingService;
import com.drabeza.android.maisapps.widget.remote.TwoPhaseFetchingWidgetDataService;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProvider2Row;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProvider2RowsFixed;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;
import com.drabeza.maisapps.showcase.widget.WidgetLegacyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class WidgetBusiness {
    /**
     * Asset name passed to Widget.createAppsFromEmbeddedJson by getEmbeddedApps.
     */
    private static final String EMBEDDED_WIDGET_APPS_FILENAME = "contents.json";
    /**
     * Epoch-millis time of the last batch of widget activity events. The default of 0 makes the
     * first check always send.
     */
    private static final String SHARED_PREFS_LAST_ALIVE_EVENT_SENT = "SHARED_PREFS_LAST_ALIVE_EVENT_SENT";
    /**
     * Re-entry guard for loadEmbeddedContent: set before the load starts and cleared in its
     * finally block.
     */
    private static final String SHARED_PREFS_LOADING_EMBEDDED_CONTENT = "SHARED_PREFS_LOADING_EMBEDDED_CONTENT";

    /**
     * 6 hours, which is 21,600,000 ms, between widget data fetches.
     */
    private static final int WIDGET_CHECK_SERVER_INTERVAL_IN_HOURS = 6;
    /**
     * 7 days, which is 604,800,000 ms, between blacklist fetches.
     */
    private static final int WIDGET_CHECK_SERVER_INTERVAL_IN_DAYS = 7;

    /**
     * Written when a fetch is enqueued, not when it finishes, so a fetch that fails is retried
     * only after the next full interval.
     */
    private static final String SHARED_PREFS_WIDGET_LAST_DOWNLOAD_REMOTE_DATA_TIMESTAMP = "SHARED_PREFS_WIDGET_LAST_DOWNLOAD_REMOTE_DATA_TIMESTAMP";
    private static final String SHARED_PREFS_WIDGET_LAST_DOWNLOAD_BLACKLIST_DATA_TIMESTAMP = "SHARED_PREFS_WIDGET_LAST_DOWNLOAD_BLACKLIST_DATA_TIMESTAMP";

    /**
     * Compared by name as strings in sendAliveEvent against the value
     * WidgetLegacyHelper.isLegacyVersion returns.
     */
    public enum WidgetLayoutType {
        SINGLE_ROW, TWO_ROWS, DEFAULT
    };

    /**
     * true picks the resizable ShowcaseWidgetProvider2Row and false picks
     * ShowcaseWidgetProvider2RowsFixed, matching getResizableWidgetIds and getFixedWidgetIds.
     */
    public Class<? extends ShowcaseWidgetProviderBase> getProvider(boolean is2rows) {
        if (is2rows) {
            return ShowcaseWidgetProvider2Row.class;
        } else {
            return ShowcaseWidgetProvider2RowsFixed.class;
        }
    }

    public void loadEmbeddedContent(Context context) {
        // Checks for embedded widget, if the content is not available we should load the embedded assets.
        if (!isContentAvailable() && !isLoadingEmbeddedContent(context)) {
            // apply() updates the in-memory preferences at once, so a second call made during the
            // load sees the flag and returns without loading again.
            saveLoadingEmbeddedContent(context, true);
            try {
                // Fills just the apps, not the cards.
                Widget widget = Widget.createEmbeddedWidgetFromJson(context);
                widget.setTools(this.getEmbeddedApps(context));
                new WidgetDAO().updateWidget(widget);
                // The broadcast comes only after updateWidget, so providers read the stored data.
                // If any step throws, no broadcast is sent and the exception propagates after
                // finally clears the flag.
                sendBroadcastUpdateAllWidgetInstances(context);
            } finally {
                saveLoadingEmbeddedContent(context, false);
            }
        }
    }

    private void saveLoadingEmbeddedContent(Context context, boolean isLoading) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(SHARED_PREFS_LOADING_EMBEDDED_CONTENT, isLoading).apply();
    }

    private boolean isLoadingEmbeddedContent(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(SHARED_PREFS_LOADING_EMBEDDED_CONTENT, false);
    }

    public boolean isContentAvailable() {
        return new WidgetDAO().localDbContainsData();
    }

    public boolean isToolsContentAvailable() {
        return new WidgetDAO().localDbContainsToolsData();
    }

    public ArrayList<ShowcaseItem> getEmbeddedApps(Context context) {
        return Widget.createAppsFromEmbeddedJson(context, EMBEDDED_WIDGET_APPS_FILENAME);
    }

    public void checkRemoteData(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The data and blacklist checks are independent, so one call may enqueue neither, one or
        // both jobs.
        if (shouldCheckServerForNewData(sharedPrefs)) {
            long timestamp = System.currentTimeMillis();
            sharedPrefs.edit().putLong(SHARED_PREFS_WIDGET_LAST_DOWNLOAD_REMOTE_DATA_TIMESTAMP, timestamp).apply();
            // sendAliveEvent has its own 30-day timestamp, so calling it from both branches still
            // sends at most one batch.
            sendAliveEvent(context);

            // The fetch runs in TwoPhaseFetchingWidgetDataService under its fixed JOB_ID, not in
            // this call.
            JobIntentService.enqueueWork(context,
                    TwoPhaseFetchingWidgetDataService.class,
                    TwoPhaseFetchingWidgetDataService.JOB_ID,
                    new Intent(context, TwoPhaseFetchingWidgetDataService.class));
        }

        if (shouldCheckServerForNewBlackListData(sharedPrefs)) {
            long timestamp = System.currentTimeMillis();
            sharedPrefs.edit().putLong(SHARED_PREFS_WIDGET_LAST_DOWNLOAD_BLACKLIST_DATA_TIMESTAMP, timestamp).apply();
            sendAliveEvent(context);

            JobIntentService.enqueueWork(context,
                    BlackListFetchingService.class,
                    BlackListFetchingService.JOB_ID,
                    new Intent(context, BlackListFetchingService.class));
        }
    }

    /**
     * Sends a "Widget activity" event for each widget instance, at most once every 30 days.
     *
     * @param context
     */
    private void sendAliveEvent(Context context) {
        // shouldSendAliveEvent stores the new timestamp as soon as it returns true, so the 30-day
        // window is used up even when there are no legacy ids.
        if (shouldSendAliveEvent(context)) {
            Set<String> legacyIds = new WidgetLegacyHelper().getLegacyIds(context);
            WidgetLegacyHelper widgetLegacyHelper = new WidgetLegacyHelper();
            int buildVersion = Build.VERSION.SDK_INT;
            for (String legacyId : legacyIds) {
                // Send widget activity about one specific legacy id.
                Map<String, String> widgetActivityParameters = new HashMap<String, String>();
                widgetActivityParameters.put("trigger", "update");

                // Integer.valueOf throws NumberFormatException for a non-numeric id, which stops
                // the remaining events.
                int id = Integer.valueOf(legacyId);

                Map<String, String> gridParameters = new HashMap<String, String>();
                // TWO_ROWS maps to gridY 2, DEFAULT to 3 and SINGLE_ROW to 1. Any other value
                // leaves gridY out of the event.
                String gridType = widgetLegacyHelper.isLegacyVersion(id, context).toString();
                if (gridType.equals(WidgetLayoutType.TWO_ROWS.toString())) {
                    gridParameters.put("gridY", "2");
                } else if (gridType.equals(WidgetLayoutType.DEFAULT.toString())) {
                    gridParameters.put("gridY", "3");
                } else if (gridType.equals(WidgetLayoutType.SINGLE_ROW.toString())) {
                    gridParameters.put("gridY", "1");
                }

                // Only works after JellyBean.
                if (buildVersion >= 16) {
                    gridParameters.put("widget_min_height", widgetLegacyHelper.getOptionMinHeight(id, context));
                    gridParameters.put("widget_max_height", widgetLegacyHelper.getOptionMaxHeight(id, context));
                }

                widgetActivityParameters.putAll(gridParameters);
                // Each widget id gets its own event, so three placed widgets produce three
                // trackImmediate calls.
                AnalyticsWrapper.trackImmediate("Widget activity", widgetActivityParameters);
            }
        }
    }

    /**
     * Returns true if it should send an alive event to analytics.
     *
     * @param context
     * @return
     */
    private boolean shouldSendAliveEvent(Context context) {
        long timestamp = System.currentTimeMillis();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTimestamp = sharedPrefs.getLong(SHARED_PREFS_LAST_ALIVE_EVENT_SENT, 0);

        // 30 days is 2,592,000,000 ms and the test is strict. A clock set back before the stored
        // time gives a negative difference and no event until it passes that time again.
        if (timestamp - lastTimestamp > TimeUnit.DAYS.toMillis(30)) {
            // Send alive once per month.
            sharedPrefs.edit().putLong(SHARED_PREFS_LAST_ALIVE_EVENT_SENT, timestamp).apply();
            return true;
        }

        return false;
    }

    private boolean shouldCheckServerForNewData(SharedPreferences sharedPrefs) {
        // We'll check for new data every WIDGET_CHECK_SERVER_INTEVAL_IN_HOURS hours.
        long lastTimestamp = sharedPrefs.getLong(SHARED_PREFS_WIDGET_LAST_DOWNLOAD_REMOTE_DATA_TIMESTAMP, 0);

        // With the default 0 the first call always passes. For example, after a fetch at 09:00 the
        // next one is allowed only after 15:00.
        if (System.currentTimeMillis() - lastTimestamp > TimeUnit.HOURS.toMillis(WIDGET_CHECK_SERVER_INTERVAL_IN_HOURS)) {
            return true;
        }

        return false;
    }

    private boolean shouldCheckServerForNewBlackListData(SharedPreferences sharedPrefs) {
        // We'll check for black list new data every WIDGET_CHECK_SERVER_INTEVAL_IN_DAYS days.
        long lastTimestamp = sharedPrefs.getLong(SHARED_PREFS_WIDGET_LAST_DOWNLOAD_BLACKLIST_DATA_TIMESTAMP, 0);

        // Same rule as the data check, over 7 days. The default 0 makes the first check fetch.
        if (System.currentTimeMillis() - lastTimestamp > TimeUnit.DAYS.toMillis(WIDGET_CHECK_SERVER_INTERVAL_IN_DAYS)) {
            return true;
        }

        return false;
    }

    /**
     * Checks whether some WidgetContent should be shown when alternative data has been defined.
     * 
     * @param cardContent
     *            The card content to show.
     * @return True if the card should be shown.
     */
    public boolean showWidgetContent(WidgetContent cardContent) {
        // The card is hidden only when both keys exist, package is non-null and showIfInstalled is
        // the string 0 while that package is installed. A value of 1, a missing key or an
        // uninstalled package keeps it shown.
        if (cardContent.content().containsKey("showIfInstalled") && cardContent.content().containsKey("package")) {
            String packageToInspect = (String) cardContent.content().get("package");
            if (packageToInspect != null) {
                String showCardParam = (String) cardContent.content().get("showIfInstalled");
                if (showCardParam != null && showCardParam.equalsIgnoreCase("0") && isPackageInstalled(packageToInspect)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gets a string from a map.
     * 
     * @param field
     *            The field to retrieve.
     * @param map
     *            The map to use.
     * @return The value.
     */
    public String getStringFieldFromMap(String field, Map map) {
        // Never returns null: a null map, a missing key or a null value gives an empty string. A
        // non-String value throws ClassCastException at the cast.
        return (map == null || map.get(field) == null) ? "" : (String) map.get(field);
    }

    /**
     * Retrieves the widget id collection.
     * 
     * @return The widget id collection.
     */
    public Set<String> getWidgetIds(Context context) {
        int[] twoRowWidgetIds = getResizableWidgetIds(context);
        int[] defaultWidgetIds = getFixedWidgetIds(context);
        // A string set drops an id that appears under both providers and keeps no order.
        Set<String> ids = new HashSet<>();
        for (int id : twoRowWidgetIds) {
            ids.add(Integer.toString(id));
        }
        for (int id : defaultWidgetIds) {
            ids.add(Integer.toString(id));
        }
        return ids;
    }

    public int[] getAllWidgetIds(Context context) {
        int[] velhaWidgetIds = getFixedWidgetIds(context);
        int[] twoRowWidgetIds = getResizableWidgetIds(context);
        // Fixed ids come first, then resizable ones. For example, fixed [3, 7] and resizable [9]
        // give [3, 7, 9], and duplicates are not removed.
        int[] allWidgetIds = new int[velhaWidgetIds.length + twoRowWidgetIds.length];
        System.arraycopy(velhaWidgetIds, 0, allWidgetIds, 0, velhaWidgetIds.length);
        System.arraycopy(twoRowWidgetIds, 0, allWidgetIds, velhaWidgetIds.length, twoRowWidgetIds.length);
        return allWidgetIds;

    }

    public int[] getFixedWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, ShowcaseWidgetProvider2RowsFixed.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(widget);
        return widgetIds;
    }

    public int[] getResizableWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget = new ComponentName(context, ShowcaseWidgetProvider2Row.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(widget);
        return widgetIds;
    }

    public void sendBroadcastUpdateAllWidgetInstances(Context context) {
        // Explicit component intents reach each provider directly. PENDING_REFRESH is the same
        // action that WidgetCardAlarmManager schedules.
        Intent updateWidgets = new Intent(context, ShowcaseWidgetProvider2RowsFixed.class);
        updateWidgets.setAction("PENDING_REFRESH");
        context.sendBroadcast(updateWidgets);

        updateWidgets = new Intent(context, ShowcaseWidgetProvider2Row.class);
        updateWidgets.setAction("PENDING_REFRESH");
        context.sendBroadcast(updateWidgets);
    }

    private boolean isPackageInstalled(String packageToInspect) {
        return new DataBusiness().isInstalled(packageToInspect);
    }

    public boolean contentExpired(Long contentExpiresAt) {
        // Compares with the current epoch millis. A time equal to now is not expired yet, and a
        // null argument throws NullPointerException when unboxed.
        return System.currentTimeMillis() > contentExpiresAt;
    }

    public boolean isWidgetUpdated(long updatedAt) {
        WidgetDAO dao = new WidgetDAO();
        // Needs exact equality with the stored last-update time. Any other value, older or newer,
        // counts as not updated.
        return updatedAt == dao.getWidgetLastUpdate();
    }

    public boolean listContainsValidCard(ArrayList<WidgetContent> contents) {
        boolean hasValidCard = false;
        // Stops at the first SUGGESTION or URL card. An empty list, or one holding only null or
        // other types, returns false.
        for (WidgetContent content : contents) {
            if (content.type() != null && (content.type().equals(WidgetContent.Type.SUGGESTION.toString())
                    || content.type().equals(WidgetContent.Type.URL.toString()))) {
                hasValidCard = true;
                break;
            }
        }
        return hasValidCard;
    }

    public boolean isValidRechargeCard(SMSEvent event) {
        // Type, action and content are required, and an empty type or action counts as missing.
        return !TextUtils.isEmpty(event.type()) && !TextUtils.isEmpty(event.action())
                && event.content() != null;
    }

    public boolean isValidCard(WidgetContent card) {
        // Both the banner and icon URLs must pass URLUtil.isValidUrl, which rejects null and empty
        // strings. The type is only checked for null.
        return card.type() != null
                && URLUtil.isValidUrl(card.bannerUrl()) && URLUtil.isValidUrl(card.iconUrl());
    }


}
