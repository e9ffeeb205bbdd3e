package com.drabeza.android.maisapps;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.contentful.java.cda.ResourceUtils;
import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.asynctask.FetchVitrineDataFromLocalPersistenceTask;
import com.drabeza.android.maisapps.asynctask.FetchVitrineDataFromRemoteServiceTask;
import com.drabeza.android.maisapps.beans.VitrineLink;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;
import com.drabeza.android.maisapps.data.database.AppNewDatabase;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.helper.DataHelper;
import com.drabeza.android.maisapps.receivers.ConnectivityChangeReceiver;
import com.drabeza.android.maisapps.receivers.PackageAddedReceiver;
import com.drabeza.android.maisapps.receivers.PackageRemovedReceiver;
import com.drabeza.android.maisapps.receivers.PackageUpdatedReceiver;
import com.drabeza.android.maisapps.services.MaisAppsGCMIntentService;
import com.drabeza.android.maisapps.tracking.base.EventTracker;
import com.drabeza.android.maisapps.util.AdvertisingIdTask;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.util.DownloadUtil;
import com.drabeza.android.maisapps.util.NotificationPermissionTracker;
import com.drabeza.android.maisapps.util.RetrieveApplicationsInfo;
import com.drabeza.android.maisappscore.R;
import com.drabeza.maisapps.showcase.AppSettings;
import com.drabeza.maisapps.showcase.DiskCacheManager;
import com.drabeza.maisapps.showcase.widget.FeedUpdateService;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.ContentResolverNotifier;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaisAppsApplication extends Application {

	private static final String TAG = MaisAppsApplication.class.getSimpleName();
	public static final String CONTENT_AUTHORITY = "com.drabeza.android.movileapps";
	private static final String KIWI_INSTALL_ORIGIN = "install_app_origin";

	private static final String PREFS_HAS_SUBSCRIPTION = "PREFS_HAS_SUBSCRIPTION";
	private static final String PREFS_SYS_PHONE_NUMBER = "PREFS_SYS_PHONE_NUMBER";
	private static final String PREFS_NOTIFICATION_STATE = "PREFS_NOTIFICATION_STATE";
	private static final String PREFS_IS_MIGRATING_VERSION = "PREFS_IS_MIGRATING_VERSION";
	
	private static final String PKG_SCHEME = "package";
	
	private static final String PREFS_VITRINE_LAST_UPDATE = "PREFS_VITRINE_LAST_UPDATE";
	private static final String PREFS_LOCAL_DATABASE_VERSION = "PREFS_LOCAL_DATABASE_VERSION";
	private static final String PREFS_FINISHED_DOWNLOADING_ALL_CATEGORIES = "PREFS_FINISHED_DOWNLOADING_ALL_CATEGORIES";
	private static final String PREFS_SHOULD_CHECK_FOR_REMOTE_UPDATE = "PREFS_SHOULD_CHECK_FOR_REMOTE_UPDATE";
	private static final String PREFS_WIDGET_LAST_UPDATE = "PREFS_WIDGET_LAST_UPDATE";

	public final static List<String> INSTALLED_APPS_CACHE = new ArrayList<>();
	public final static Map<String, String> ALL_CATEGORIES = new HashMap<>();

	/**
	 * The total number of attempts, including the first.
	 */
	private static final int DOWNLOAD_SHOWCASE_WIDGET_FEED_MAX_TRIES = 3;

	/**
	 * Holds "xhdpi" until onCreate replaces it with the device value.
	 */
	public static String displayMetricsString = "xhdpi";
	private static Context context;


	private final PackageAddedReceiver packageAddedReceiver = new PackageAddedReceiver();
	private final PackageUpdatedReceiver packageUpdatedReceiver = new PackageUpdatedReceiver();
	private final PackageRemovedReceiver packageRemovedReceiver = new PackageRemovedReceiver();



	public static MaisAppsApplication getInstance(Activity activity){
		return (MaisAppsApplication) activity.getApplication();
	}

	public static MaisAppsApplication getInstance(Service service){
		return (MaisAppsApplication) service.getApplication();
	}

	public static MaisAppsApplication getInstance(){
		// Returns null until onCreate has set context.
		return (MaisAppsApplication) context;
	}
	
	private NotificationPermissionTracker notificationPermissionTracker;
	
	private AlarmManager widgetAlarmManager;

	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set first: getInstance(), isNotificationEnabled() and the notification tracker
		// all read this static field.
		context = getApplicationContext();

		Fabric.with(this, new Crashlytics());

		EventTracker.init(this);
		displayMetricsString = AndroidHelper.getDisplayMetricsString(this);
		INSTALLED_APPS_CACHE.addAll(RetrieveApplicationsInfo.getAllPackagesList(this));
		// DBFlow is initialised before the steps that follow, which may touch the database.
		initDbFlow();
		initialize();
		DownloadUtil.checkForOldDownloads();
		initConnectivityChangeReceiver();
		initAdvertisingId();
		// Must run before line 145, which uses the field it creates.
		initNotificationPermissionTracker();
		notificationPermissionTracker.trackSystemNotificationState();

		//Register receiver to track application installs
		// Starting from API 26 action ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REPLACED should be catch at runtime
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerPackageAddedBroadcastReceivers();
		}

	}


	private void registerPackageAddedBroadcastReceivers() {

		IntentFilter packageInstalledIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a "package:" data URI, so a filter without this scheme matches
		// none of them.
		packageInstalledIntentFilter.addDataScheme(PKG_SCHEME);
		registerReceiver(packageAddedReceiver, packageInstalledIntentFilter);


		IntentFilter packageReplacedIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
		packageReplacedIntentFilter.addDataScheme(PKG_SCHEME);
		registerReceiver(packageUpdatedReceiver, packageReplacedIntentFilter);


		IntentFilter packageRemovedIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		packageRemovedIntentFilter.addDataScheme(PKG_SCHEME);
		registerReceiver(packageRemovedReceiver, packageRemovedIntentFilter);
	}



	private void initAdvertisingId() {

		new AdvertisingIdTask(this, new AdvertisingIdTask.Observer() {

            @Override
            public void onSuccess(String advertisingId) {

                // Stays at its previous value, null unless set elsewhere, until the asynchronous
                // task succeeds.
                MaisAppsGCMIntentService.advertisingId = advertisingId;
            }

            @Override
            public void onError(Exception e) {

                Log.e(TAG, "Error getting advertising Id" , e);
            }
        }).execute();
	}

    private void initDbFlow() {

        FlowManager.init(new FlowConfig.Builder(getApplicationContext())
                .addDatabaseConfig(new DatabaseConfig.Builder(AppNewDatabase.class)
                        .modelNotifier(new ContentResolverNotifier(CONTENT_AUTHORITY))
                        .build())
                .build());

        FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);
        // Opening the writable database here creates or upgrades it during startup.
        FlowManager.getDatabase("maisapps_db").getWritableDatabase();
    }

	private void initConnectivityChangeReceiver() {
		// Registered on the application for the life of the process, and never unregistered here.
		registerReceiver(new ConnectivityChangeReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void initNotificationPermissionTracker() {
		notificationPermissionTracker = new NotificationPermissionTracker(context);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
		// loaded.
		MultiDex.install(this);
	}

	public void onResumeFacebookActivateApp() {
		AppEventsLogger.activateApp(this, getString(R.string.fb_app_id_prod));

		if (getResources().getBoolean(R.bool.isDebuggable)) {
			FacebookSdk.setIsDebugEnabled(true);
			FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		}
	}

	public void setHasSubscription(boolean hasSubscription) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean(PREFS_HAS_SUBSCRIPTION, hasSubscription);
		// commit() writes synchronously and blocks the calling thread until the preferences are on
		// disk.
		editor.commit();
	}

	public boolean hasSubscription() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREFS_HAS_SUBSCRIPTION, false);
	}

	public String getSysPhoneNumber() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(PREFS_SYS_PHONE_NUMBER, null);
	}

	private Typeface fontLight;
	private Typeface fontMedium;

	public Typeface getFontLight() {
		// Created once, then reused from the field.
		if (fontLight == null)
			fontLight = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_light));
		return fontLight;
	}

	public Typeface getFontMedium() {
		if (fontMedium == null)
			fontMedium = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_medium));
		return fontMedium;
	}

	public boolean isNotificationEnabled() {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Notifications count as enabled until a value is stored.
		return sharedPreferences.getBoolean(PREFS_NOTIFICATION_STATE, true);
	}

	public synchronized void persistAppsClubContent(CDAArray result) throws IOException {
		File file = new File(getFilesDir(), "appsClubContent.ser");
		// The old file is deleted before saving, so a failed save leaves no file, and the matching
		// loader then returns null.
		if (file.exists()) file.delete();
		ResourceUtils.saveResourceToFile(result, file);
	}

	public CDAArray loadAppsClubContent() throws IOException, ClassNotFoundException {
		File file = new File(getFilesDir(), "appsClubContent.ser");
		if (!file.exists()) return null;
		return (CDAArray) ResourceUtils.readResourceFromFile(file);
	}

	public synchronized void persistShowcaseWidgetContent(CDAArray result) throws IOException {
		File file = new File(getFilesDir(), "showcaseWidgetContent.ser");
		if (file.exists()) file.delete();
		ResourceUtils.saveResourceToFile(result, file);
	}

	public CDAArray loadShowcaseWidgetContent() throws IOException, ClassNotFoundException {
		File file = new File(getFilesDir(), "showcaseWidgetContent.ser");
		if (!file.exists()) return null;
		return (CDAArray) ResourceUtils.readResourceFromFile(file);
	}

	public synchronized void persistVitrineContent(CDAArray result) throws IOException {
		File file = new File(getFilesDir(), "vitrineContent.ser");
		if (file.exists()) file.delete();
		ResourceUtils.saveResourceToFile(result, file);
		// Only the first item's sys "updatedAt" is recorded, and only when the array has items.
		// The cast assumes that value is a String.
		if (result != null && result.getItems() != null && result.getTotal() > 0) {
			saveVitrineLastUpdate((String) ((CDAResource) result.getItems().get(0)).getSys().get("updatedAt"));
		}
	}

	/**
	 * Any exception while checking reports the file as missing.
	 */
	public boolean existsVitrineContentFile(){
		try {
			File file = new File(getFilesDir(), "vitrineContent.ser");
			return file.exists();
		} catch (Exception e){
			return false;
		}
	}


	public CDAArray loadVitrineContent() throws IOException, ClassNotFoundException {
		File file = new File(getFilesDir(), "vitrineContent.ser");
		if (!file.exists()) return null;
		return (CDAArray) ResourceUtils.readResourceFromFile(file);
	}

	public CDAArray loadCategoryContent(String category) throws IOException, ClassNotFoundException {
		// A null category reads "categoryContent.ser"; for example, "games" reads
		// "categoryContent_games.ser".
		String fileName = category != null ? "categoryContent_" + category + ".ser" : "categoryContent.ser";
		File file = new File(getFilesDir(), fileName);
		if (!file.exists()) return null;
		return (CDAArray) ResourceUtils.readResourceFromFile(file);
	}

	public long vitrineContentCacheAgeMillis() {
		String loadedMillis = DataHelper.load(DataHelper.Key.APP_LOADED_MILLIS, this);
		if (loadedMillis == null) {
			loadedMillis = "0";
		}
		// With no stored load time the age equals the current epoch millis, so the content looks
		// very old. A non-numeric stored value throws NumberFormatException.
		return System.currentTimeMillis() - Long.valueOf(loadedMillis);
	}

	public void addDownloadInfo(long enqueueId, String packageName, String origin) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// Both directions are stored, id to package and package to id, so either side can be
		// looked up.
		editor.putString("downloadId:"+enqueueId, packageName);
		editor.putLong("downloadId:"+packageName, enqueueId);
		editor.putString("downloadOrigin:"+enqueueId, origin);
		editor.commit();
	}

	public void removeDownloadInfo(long enqueueId) {
		// Removal needs the package name; for an unknown id nothing is removed.
		String packageName = getPackageFromDownloadId(enqueueId);
		if (packageName != null) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.remove("downloadId:" + enqueueId);
			editor.remove("downloadId:" + packageName);
			editor.commit();
		}
	}

	public String getOriginFromDownloadId(long enqueueId) {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("downloadOrigin:"+enqueueId, null);
	}

	public String getPackageFromDownloadId(long enqueueId) {
		return PreferenceManager.getDefaultSharedPreferences(this).getString("downloadId:"+enqueueId, null);
	}

	public long getDownloadIdFromPackage(String packageName) {
		// 0 when no download is recorded for the package.
		return PreferenceManager.getDefaultSharedPreferences(this).getLong("downloadId:"+packageName, 0L);
	}

	public boolean fetchNewShowcaseWidgetData() {
		AppSettings appSettings = AppSettings.getInstance(this); // control expiration
		String lastUpdated = appSettings.read(AppSettings.Key.LAST_UPDATED);
		CDAArray result = null;
		try {
			result = loadShowcaseWidgetContent();
		} catch ( Exception e) {
			Log.e(TAG, "fetchNewShowcaseWidgetData", e);
		}

		if (checkIsMigratingVersion() || result == null || shouldUpdateShowcaseWidget(lastUpdated)) {
			// fetch remote content
			if (AndroidUtil.hasConection(context)) {
				result = MaisAppsClientAPI.getInstance(this).fetchShowcaseWidgetContent();
			}
		} else {
			// no need to update
			return true;
		}

		if (result != null && result.getItems().size() > 0) {
			try {

				String basePath = getString(R.string.cda_external_asset_url_prefix);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				final CDAEntry feed = (CDAEntry) result.getItems().get(0);
				final ArrayList<VitrineLink> links = new ArrayList<>();
				// The first entry's "links" field is assumed to be a list of entries. If it is
				// missing or of another type, the exception is caught below and the method returns
				// false.
				for (CDAResource item : (ArrayList<CDAResource>) feed.getFields().get("links")) {
					// Every icon is requested at 48x48, scaled by the screen density.
					links.add(new VitrineLink((CDAEntry)item, basePath, dm.density, 48f, 48f));
				}
				// Content is persisted, and LAST_UPDATED written, only after every image is in the
				// disk cache. An empty links list returns false and leaves the old file and
				// timestamp untouched.
				if (!links.isEmpty() && downloadShowcaseWidgetFeed(links) ) {
					// Ensure downloaded correctly

					persistShowcaseWidgetContent(result);
					appSettings.write(AppSettings.Key.LAST_UPDATED, Long.toString(System.currentTimeMillis()));
					Intent i = new Intent("com.drabeza.maisapps.BROADCAST_ACTION_COMPLETED");
					sendBroadcast(i);
					return true;

				} else {
					return false;
				}


			} catch ( Exception e) {
				Log.e(TAG, "Error parsing/persisting showcase widget content", e);
				return false;
			}
		}
		return false;
	}

	public void fetchDraftShowcaseWidgetData() {
		CDAArray result = MaisAppsClientAPI.getInstance(this).fetchDraftShowcaseWidgetContent();
		if (result != null && result.getItems().size() > 0) {
			try {

				String basePath = getString(R.string.cda_external_asset_url_prefix);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				final CDAEntry feed = (CDAEntry) result.getItems().get(0);
				final ArrayList<VitrineLink> links = new ArrayList<>();
				for (CDAResource item : (ArrayList<CDAResource>) feed.getFields().get("links")) {
					links.add(new VitrineLink((CDAEntry)item, basePath, dm.density, 48f, 48f));
				}
				// An empty links list or a failed image download returns without an exception and
				// persists nothing.
				if (!links.isEmpty() && downloadShowcaseWidgetFeed(links) ) {

					persistShowcaseWidgetContent(result);
					Intent i = new Intent("com.drabeza.maisapps.BROADCAST_ACTION_COMPLETED");
					sendBroadcast(i);
				}

			} catch ( Exception e) {
				// Any parsing, download or persist error is rethrown as a RuntimeException
				// carrying the result's string.
				throw new RuntimeException("Request failed [" + result +"]");
			}
		} else {
			throw new RuntimeException("Request failed. Response is null");
		}
	}

	private boolean shouldUpdateShowcaseWidget(String lastUpdated) {
		if (lastUpdated == null) return true;
		long delta = System.currentTimeMillis() - Long.parseLong(lastUpdated);
		// If lastUpdated is in the future, delta is not positive and no update happens. toMinutes
		// truncates: with a setting of "60", a 60 min 59 s gap gives 60, which is not greater than
		// 60, so 61 minutes is the first that updates. A non-numeric lastUpdated or setting throws
		// NumberFormatException.
		if (delta > 0) {
			String cacheMinutes = getResources().getString(R.string.cfg_content_cache_minutes);
			if (TimeUnit.MILLISECONDS.toMinutes(delta) > Long.parseLong(cacheMinutes)) {
				return true;
			}
		}
		return false;
	}


	private boolean downloadShowcaseWidgetFeed(List<VitrineLink> appVitrineItemLinks) {
		return downloadShowcaseWidgetFeed(appVitrineItemLinks, 0);
	}

	private boolean downloadShowcaseWidgetFeed(List<VitrineLink> appVitrineItemLinks, int tries) {
		boolean ret = false;
		DiskCacheManager dcm = DiskCacheManager.getInstance();

		synchronized (dcm) {
			try {

				dcm.open(this);
				boolean success = true;
				// fetch new one
				for (VitrineLink link : appVitrineItemLinks) {
					try {
						// Picasso get() loads synchronously, and with the sleeps above it can
						// block the calling thread for many seconds.
						Bitmap image = Picasso.with(this).load(link.imageUrl).get();
						if (image != null) {
							// The cache key is the SHA-256 of the image URL, so readers must
							// derive the same key from the same URL.
							dcm.put(AndroidUtil.sha256String(link.imageUrl), image);
						} else {
							Log.w(TAG, "Couldn't fetch image from " + link.imageUrl);
							success = false;
						}
					} catch (Exception e) {
						Log.w(TAG, "Couldn't fetch image from " + link.imageUrl);
						throw e;
					}
				}
				ret = success;
			} catch (Exception e) {
				Log.e(TAG, "Error downloading showcase widget content", e);
			} finally {
				// The cache is closed after every attempt, and each retry opens it again.
				dcm.close();
			}
		}

		// tries starts at 0 and is pre-incremented, so the retries run with 1 and 2, and 3 stops.
		// That makes at most 3 attempts and 2 sleeps of 4 s. The retry runs outside the
		// synchronized block, so the cache lock is not held while sleeping.
		if (!ret && ++tries < DOWNLOAD_SHOWCASE_WIDGET_FEED_MAX_TRIES) {
			try { Thread.sleep(4000); } catch (InterruptedException e) { /* nop */ }
			Log.d(TAG, "Retrying download of showcase widget content [" + tries + " try]");
			ret = downloadShowcaseWidgetFeed(appVitrineItemLinks, tries);
		}
		return ret;
	}
	public void scheduleNewWidgetExecution(){
		Calendar futureCal = Calendar.getInstance();

		// The setting must be an integer string; "30" schedules the service 30 minutes from now.
		futureCal.add(Calendar.MINUTE, Integer.parseInt(getString(R.string.cfg_content_cache_embedded_minutes)));

		Intent intent = new Intent(context, FeedUpdateService.class);
		// Request code 0 with the same intent yields an equal PendingIntent, so cancel() below
		// removes any alarm set earlier by this method.
		PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);

		if (widgetAlarmManager == null){
			widgetAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		} else {
			widgetAlarmManager.cancel(pi);
			widgetAlarmManager.set(AlarmManager.RTC_WAKEUP, futureCal.getTimeInMillis(), pi);
		}
	}

    private FetchVitrineDataFromLocalPersistenceTask mLocalContentTask;
    private FetchVitrineDataFromRemoteServiceTask mRemoteContentTask;

    public void loadLocalContentTask(VitrineUpdateOriginEnum vitrineUpdateOriginEnum) {
        // RESUME never starts a local load.
        if (vitrineUpdateOriginEnum.equals(VitrineUpdateOriginEnum.RESUME)) return;

        // Only one task runs at a time. A pending or running task is left alone, and a new one
        // starts only when none exists or the previous one has FINISHED.
        if (mLocalContentTask == null || mLocalContentTask.getStatus() == AsyncTask.Status.FINISHED) {
            mLocalContentTask = new FetchVitrineDataFromLocalPersistenceTask();
            // The cast passes a one-element params array holding null, not a null array.
            mLocalContentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Integer) null);
        }
    }

    public void loadRemoteContentTask(VitrineUpdateOriginEnum vitrineUpdateOriginEnum) {
        // RESUME never starts a remote fetch.
        if (vitrineUpdateOriginEnum.equals(VitrineUpdateOriginEnum.RESUME)) return;

        if (mRemoteContentTask == null || mRemoteContentTask.getStatus() == AsyncTask.Status.FINISHED) {
            mRemoteContentTask = new FetchVitrineDataFromRemoteServiceTask(vitrineUpdateOriginEnum);
            mRemoteContentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static final String PREFS_PERMISSION_LEVEL_SENT = "PREFS_PERMISSION_LEVEL_SENT";

    // Version Control

    private boolean checkIsMigratingVersion() {
        // Runs on every call and consumes the flag. The stored value defaults to 0, so the first
        // call after a fresh install returns true and writes -1, and every later call returns
        // false. It must stay the first operand at line 361; placed after `result == null ||` it
        // would be skipped whenever that operand is true, and the -1 would not be written.
        boolean isMigratingVersion = -1 != getCurrentVersionCode();
        saveCurrentVersionCode(-1);
        return isMigratingVersion;
    }

    private void saveCurrentVersionCode(int versionCode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt(PREFS_IS_MIGRATING_VERSION, versionCode);
        editor.commit();
    }

    private int getCurrentVersionCode() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(PREFS_IS_MIGRATING_VERSION, 0);
    }

    public void saveVitrineLastUpdate(String lastUpdate) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(PREFS_VITRINE_LAST_UPDATE, lastUpdate);
        editor.commit();
    }

    public String getVitrineLastUpdate() {

        // Until a database version is saved (-1 by default), the last update reads as null
        // whatever is stored.
        if (getLocalDatabaseVersion() == -1)
            return null;

        return PreferenceManager.getDefaultSharedPreferences(this).getString(PREFS_VITRINE_LAST_UPDATE, null);

    }

    public void saveLocalDatabaseVersion(int version) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt(PREFS_LOCAL_DATABASE_VERSION, version);
        editor.commit();
    }

    public Integer getLocalDatabaseVersion() {

        return PreferenceManager.getDefaultSharedPreferences(this).getInt(PREFS_LOCAL_DATABASE_VERSION, -1);
    }

    public void saveNumberOfCategoriesRemainingToDownload(int number) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt(PREFS_FINISHED_DOWNLOADING_ALL_CATEGORIES, number);
        editor.commit();
    }

    public int getNumberOfCategoriesRemainingToDownload() {

        // -1 means the count was never saved, which is distinct from 0 remaining.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(PREFS_FINISHED_DOWNLOADING_ALL_CATEGORIES, -1);
    }

    public void setShouldCheckForRemoteUpdate(boolean value) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(PREFS_SHOULD_CHECK_FOR_REMOTE_UPDATE, value);
        editor.commit();
    }

    public boolean shouldCheckForRemoteUpdate() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREFS_SHOULD_CHECK_FOR_REMOTE_UPDATE, false);
    }

    public Long getWidgetLastUpdate() {
        // -1 means the widget update time was never set.
        return PreferenceManager.getDefaultSharedPreferences(this).getLong(PREFS_WIDGET_LAST_UPDATE, -1L);
    }

    public void setWidgetLastUpdate(long timeInMilis) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong(PREFS_WIDGET_LAST_UPDATE, timeInMilis);
        editor.commit();
    }



    private void initialize()
    {
        if (getResources().getBoolean(R.bool.isDebuggable))
        {
            showSignatureOnLogInfo();
        }
        else
        {
            Fabric.with(context);
        }
    }

    private void showSignatureOnLogInfo()
    {
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                // "SHA" selects SHA-1. Base64 flag 0 is DEFAULT, so each logged line ends with a
                // line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i(TAG, Base64.encodeToString(md.digest(), 0));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "PackageInfo Exception", e);
        }
    }
}
