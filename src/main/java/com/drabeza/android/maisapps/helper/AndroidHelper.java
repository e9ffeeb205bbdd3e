/*
 * Static helpers for an app-store style showcase. They launch an installed app or fall back to its
 * Google Play page, record click, URL, collection, update and impression events, and read device
 * state such as connectivity, screen density, install source and privilege. Every launch path
 * calls trackAppClicked before starting an activity; it stores an AppClickEvent locally and sends
 * the same data to AnalyticsWrapper. Availability checks rebuild showcase content from
 * MaisAppsApplication and search it by item id. APK handling moves a downloaded file from the
 * public Downloads folder into the external cache and queries DownloadManager using the download
 * id the application keeps for each package.
 */
package com.drabeza.android.maisapps.helper;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.beans.AppClickToUpdateItem;
import com.drabeza.android.maisapps.beans.VitrineCategory;
import com.drabeza.android.maisapps.beans.VitrineContent;
import com.drabeza.android.maisapps.beans.VitrineEntry;
import com.drabeza.android.maisapps.beans.VitrineItem;
import com.drabeza.android.maisapps.beans.VitrineLink;
import com.drabeza.android.maisapps.data.dao.AppClickEventDAO;
import com.drabeza.android.maisapps.data.dao.ShowcaseDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.AppClickEvent;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.db.AppDatabase;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidHelper {
	
    /**
     * Install-origin values passed to the tracking methods: openApplication uses
     * INSTALL_ORIGIN_INSTALLED when a launch intent exists, and viewAppOnGooglePlay uses
     * INSTALL_ORIGIN_GPLAY.
     */
    public static final String INSTALL_ORIGIN_GPLAY = "gplay";
    public static final String INSTALL_ORIGIN_INSTALLED = "installed";
    public static final String INSTALL_ORIGIN_APPS = "maisapps";
    public static final String INSTALL_ORIGIN_PUSH_NOTIFICATION = "push_notification";
	public static final String INSTALL_ORIGIN_SYSTEM_GRANTED = "system_granted";
	/**
	 * Bit tested against ApplicationInfo.flags by isSystemApp before Marshmallow, and by
	 * getAppInstallOrigin on KitKat and later.
	 */
	public static final int APPLICATION_INFO_FLAG_PRIVILEGED_VALUE = 0x40000000;
    /**
     * Name of the ApplicationInfo method that isPrivateFlagPrivileged looks up and invokes on
     * Marshmallow.
     */
    public static final String APPLICATION_INFO_CHECK_PRIVILEGED_METHOD = "isPrivilegedApp";

    private static final String[] DDD_NINE_DIGITS = {
        "11", "12", "13", "14", "15", "16", "17", "18", "19", "21", "22", "24", "27", "28"
    };
    /**
     * Values returned by getAppInstallOrigin.
     */
    private static final String ORIGIN_PRIV_APP = "PRIV_APP";
    private static final String ORIGIN_SYSTEM = "SYSTEM";
    private static final String ORIGIN_GOOGLE_PLAY = "GOOGLE_PLAY";
    private static final String ORIGIN_UPDATED_SYSTEM_APP = "UPDATED_SYSTEM_APP";
    private static final String TAG = AndroidHelper.class.getSimpleName();

    /**
     * Returns false both when there is no active network and when the active one is not connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isConnected());
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static void openApplication(Context context, String origin, VitrineItem item, Map<String, String> metadata) {
        openApplication(context, origin, item, false, metadata);
    }

    /**
     * If the package has a launch intent, records the click as installed and starts it in a new
     * task, which lets a non-activity context start it. Otherwise viewAppOnGooglePlay records a
     * Play click and opens the store page, also in a new task.
     */
    public static void openApplication(Context context, String origin, String appName, String packageName, Map<String, String> metadata) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if(launch != null) {
            trackAppClicked(packageName, appName, origin, INSTALL_ORIGIN_INSTALLED, metadata);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else {
            viewAppOnGooglePlay(packageName, appName, origin, context, true, metadata);
        }
    }

    /**
     * Same flow as above, using the item's id as the package name.
     */
    private static void openApplication(Context context, String origin, VitrineItem app, boolean reopenAppsOnGplay, Map<String, String> metadata) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.id);
        if(launch != null) {
            trackAppClicked(app.id, app.name, origin, INSTALL_ORIGIN_INSTALLED, metadata);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else {
            viewAppOnGooglePlay(app.id, app.name, origin, context, true, metadata);
        }
    }

    /**
     * Same flow as above, using App.packageName.
     */
    public static void openApplication(Context context, String origin, App app, boolean reopenAppsOnGplay, Map<String, String> metadata) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.packageName);
        if(launch != null) {
            trackAppClicked(app.packageName, app.name, origin, INSTALL_ORIGIN_INSTALLED, metadata);
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else {
            viewAppOnGooglePlay(app.packageName, app.name, origin, context, true, metadata);
        }
    }

    /**
     * Asks a new ShowcaseDAO whether it still holds this app.
     */
    private static boolean isAppStillAvailable(App app) {
        ShowcaseDAO dao = new ShowcaseDAO();
        return dao.hasApp(app);
    }

    /**
     * Rebuilds the showcase from cached content and returns true at the first section holding an
     * item with the same id: free apps, app packs, highlights, exclusive apps, then each category
     * listed in the stored categoriesList_v1 object. Returns false when no content is loaded, when
     * nothing matches, or when loading fails with an IOException or ClassNotFoundException.
     */
    private static boolean isItemStillAvailable(VitrineItem item) {
        try {
            MaisAppsApplication ctx = MaisAppsApplication.getInstance();
            CDAArray contentArray = ctx.loadVitrineContent();

            if(contentArray != null) {
                Resources res = ctx.getResources();
                String externalAssetUrlPrefix = res.getString(R.string.cda_external_asset_url_prefix);
                float density = res.getDisplayMetrics().density;
				// Only the first entry is read; an empty item list throws
				// IndexOutOfBoundsException, which is not caught here.
				CDAEntry entry = (CDAEntry) contentArray.getItems().get(0);
				VitrineContent content = new VitrineContent(entry, externalAssetUrlPrefix, density);

                if(searchForItemInEntries(item, content.freeApps)) return true;

                if(searchForItemInLinks(item, content.appsPacks)) return true;

                if(searchForItemInLinks(item, content.highlights)) return true;

                if(searchForItem(item, content.exclusiveApps)) return true;

				// Categories whose content does not load are skipped, so their items are never
				// matched.
				List<Category> categories = ((List<Category>) FileHelper.loadObject("categoriesList_v1", ctx));
				if(categories != null) {
					for (Category category : categories) {
						CDAArray categoryArray = ctx.loadCategoryContent(category.id());
						if(categoryArray != null) {
                            VitrineCategory vitrineCategory = new VitrineCategory(
                                    category.id(),
                                    category.name(),
                                    categoryArray,
                                    externalAssetUrlPrefix,
                                    density);
							content.categories.add(vitrineCategory);
						}
					}
				}

                for(VitrineCategory category: content.categories) {
                    if(searchForItem(item, category.items)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error checking for app availability", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Error checking for app availability", e);
        }
        return false;
    }

    /**
     * Matches on id equality only; other fields of the items are ignored.
     */
    private static boolean searchForItem(VitrineItem item, List<VitrineItem> items) {
        for(VitrineItem crrentItem : items) {
            if(crrentItem.id.equals(item.id)) return true;
        }
        return false;
    }

    /**
     * For links without an item, the link's metadata key package holds the package id to compare.
     */
    private static boolean searchForItemInLinkMetadata(VitrineItem item, List<VitrineLink> items) {
        for(VitrineLink crrentItem : items) {
            if(crrentItem.metadata != null) {
                String itemId = crrentItem.metadata.get("package");
                if(itemId != null && itemId.equals(item.id)) return true;
            }
        }
        return false;
    }

    /**
     * Splits links in two: those wrapping an item are matched by id, and those with only a url are
     * matched through their metadata. Links with neither are ignored.
     */
    private static boolean searchForItemInLinks(VitrineItem item, List<VitrineLink> links) {

        List<VitrineItem> realItems = new ArrayList<VitrineItem>();
        List<VitrineLink> linksWithMetadata = new ArrayList<VitrineLink>();

        for(VitrineLink currentLink : links) {
            if(currentLink.item != null) {
               realItems.add(currentLink.item);
            } else if(currentLink.url != null) {
               linksWithMetadata.add(currentLink);
            }
        }

        boolean hasLinkedItem = searchForItem(item, realItems);
        boolean linkMetadataHasItem = searchForItemInLinkMetadata(item, linksWithMetadata);

        return hasLinkedItem || linkMetadataHasItem;
    }

    /**
     * Any entry that is not a VitrineItem is cast to VitrineLink, so another kind of entry throws
     * ClassCastException.
     */
    private static boolean searchForItemInEntries(VitrineItem item, List<VitrineEntry> contentList) {

        List<VitrineItem> realItems = new ArrayList<VitrineItem>();
        List<VitrineLink> links = new ArrayList<VitrineLink>();

        for(VitrineEntry currentContent : contentList) {
            if(currentContent instanceof VitrineItem) {
               realItems.add((VitrineItem) currentContent);
            } else {
               links.add((VitrineLink) currentContent);
            }
        }

        boolean hasItem = searchForItem(item, realItems);
        boolean linksHaveItem = searchForItemInLinks(item, links);

        return hasItem || linksHaveItem;

    }

    /**
     * Leaves out FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an activity.
     */
    public static void viewAppOnGooglePlay(String packageName, String appName, String origin, Context context) {
        viewAppOnGooglePlay(packageName, appName, origin, context, false, null);
    }

    /**
     * Records the click as a Play visit before trying to open the store, so the event is sent even
     * if no intent resolves. The market scheme is tried first; if no app handles it, the same
     * package is opened as a web URL. An ActivityNotFoundException from that second start is not
     * caught.
     */
    public static void viewAppOnGooglePlay(String packageName, String appName, String origin, Context context, boolean isFullActivity, Map<String, String> metadata) {
        AndroidHelper.trackAppClicked(packageName, appName, origin, INSTALL_ORIGIN_GPLAY, metadata);
        try{
            Intent viewMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if(isFullActivity) {
                viewMarketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(viewMarketIntent);
        } catch(ActivityNotFoundException ex){
            //If user dont have market app
            Intent i = new Intent(Intent.ACTION_VIEW);
            if(isFullActivity) {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(i);
        }
    }

    /**
     * Stores the click locally, then sends it to analytics. A null origin or installOrigin becomes
     * undefined in both places; appName becomes undefined only in the analytics map, while the
     * stored event keeps the raw value. Metadata is copied first, so the fixed keys id, origin,
     * install_origin and name overwrite metadata entries with those names. For example, metadata
     * {origin=push, slot=3} with origin home sends origin=home and keeps slot=3.
     */
    public static void trackAppClicked(final String packageName,final String appName, final String origin, final String installOrigin, final Map<String, String> metadata) {

        final Date date = new Date();

        String originStr = origin;
        if (originStr == null) {
            originStr = "undefined";
        }

        String installOriginStr = installOrigin;
        if (installOriginStr == null) {
            installOriginStr = "undefined";
        }

        String appNameStr = (appName != null) ? appName : "undefined";

        AppClickEvent event = new AppClickEvent(packageName,appName,date,originStr,installOriginStr);

        AppClickEventDAO dao = new AppClickEventDAO();
		dao.addEvent(event);

        Map<String, String> eventMap = new HashMap<String, String>();

        if(metadata != null && !metadata.isEmpty()) {
            eventMap.putAll(metadata);
        }

        eventMap.put("id", packageName);
        eventMap.put("origin", originStr);
        eventMap.put("install_origin", installOriginStr);
        eventMap.put("name", appNameStr);

        AnalyticsWrapper.track("App Clicked", eventMap);

    }

    /**
     * Metadata goes in first, so url and install_origin replace any metadata keys with the same
     * names; null values are put as they are.
     */
    public static void trackURLClicked(final String url, final String installOrigin, final Map<String, String> metadata) {

        Map<String, String> eventMap = new HashMap<String, String>();

        if(metadata != null && !metadata.isEmpty()) {
            eventMap.putAll(metadata);
        }

        eventMap.put("url", url);
        eventMap.put("install_origin", installOrigin);

        AnalyticsWrapper.track("URL Clicked", eventMap);

    }

    /**
     * Sends the metadata plus install_origin, which overrides a metadata key of that name.
     */
    public static void trackCollectionClicked(String installOrigin, final Map<String, String> metadata) {

        Map<String, String> eventMap = new HashMap<String, String>();

        if(metadata != null && !metadata.isEmpty()) {
            eventMap.putAll(metadata);
        }

        eventMap.put("install_origin", installOrigin);

        AnalyticsWrapper.track("Collection Clicked", eventMap);

    }
    
    /**
     * Sends the analytics event on the calling thread, then inserts the update click into
     * AppDatabase on a new background thread so the caller does not wait on the database. A null
     * or empty origin is reported as undefined in analytics, but the stored item receives the raw
     * origin.
     */
    public static void trackAppUpdateClicked(final String pakkage, final String origin, final String installOrigin, final Context context) {
        try {
            Map<String, String> eventMap = new HashMap<String, String>();

            eventMap.put("id", pakkage);
            eventMap.put("origin", (origin != null) && !origin.equals("") ? origin : "undefined");
            eventMap.put("update_origin", installOrigin);

            AnalyticsWrapper.track("App Push Update Click", eventMap);

            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    AppClickToUpdateItem item = new AppClickToUpdateItem(pakkage, origin, installOrigin);
                    AppDatabase.getInstance(context).insertAppClickToUpdateItem(item);
                }
            }).start();

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.google_play_not_installed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restyles internal views of an AppCompat SearchView found by their ids. Each lookup is cast
     * and used without a null check, so the view must use the standard AppCompat search layout.
     */
    public static void customizeSearchView(SearchView v) {

    	Resources res = v.getContext().getResources();

    	SearchView.SearchAutoComplete txt = (SearchView.SearchAutoComplete) v.findViewById(R.id.search_src_text);
    	txt.setHintTextColor(res.getColor(R.color.title_color));
    	txt.setTextColor(res.getColor(R.color.title_color));

    	v.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.theme_searchbox_holo_light);

    	ImageView searchIcon = (ImageView)v.findViewById(R.id.search_mag_icon);
    	searchIcon.setImageResource(R.drawable.ic_action_search);

    	ImageView searchButton = (ImageView) v.findViewById(R.id.search_button);
    	searchButton.setImageResource(R.drawable.ic_action_search);

    }

	/**
	 * Clamps the screen's densityDpi to the cda_min_density and cda_max_density resources, then
	 * maps it to a bucket name such as mdpi or xxxhdpi.
	 */
	public static String getDisplayMetricsString(Context context) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();

		Integer minDensity = res.getInteger(R.integer.cda_min_density);
		Integer maxDensity = res.getInteger(R.integer.cda_max_density);

		int density = metrics.densityDpi;
		if(density < minDensity) density = minDensity;
		if(density > maxDensity) density = maxDensity;

		String densityStr;
		switch (density) {
			case DisplayMetrics.DENSITY_LOW:    densityStr = "ldpi";    break;
			case DisplayMetrics.DENSITY_MEDIUM: densityStr = "mdpi";    break;
			case DisplayMetrics.DENSITY_HIGH:   densityStr = "hdpi";    break;
			case DisplayMetrics.DENSITY_XHIGH:  densityStr = "xhdpi";   break;

			case DisplayMetrics.DENSITY_XXHIGH: densityStr = "xxhdpi";  break;

			case 640:    densityStr = "xxxhdpi";  break;

			// Non-standard densities fall back on the scale factor. For example, if the clamp
			// leaves it unchanged, 420 dpi at scale 2.625 gives xhdpi, and 213 dpi at scale about
			// 1.33 gives hdpi.
			default:
				if(metrics.density <= 0.75) {
					densityStr = "ldpi";
				} else if(metrics.density < 2) {
					densityStr = "hdpi";
				} else {
					densityStr = "xhdpi";
				}
		}
		return densityStr;
	}
	
	/**
	 * From Oreo on, this returns true without reading any setting. Earlier versions read
	 * INSTALL_NON_MARKET_APPS from Settings.Secure before Jelly Bean MR1 and from Settings.Global
	 * after it. A missing value counts as 0, which means not allowed.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isUnknownSourcesAllowed(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return true;
		}
		else if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			return ( Settings.Secure.getInt( context.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1 );
	    }
	    else {
	    	return ( Settings.Global.getInt( context.getContentResolver(),
	                Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1 );
	    }
	}

    /**
     * True only when this app is preloaded (system or updated-system flag set) and isSystemApp
     * accepts it. Above Marshmallow it returns false without inspecting the package, and a package
     * that cannot be found yields false after a warning is logged.
     */
    public static boolean isAppPreLoadedAndPrivileged(Context context) {
        final String packageName = context.getPackageName();

        if (packageName == null) {
            throw new IllegalArgumentException("Package name can not be null");
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            return false;
        }

        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);

            if (info != null && isPreLoaded(info)) {
                return isSystemApp(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "isAppPreLoadedAndPrivileged", e);
        }
        return false;
    }
    
    /**
     * Only reached up to Marshmallow. Marshmallow uses the reflective check, KitKat through
     * Lollipop MR1 test the flag bit, and earlier versions treat any preloaded app as privileged.
     */
    private static boolean isSystemApp(ApplicationInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isPrivateFlagPrivileged(info);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ((info.flags & APPLICATION_INFO_FLAG_PRIVILEGED_VALUE) != 0);
        }
        return true;
    }

    private static boolean isPreLoaded(ApplicationInfo info) {
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * Builds a shell command string: -r replaces an existing install, and from Lollipop on --user
     * 0 targets the primary user. For example, /sdcard/a.apk on Lollipop gives pm install --user 0
     * -r /sdcard/a.apk.
     */
    public static String createPmInstallCommand(String apkPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return "pm install --user 0 -r " + apkPath;
        } else {
            return "pm install -r " + apkPath;
        }
    }
    
    /**
     * Searches the methods declared by the runtime class of info for the named method and returns
     * the result of the first one that invokes without error. If a call fails, the loop keeps
     * looking; false is returned when nothing succeeds.
     */
    private static boolean isPrivateFlagPrivileged(ApplicationInfo info) {
        Method[] methods = info.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals(APPLICATION_INFO_CHECK_PRIVILEGED_METHOD)) {
                m.setAccessible(true);
                try {
                    return (Boolean) m.invoke(info);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Error checking private flag privileged", e);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "Error checking private flag privileged", e);
                }
            }
        }
        return false;
    }

	/**
	 * Downloads from the highlights, daily_suggestions and push origins need either privileged
	 * preloading or permission for unknown sources; any other origin is always enabled. origin
	 * must not be null, since equals is called on it.
	 */
	public static boolean isDownloadEnabled(Context context, String origin) {
		return !(origin.equals("highlights") || origin.equals("daily_suggestions") || origin.equals("push"))
			|| AndroidHelper.isAppPreLoadedAndPrivileged(context) || AndroidHelper.isUnknownSourcesAllowed(context);
	}

	/**
	 * Deletes the cached <package>.apk, then drops the download record the application keeps for
	 * the package. The record is removed even when no file was found.
	 */
	public static void removeDownloadApkReferences(Context context, String packageName) {
		File dir = getDownloadedDirLocation(context);
		File file = new File(dir, packageName + ".apk");
		if(file.exists()) {
			file.delete();
		}

		long downloadId = MaisAppsApplication.getInstance().getDownloadIdFromPackage(packageName);

		MaisAppsApplication.getInstance().removeDownloadInfo(downloadId);
	}

	/**
	 * Moves <package>.apk from the public Downloads folder into the external cache, deleting any
	 * earlier copy first. The source is deleted only after copyFile returns; an IOException skips
	 * that delete and is printed, not rethrown. Nothing happens when the source does not exist.
	 */
	public static void cacheDownloadedApk(Context context, String packageName) {
		try {
			File dir = Environment.getExternalStorageDirectory();
			File from = new File(dir, Environment.DIRECTORY_DOWNLOADS + "/" + packageName + ".apk");
			if(from.exists()) {
				File dirTo = getDownloadedDirLocation(context);
				File to = new File(dirTo, packageName + ".apk");
				if(to.exists()) {
					to.delete();
				}
				copyFile(from, to);

				from.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the whole file with a single transferTo call. The source channel is opened before the
	 * try block, so if opening the destination fails, the finally block still closes the source.
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		FileChannel source = new FileInputStream(sourceFile).getChannel();
		FileChannel destination = null;
		try {
			destination = new FileOutputStream(destFile).getChannel();
			source.transferTo(0, source.size(), destination);
		} finally {
			if(source != null) {
				source.close();
			}
			if(destination != null) {
				destination.close();
			}
		}
	}

	/**
	 * cacheDownloadedApk and removeDownloadApkReferences both use this external cache directory
	 * for APK files.
	 */
	public static File getDownloadedDirLocation(Context context) {
		return context.getExternalCacheDir();
	}

	/**
	 * Order matters. The updated-system bit is tested before the system bit, so an app carrying
	 * both reports UPDATED_SYSTEM_APP. The privileged bit is only read from KitKat on, and
	 * anything else is reported as GOOGLE_PLAY.
	 */
	public static String getAppInstallOrigin(Context context) {
        String origin = null;

        int flags = context.getApplicationInfo().flags;

        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            origin = ORIGIN_UPDATED_SYSTEM_APP;
        } else if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            origin = ORIGIN_SYSTEM;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (flags & APPLICATION_INFO_FLAG_PRIVILEGED_VALUE) != 0){
            origin = ORIGIN_PRIV_APP;
        } else {
            origin = ORIGIN_GOOGLE_PLAY;
        }

        return origin;
    }

    /**
     * Returns the DownloadManager status column for the package's recorded download. Returns -1
     * when no id above 0 is recorded or the query finds no row; the cursor is closed in the
     * finally block.
     */
    public static int getAppDownloadStatus(String packageName, DownloadManager downloadManager) {
        int status = -1;
        long downloadId = MaisAppsApplication.getInstance().getDownloadIdFromPackage(packageName);
        if(downloadId > 0) {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            downloadQuery.setFilterById(downloadId);
            Cursor downloadCursor = downloadManager.query(downloadQuery);
            try {
                if(downloadCursor.moveToFirst()){
                    status = downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                downloadCursor.close();
            }
        }
        return status;
    }
	
	/**
	 * Always sends name and origin. Adds packageId when the link wraps an item (undefined if that
	 * item has no id), or url when the link has only a url. A null link sends name undefined and
	 * neither extra key.
	 */
	public static void trackImpressionEvent(VitrineLink appToShow, String origin) {
		Map<String, String> eventMap = new HashMap<String, String>();

		String name = "undefined";
		if(appToShow != null)
			name = appToShow.name;
		
		eventMap.put("name", name);
		
		String packageName = "undefined";
		String adsUrl = "undefined";
		if(appToShow != null && appToShow.item != null) {
			if(appToShow.item.id != null) packageName = appToShow.item.id;
			eventMap.put("packageId", packageName);
		} else if(appToShow != null && appToShow.url != null) {
			adsUrl = appToShow.url;
			eventMap.put("url", adsUrl);
		}
		eventMap.put("origin", origin);
		
		AnalyticsWrapper.track("Impression", eventMap);
	}
	
	/**
	 * App items add packageId and Url items add url; any other ShowcaseItem, or null, sends only
	 * name and origin.
	 */
	public static void trackImpressionEvent(ShowcaseItem item, String origin) {
		Map<String, String> eventMap = new HashMap<String, String>();

		String name = "undefined";
		if(item != null)
			name = item.externalName;
		
		eventMap.put("name", name);
		
		String packageName = "undefined";
		String adsUrl = "undefined";
		if(item instanceof App) {
			App app = (App) item;
			if(app.packageName != null) packageName = app.packageName;
			eventMap.put("packageId", packageName);
		} else if (item instanceof Url) {
			adsUrl = ((Url) item).url;
			eventMap.put("url", adsUrl);
		}
		
		eventMap.put("origin", origin);
		
		AnalyticsWrapper.track("Impression", eventMap);
	}
	
	/**
	 * Returns true when the package manager knows the package and false on NameNotFoundException.
	 */
	public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	
	/**
	 * Scans every installed package instead of querying one directly. Packages with no
	 * versionName, or whose info lookup fails, are skipped, so such a package counts as not
	 * installed even when it is present.
	 */
	public static boolean checkAlreadyInstalled(String appPackage, Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            if (versionName == null) {
                continue; // skip packages without a version name
            }

            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                Log.d(TAG, "Package not found: " + packageName, e);
                continue;
            }

            if( ai.packageName.equals(appPackage) ) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * The result comes from toShow.getLocalVisibleRect, which is true when some part of toShow is
	 * visible on screen.
	 */
	public static boolean isViewShowing(View root, View toShow) {
		Rect scrollBounds = new Rect();
		root.getHitRect(scrollBounds);
		if(toShow.getLocalVisibleRect(scrollBounds)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the address from the current Wi-Fi connection info through the application context.
	 * Returns undefined only when the Wi-Fi service or its connection info is unavailable.
	 */
	public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) MaisAppsApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null) {
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            if(wInfo != null) {
                return wInfo.getMacAddress();
            }
        }
        return "undefined";
    }

	/**
	 * Unlike trackImpressionEvent, only Url items add keys: url always, and adsUrl when it is
	 * non-empty, in which case the ads URL is also passed to trackAdsUrlOnline. Any other item
	 * sends just name and origin.
	 */
	public static void trackImpressionEventOnline(ShowcaseItem item, String origin) {
		Map<String, String> eventMap = new HashMap<String, String>();

		String name = "undefined";
		if(item != null)
			name = item.externalName;

		eventMap.put("name", name);

		if(item instanceof Url) {
			Url url = (Url) item;
			String urlValue = ((Url) item).url;
			eventMap.put("url", urlValue);
			String urlAds = url.adsUrl;
			if(!TextUtils.isEmpty(urlAds)) {
				eventMap.put("adsUrl", url.adsUrl);
				trackAdsUrlOnline(urlAds);
			}
		}

		eventMap.put("origin", origin);

		AnalyticsWrapper.track("Impression", eventMap);
	}

	/**
	 * Creates a new task for each call and executes it with the ads URL as its only argument.
	 */
	private static void trackAdsUrlOnline(String urlAds) {
		TrackImpressionEventOnlineAsyncTask task = new TrackImpressionEventOnlineAsyncTask();
		task.execute(urlAds);
	}
}
