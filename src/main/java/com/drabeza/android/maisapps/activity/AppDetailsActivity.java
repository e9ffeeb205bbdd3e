/*
 * Shows the details of one app, received in EXTRA_APP as either an App or a VitrineItem, and moves
 * a single button between the download, cancel, install and launch states. onCreate copies the
 * item into fields and works out the tracking origin. It then fills the screen or, when there is
 * no APK URL or downloads are disabled for that origin, opens Google Play and finishes. The button
 * state comes from the installed-apps cache and from the DownloadManager status that getAppStatus
 * reads. getAppStatus also stores downloadId, which the listeners and the poller use. While a
 * download runs, DownloadTimerTask checks it every second; onPause stops this and onResume starts
 * it again.
 */
package com.drabeza.android.maisapps.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.ScreenshotsRecyclerViewAdapter;
import com.drabeza.android.maisapps.beans.VitrineItem;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.util.DownloadUtil;
import com.drabeza.android.maisapps.util.ErrorLogger;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity to display the App Details
 */
public class AppDetailsActivity extends BaseActionBarActivity {

	public final static String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
	public final static String EXTRA_FROM_DOWNLOAD_NOTIF = "EXTRA_FROM_DOWNLOAD_NOTIF";
	public static final String EXTRA_APP = "EXTRA_APP";
	public static final String EXTRA_ORIGIN_PUSH = "EXTRA_ORIGIN_PUSH";
	private static final String TAG = AppDetailsActivity.class.getSimpleName();
	private String mPackageName;
	private String mName;
	private String mDeveloper;
	private String mDescription;
	private Date mVersionDate;
	private String mApkUrl, mCategory, mIconUrl, mScreenShots;
	private DownloadManager downloadManager;
	/**
	 * Id of this app's DownloadManager entry. getAppStatus loads it, enqueueing replaces it, and
	 * the cancel listener, the download listener and the poller all act on it. getAppStatus treats
	 * values of 0 or less as no download.
	 */
	private long downloadId;
	/**
	 * Null while no poller is scheduled; onResume checks for null so that it does not start a
	 * second one.
	 */
	private Timer checkDownloadSuccessTimer;
	private MaisAppsApplication application;
	private Button downloadButton;
	private View.OnClickListener downloadOnClickListener;
	private View.OnClickListener cancelOnClickListener;
	private View.OnClickListener installOnClickListener;
	private View.OnClickListener launchOnClickListener;
	private boolean mShowOnClub;

	/**
	 * Origin sent to analytics and to the download bookkeeping. onCreate changes it to "push" or
	 * to the extra_origin extra.
	 */
	private String origin = "app_details";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_details_activity);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int color = getResources().getColor(R.color.colorPrimaryDark);
			window.setStatusBarColor(color);
		}


		Bundle extras = getIntent().getExtras();
		// The Up arrow is hidden only when the screen was opened from a download notification.
		getSupportActionBar().setDisplayHomeAsUpEnabled(!(extras != null && extras.getBoolean(EXTRA_FROM_DOWNLOAD_NOTIF)));

		downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		application = MaisAppsApplication.getInstance(this);

		DownloadUtil.checkForOldDownloads();

		downloadButton = (Button) findViewById(R.id.download);

		ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
		TextView name = (TextView) findViewById(R.id.name);
		TextView extraInfo = (TextView) findViewById(R.id.extra_info);
		TextView category = (TextView) findViewById(R.id.category);
		TextView description = (TextView) findViewById(R.id.description);

		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.screenshots);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(300);

		App app = null;
		VitrineItem vitrineItem = null;

		// finish() only schedules closing, so onCreate returns right after it.
		if (extras != null) {
			Serializable dataSerializable = extras.getSerializable(EXTRA_APP);

			// Both types are copied into the same fields, so the rest of the activity does not
			// depend on which one arrived.
			if (dataSerializable instanceof App) {
				app = (App) extras.getSerializable(EXTRA_APP);
				this.mPackageName = app.packageName;
				this.mApkUrl = app.apkUrl;
				this.mName = app.name;
				this.mDeveloper = app.developer;
				this.mDescription = app.description;
				this.mVersionDate = app.versionDate;
				this.mCategory = app.category;
				this.mIconUrl = app.iconUrl;
				this.mScreenShots = app.screenshots;
				this.mShowOnClub = app.showOnClub;

			} else if (dataSerializable instanceof VitrineItem) {
				vitrineItem = (VitrineItem) extras.getSerializable(EXTRA_APP);
				this.mPackageName = vitrineItem.id;
				this.mApkUrl = vitrineItem.apkUrl;
				this.mName = vitrineItem.name;
				this.mDeveloper = vitrineItem.developer;
				this.mDescription = vitrineItem.description;
				this.mVersionDate = vitrineItem.lastUpdate;
				this.mCategory = vitrineItem.category;
				this.mIconUrl = vitrineItem.iconUrl;

				// Joins the list with a comma after each entry, so ["a", "b"] becomes "a,b,".
				// Later, split(",") drops the trailing empty string and gives back ["a", "b"]. An
				// empty list leaves "", which hides the screenshot row.
				this.mScreenShots = "";
				for (String screen : vitrineItem.screenshots) {
					this.mScreenShots += screen.concat(",");
				}

				this.mShowOnClub = vitrineItem.showOnClub;

			} else {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}

		instantiateOnClickListeners();

		Map<String, String> enhancedCommerce = new HashMap<>();

		if (extras != null) {
			if (extras.getBoolean(EXTRA_ORIGIN_PUSH, false)) {
				origin = "push";

				String pid = getIntent().getStringExtra("_pid");

				enhancedCommerce.put("push_id", mPackageName);

				// PRODUCT

				enhancedCommerce.put("id", mPackageName);
				enhancedCommerce.put("type", "free_app_of_the_day");
				enhancedCommerce.put("name", mName);

				// A missing push id is still sent, as pid_is_null, and also logged.
				if (!TextUtils.isEmpty(pid)) {
					enhancedCommerce.put("_pid", pid);
				} else {
					enhancedCommerce.put("_pid", "pid_is_null");
					ErrorLogger.log(TAG, "_pid (push id) is null or empty");
				}
			} else if (extras.containsKey("extra_origin")) {
				origin = extras.getString("extra_origin");
			}

			// getLong returns 0 when the key is absent, and 0 passes this check, so the status
			// call then runs with id 0.
			long notifId = extras.getLong(EXTRA_NOTIFICATION_ID);
			if (notifId > -1) {
				NotificationDAO dao = new NotificationDAO();
				dao.changeNotificationStatus(notifId, false);
			}
		}

		// The details are shown only when there is an APK to fetch and downloads are allowed for
		// this origin.
		if (!TextUtils.isEmpty(mApkUrl) && AndroidHelper.isDownloadEnabled(this, origin)) {
			name.setText(mName);
			extraInfo.setText(mDeveloper + " - " + VitrineItem.SHORT_SDF.format(mVersionDate));
			category.setText(MaisAppsApplication.ALL_CATEGORIES.get(mCategory));

			if (TextUtils.isEmpty(mDescription)) {
				description.setText("");
			} else {
				description.setText(Html.fromHtml(mDescription));
			}
			// Installed apps get Launch. Otherwise the button defaults to Download and changes
			// only for a finished or running download; a failed download, or none (-1), keeps
			// Download.
			if (MaisAppsApplication.INSTALLED_APPS_CACHE.contains(mPackageName)) {
				downloadButton.setText(R.string.launch);
				downloadButton.setOnClickListener(launchOnClickListener);
			} else {
				downloadButton.setOnClickListener(downloadOnClickListener);

				int downloadStatus = getAppStatus();
				if (downloadStatus != -1) {
					if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
						downloadButton.setText(R.string.install);
						downloadButton.setOnClickListener(installOnClickListener);
					} else if (DownloadManager.STATUS_FAILED != downloadStatus) {
						downloadButton.setText(R.string.downloading);
						downloadButton.setOnClickListener(cancelOnClickListener);
						if (checkDownloadSuccessTimer != null) {
							checkDownloadSuccessTimer.cancel();
						}
						checkDownloadSuccessTimer = new Timer();
						// The first status check runs at once, then one runs every 1000 ms.
						checkDownloadSuccessTimer.schedule(new DownloadTimerTask(), 0, 1000);
					}
				}
			}


			Picasso.with(getBaseContext()).load(mIconUrl).placeholder(R.drawable.ic_app_placeholder).into(appIcon);

			if (TextUtils.isEmpty(mScreenShots)) {
				mRecyclerView.setVisibility(View.GONE);
			} else {
				List<String> screen = Arrays.asList(mScreenShots.split(","));
				// A string made only of commas splits into an empty array, so the adapter is set
				// only when at least one URL remains.
				if (screen.size() > 0) {
					ScreenshotsRecyclerViewAdapter adapter = new ScreenshotsRecyclerViewAdapter(screen, this);
					mRecyclerView.setAdapter(adapter);
				}
			}
		} else {
			// Sends the collected push data along, so a push click is still tracked when the
			// details cannot be shown.
			AndroidHelper.viewAppOnGooglePlay(mPackageName, mName, origin, this, "push".equals(origin), enhancedCommerce);

			finish();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		application.onResumeFacebookActivateApp();

		// Refreshes the button after returning, e.g. from the installer. A running download leaves
		// the button as it is, and the poller stopped in onPause is rescheduled here.
		if (MaisAppsApplication.INSTALLED_APPS_CACHE.contains(mPackageName)) {
			downloadButton.setText(R.string.launch);
			downloadButton.setOnClickListener(launchOnClickListener);
		} else if (getAppStatus() == DownloadManager.STATUS_SUCCESSFUL) {
			downloadButton.setText(R.string.install);
			downloadButton.setOnClickListener(installOnClickListener);
		} else if (getAppStatus() == -1) {
			downloadButton.setText(R.string.download_for_free);
			downloadButton.setOnClickListener(downloadOnClickListener);
		} else if (getAppStatus() != DownloadManager.STATUS_FAILED && checkDownloadSuccessTimer == null) {
			checkDownloadSuccessTimer = new Timer();
			checkDownloadSuccessTimer.schedule(new DownloadTimerTask(), 0, 1000);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is hidden. Setting the field to null lets onResume
		// schedule a fresh poller.
		if (checkDownloadSuccessTimer != null) {
			checkDownloadSuccessTimer.cancel();
			checkDownloadSuccessTimer = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns the DownloadManager status of this app's recorded download, or -1. It returns -1
	 * when a club-only app has no subscription, when no id above 0 is stored for the package, or
	 * when the query finds no row. As a side effect it sets downloadId.
	 */
	private int getAppStatus() {
		int status = -1;
		// Se o App for do clube e o usuário não
		// estiver credenciado, não faz sentido ir ao cursor do Aplicativo de Download
		if (!mShowOnClub || application.hasSubscription()) {
			downloadId = application.getDownloadIdFromPackage(mPackageName);

			if (downloadId > 0) {
				DownloadManager.Query q = new DownloadManager.Query();
				q.setFilterById(downloadId);
				Cursor c = downloadManager.query(q);

				if (c.moveToFirst()) {
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				}
				// Closes the cursor on every path, including when no row was found.
				c.close();
			}
		}
		return status;
	}

	private void instantiateOnClickListeners() {
		this.downloadOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before enqueueing, removes any earlier download of this app and its stored info,
				// so each app has at most one download.
				if (AndroidUtil.hasConection(AppDetailsActivity.this)) {
					//checa se ja existe um download para este app
					//um aplicativo só pode ser baixado por vez
					downloadManager.remove(downloadId);
					application.removeDownloadInfo(downloadId);

					// Without a URL or storage permission, the app is opened on Google Play
					// instead.
					if (mApkUrl != null && checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						Uri uri = Uri.parse(mApkUrl);
						DownloadManager.Request request = new DownloadManager.Request(uri);
						request.setTitle(getString(R.string.app_name));
						request.setDescription(mName);
						// Saves the file to the public Downloads folder as <package>.apk.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mPackageName + ".apk");
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
						downloadId = downloadManager.enqueue(request);
						// Links the new id to the package and origin, so getAppStatus can find it
						// again after the activity is recreated.
						application.addDownloadInfo(downloadId, mPackageName, origin);

						downloadButton.setText(R.string.downloading);
						downloadButton.setOnClickListener(cancelOnClickListener);

						if (checkDownloadSuccessTimer != null) {
							checkDownloadSuccessTimer.cancel();
						}
						checkDownloadSuccessTimer = new Timer();
						checkDownloadSuccessTimer.schedule(new DownloadTimerTask(), 0, 1000);
					} else {
						AndroidHelper.viewAppOnGooglePlay(mPackageName, mName, origin, AppDetailsActivity.this);
					}
				} else {
					Toast.makeText(AppDetailsActivity.this, R.string.oops_no_connection, Toast.LENGTH_LONG).show();
				}
			}
		};

		// Removes the download and its stored info, then turns the button back to Download.
		this.cancelOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsWrapper.track("App Download Cancel - Internal App Act", "id", mPackageName);
				downloadManager.remove(downloadId);
				downloadButton.setText(R.string.download_for_free);
				downloadButton.setOnClickListener(downloadOnClickListener);
				application.removeDownloadInfo(downloadId);
			}
		};

		this.installOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsWrapper.track("App Start Install - Internal App Act", "id", mPackageName);
				Intent installApp = new Intent(AppDetailsActivity.this, InstallAppProxyActivity.class);
				// Passes the package under the "pakkage" key to the install proxy.
				installApp.putExtra("pakkage", mPackageName);
				startActivity(installApp);
			}
		};

		this.launchOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent launchApp = getPackageManager().getLaunchIntentForPackage(mPackageName);
				AnalyticsWrapper.track("App Open - Internal App Act", "id", mPackageName);
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity; the click then does nothing.
				if (launchApp != null) {
					startActivity(launchApp);
				}
			}
		};
	}

	/**
	 * Runs on the Timer's thread, so button changes are posted to the button's UI thread. It acts
	 * only on success or failure; other statuses simply wait for the next run.
	 */
	private class DownloadTimerTask extends TimerTask {
		@Override
		public void run() {
			DownloadUtil.checkForOldDownloads();
			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(downloadId);
			Cursor c = downloadManager.query(q);

			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

				if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							downloadButton.setText(R.string.install);
							downloadButton.setOnClickListener(installOnClickListener);
						}
					};

					downloadButton.post(runnable);
					// Stops this task from running again once the download has finished.
					cancel();
				} else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							downloadButton.setText(R.string.download_for_free);
							downloadButton.setOnClickListener(downloadOnClickListener);
						}
					};

					downloadButton.post(runnable);
					// Drops a failed download's stored info, so the next Download starts fresh.
					application.removeDownloadInfo(downloadId);
					cancel();
				}
			}
			c.close();
		}
	}
}
