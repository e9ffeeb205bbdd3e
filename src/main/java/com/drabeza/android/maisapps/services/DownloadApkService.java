/*
 * Handles two actions, chosen by the EXTRA_ACTION int, on the IntentService worker thread.
 * ACTION_DOWNLOAD deletes any earlier APK for the package, enqueues a DownloadManager request into
 * the public Downloads directory, and records the download id against its package and origin in
 * the application object. ACTION_DOWNLOAD_COMPLETED, sent by DownloadReceiver, looks that record
 * up. For a successful download it caches the APK, then either installs it with a package-manager
 * command when it is this app on a preloaded privileged build, or posts a notification that opens
 * InstallAppProxyActivity.
 */
package com.drabeza.android.maisapps.services;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.InstallAppProxyActivity;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.push.PushHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadApkService extends IntentService {
	public static final String EXTRA_ACTION = "EXTRA_ACTION";
	public static final int ACTION_DOWNLOAD = 1001;
	public static final int ACTION_DOWNLOAD_COMPLETED = 1002;
	public static final String EXTRA_APK_URL = "EXTRA_APK_URL";
	public static final String EXTRA_NAME = "EXTRA_NAME";
	public static final String EXTRA_PACKAGE = "EXTRA_PACKAGE";
	public static final String EXTRA_DOWNLOAD_HIDDEN = "EXTRA_DOWNLOAD_HIDDEN";

	/**
	 * Base for the notification id and pending-intent request code of a finished download; the
	 * download id is added to it.
	 */
	public static final int NOTIF_ID_START = 2000;

	public DownloadApkService() {
		this("DownloadApkService");
	}

	public DownloadApkService(final String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		MaisAppsApplication appClass = MaisAppsApplication.getInstance(this);
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		final Bundle bundle = intent.getExtras();
		// -1 when the extra is absent, which matches neither action, so such an intent does
		// nothing.
		final int action = intent.getIntExtra(EXTRA_ACTION, -1);

		if (action == ACTION_DOWNLOAD) {
			final String apkUrl = bundle.getString(EXTRA_APK_URL);
			final String name = bundle.getString(EXTRA_NAME);
			final String packageToDownload = bundle.getString(EXTRA_PACKAGE);
			final String origin = bundle.getString("extra_origin");
			final String pid = bundle.getString("_pid");
			final boolean hidden = bundle.getBoolean(EXTRA_DOWNLOAD_HIDDEN, false);

			// A download already running for this package is not enqueued a second time.
			if (AndroidHelper.getAppDownloadStatus(packageToDownload, downloadManager) == DownloadManager.STATUS_RUNNING) {
				return;
			}

			// Push-originated update requests cancel notification 400 and are tracked as update
			// clicks. All other requests cancel notification 300, and only origin "push" is also
			// tracked as an app click, with the push id attached when present.
			if (origin != null && origin.equals("push_app_update")) {
				notifManager.cancel(400);
				AndroidHelper.trackAppUpdateClicked(packageToDownload, origin, "push_notification", this);
			} else {
				notifManager.cancel(300);
				if (origin != null && origin.equals("push")) {
					Map<String, String> tmp = null;
					if (pid != null) {
						tmp = new HashMap<>();
						tmp.put("_pid", pid);
					}
					AndroidHelper.trackAppClicked(packageToDownload, name, origin, "push_notification", tmp);
					AnalyticsWrapper.track("Download Click - Internal App Act", "id", packageToDownload);
				}
			}

			File downloadDestination = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/"
					+ packageToDownload + ".apk");
			// Deleta qualquer APK anterior com o mesmo nome na pasta de downloads
			if(downloadDestination.exists()){
				downloadDestination.delete();
			}

			// Controla o download usando DownloadManager
			Uri url = Uri.parse(apkUrl);
			DownloadManager.Request request = new DownloadManager.Request(url);
			request.setTitle(getString(R.string.app_name));
			request.setDescription(name);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, packageToDownload + ".apk");
			request.setNotificationVisibility(hidden ? DownloadManager.Request.VISIBILITY_HIDDEN : DownloadManager.Request.VISIBILITY_VISIBLE);
			// This id is the key the completion step uses both for the DownloadManager query and
			// for the application's package and origin lookup.
			long downloadId = downloadManager.enqueue(request);

			// Precisa guardar localmente a informacao de que esse download id corresponde a um app. Usado pelo BR para pegar o pkg original
			// do download
			appClass.addDownloadInfo(downloadId, packageToDownload, origin);
		} else if (action == ACTION_DOWNLOAD_COMPLETED) {
			final long downloadId = bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			Query downloadQuery = new Query();
			downloadQuery.setFilterById(downloadId);

			Cursor cursor = downloadManager.query(downloadQuery);
			// When the query returns no row for the id, nothing is done except closing the cursor
			// at the end.
			if (cursor.moveToFirst()) {
				if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
					String packageToLaunch = appClass.getPackageFromDownloadId(downloadId);
					// The cursor is closed here because this early return skips the close at the
					// end of the branch.
					if (packageToLaunch == null) {
						cursor.close();
						return;
					}
					String originToLaunch = appClass.getOriginFromDownloadId(downloadId);
					// Cacheia o APK do momento em que ele foi baixado
					AndroidHelper.cacheDownloadedApk(this, packageToLaunch);

					// Self-updates of a preloaded privileged build install without user
					// interaction, through a pm command built from the downloaded directory path
					// plus packageName.apk. The command runs on a separate thread that waits for
					// the process to finish, then tracks the update; IO and interruption errors
					// are only printed.
					if (packageToLaunch.equals(appClass.getPackageName()) && AndroidHelper.isAppPreLoadedAndPrivileged(this)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {

									String path = AndroidHelper.getDownloadedDirLocation(DownloadApkService.this).getPath();
									String apkFileName = packageToLaunch + ".apk";
									String cmd = AndroidHelper.createPmInstallCommand(path + "/" + apkFileName);
									Process process = Runtime.getRuntime().exec(cmd);
									try {
										process.waitFor();
									} finally {
										process.destroy();
									}
									AnalyticsWrapper.track("Embedded App Updated", "id", packageToLaunch);
								} catch (IOException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						Intent installIntent = new Intent(this, InstallAppProxyActivity.class);
						installIntent.putExtra("pakkage", packageToLaunch);
						installIntent.putExtra("extra_origin", originToLaunch);

						// Example: download id 7 gives 2007, used as both the notification id and
						// the PendingIntent request code, so each download keeps its own
						// notification. The long sum is narrowed to int, keeping only its low 32
						// bits.
						int notifID = (int) (NOTIF_ID_START + downloadId);
						PendingIntent pendingInstallIntent = PendingIntent.getActivity(this, notifID, installIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						String ticker = getString(R.string.install);
						// The label reads "update" when the package is in the installed-apps cache
						// or is this app itself, and "install" otherwise. The download's
						// description, which is the app name set at enqueue time, is then
						// appended.
						if (MaisAppsApplication.INSTALLED_APPS_CACHE.contains(packageToLaunch)
								|| packageToLaunch.equals(appClass.getPackageName())) {
							ticker = getString(R.string.update);
						}
						ticker += " " + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
						NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com_drabeza_channel")
								.setAutoCancel(true)
								.setUsesChronometer(false)
								.setDefaults(Notification.DEFAULT_ALL)
								.setPriority(Notification.PRIORITY_LOW)
								.setTicker(ticker)
								.setContentTitle(getString(R.string.app_name))
								.setContentText(ticker)
								.setSmallIcon(R.drawable.ic_push)
								.setContentIntent(pendingInstallIntent);

						// Update notifications that came from a push are ongoing, so they cannot
						// be swiped away; auto-cancel still removes them on tap.
						if (originToLaunch != null && originToLaunch.equals("push_app_update")) {
							builder.setOngoing(true);
						}

						Notification n = builder.build();
						// Creates the notification channel before posting, since from Android 8 a
						// notification is shown only on an existing channel.
						PushHelper.createNotificationChannel(notifManager);
						notifManager.notify(notifID, n);
					}
				}
			}
			cursor.close();
		}
	}
}
