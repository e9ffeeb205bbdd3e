/*
 * Holds the names of analytics events and the keys of the parameters sent with them, grouped by
 * event, so that every caller builds the same event names and parameter maps. Nothing here is
 * computed. Each value is the exact text handed to tracking, so editing one changes what gets
 * recorded from then on, and reports built on the old text stop matching.
 */
package com.drabeza.android.maisapps.helper;

public class EventHelper {
	/**
	 * Impression event and the parameter keys that go with it.
	 */
	public static final String EVENT_IMPRESSION = "Impression";
	public static final String EVENT_IMPRESSION_PARAMETER_URL = "url";
	public static final String EVENT_IMPRESSION_PARAMETER_ORIGIN = "origin";
	public static final String EVENT_IMPRESSION_PARAMETER_PACKAGE_ID = "packageId";
	public static final String EVENT_IMPRESSION_PARAMETER_ADS_URL = "adsUrl";
	public static final String EVENT_IMPRESSION_PARAMETER_NAME = "name";
	
	/**
	 * App click event. Its parameter keys share their text with the install event's keys below.
	 */
	public static final String EVENT_CLICK = "App Clicked";
	public static final String EVENT_CLICK_PARAMETER_NAME = "name";
	public static final String EVENT_CLICK_PARAMETER_ID = "id";
	public static final String EVENT_CLICK_PARAMETER_ORIGIN = "origin";
	public static final String EVENT_CLICK_PARAMETER_INSTALL_ORIGIN = "install_origin";

	/**
	 * Install event. It carries the same name, id, origin and install_origin keys as the click
	 * event, plus two more.
	 */
	public static final String EVENT_INSTALL = "App Installed";
	public static final String EVENT_INSTALL_PARAMETER_MSISDN = "msisdn";
	public static final String EVENT_INSTALL_PARAMETER_GURU_ID = "guru_id";
	public static final String EVENT_INSTALL_PARAMETER_NAME = "name";
	public static final String EVENT_INSTALL_PARAMETER_ID = "id";
	public static final String EVENT_INSTALL_PARAMETER_ORIGIN = "origin";
	public static final String EVENT_INSTALL_PARAMETER_INSTALL_ORIGIN = "install_origin";

	/**
	 * Collection click event, which carries only the install origin.
	 */
	public static final String EVENT_COLLECTION = "Collection Clicked";
	public static final String EVENT_COLLECTION_PARAMETER_INSTALL_ORIGIN = "install_origin";

	/**
	 * URL click event with its origin and target URL.
	 */
	public static final String EVENT_URL = "URL Clicked";
	public static final String EVENT_URL_PARAMETER_INSTALL_ORIGIN = "install_origin";
	public static final String EVENT_URL_PARAMETER_URL = "url";

	/**
	 * Rating event and its parameter keys.
	 */
	public static final String EVENT_RATING = "Rating application";
	public static final String EVENT_RATING_PARAMETER_PACKAGE = "packageName";
	public static final String EVENT_RATING_PARAMETER_LIKED = "liked";
	public static final String EVENT_RATING_PARAMETER_UNINSTALLED = "uninstalled";
	public static final String EVENT_RATING_PARAMETER_SHARED = "shared";
	public static final String EVENT_RATING_PARAMETER_SHARE_TOOL = "sharingTool";

	public static final String EVENT_PACKAGE_NAME = "Error_app_already_installed";
	public static final String EVENT_APP_ALREADY_INSTALLED = "Error_app_already_installed";

	/**
	 * Download failure event with the failing URL and the exception text.
	 */
	public static final String EVENT_DOWNLOAD_FAILED = "Error_download_failed";
	public static final String EVENT_DOWNLOAD_FAILED_URL = "url";
	public static final String EVENT_DOWNLOAD_FAILED_EXCEPTION = "exception";

	/**
	 * Sent with the exception message when no advertising id could be obtained.
	 */
	public static final String EVENT_EMPTY_ADVERTISING_ID = "Empty Advertising Id";
	public static final String EVENT_EMPTY_ADVERTISING_ID_EXCEPTION_MESSAGE = "exception_message";
	
	/**
	 * Permission warning event. The cause value here has the same text as
	 * PERMISSION_UNKNOWN_SOURCES.
	 */
	public static final String EVENT_WARN_PERMISSION = "Warn_permission";
	public static final String EVENT_WARN_PERMISSION_CAUSE = "cause";
	public static final String UNKNOWN_SOURCES_CAUSE = "unknown_sources";

	/**
	 * Parameter key and its three possible values for the install permission level.
	 */
	public static final String EVENT_PERMISSION_LEVEL = "permission_level";
	public static final String PERMISSION_UNKNOWN_SOURCES = "unknown_sources";
	public static final String PERMISSION_PRIV_APPS = "system_privileged";
	public static final String PERMISSION_NONE = "none";

	/**
	 * Device description keys.
	 */
	public static final String ANDROID_VERSION = "se_android_version";
	public static final String DEVICE_MODEL = "se_device_model";

	/**
	 * Analytics keys for grid settings. They are separate strings from the GRID_* constants in
	 * DataHelper.Key, which are stored under their enum names, so renaming one set does not change
	 * the other.
	 */
	public static final String GRID_X = "gridX";
	public static final String GRID_Y = "gridY";
	public static final String GRID_TYPE = "gridType";
	public static final String GRID_SIZE = "gridSize";
	public static final String GRID_VISIBLE_COLUMNS = "gridVisibleColumns";

	/**
	 * Event names for notification state and for clicks on the notification settings.
	 */
	public static final String SYSTEM_NOTIFICATIONS_STATE = "System notification state";
	public static final String APP_NOTIFICATIONS_STATE = "App notification state";
	public static final String EVENT_CLICK_NOTIFICATIONS_SETTINGS = "App notification settings";
	public static final String SYSTEM_NOTIFICATIONS_SETTINGS = "System notification settings";
	
	/**
	 * Package added and removed events. Both put their package value under the key "value".
	 */
	public static final String PACKAGE_ADDED = "se_package_added";
	public static final String PACKAGE_ADDED_PARAMETER_NAME = "value";
	public static final String PACKAGE_REMOVED = "se_package_removed";
	public static final String PACKAGE_REMOVED_PARAMETER_NAME = "value";

	public static final String WIDGET_ACTIVITY = "Widget activity";

	/**
	 * Value to use when a parameter has nothing to report.
	 */
	public static final String EVENT_DEFAULT_UNDEFINED = "undefined";
	
	public static final String API_CAUSE = "api_sources";

	/**
	 * Push lifecycle events: received, shown (with a loading error key) and clicked.
	 */
	public static final String EVENT_PUSH_RECEIVED = "Push received";
	
	public static final String EVENT_PUSH_SHOWN = "Push Shown";
	public static final String EVENT_PUSH_SHOWN_LOADING_ERROR = "loading_error";

	/**
	 * UrlHelper.trackPushClickEvent sends this event with the url and reachability keys below, on
	 * top of any click-position parameters it was given.
	 */
	public static final String EVENT_PUSH_CLICK = "Push Clicked";
	public static final String EVENT_PUSH_CLICK_PARAMETER_URL = "url";
	
	/**
	 * Keys for push parameters and push error reasons. EVENT_PUSH_PARAMETER_NAME and
	 * EVENT_PUSH_PARAMETER_PACK_NAME share the text "name", so one map can hold only one of the
	 * two.
	 */
	public static final String EVENT_PUSH_COLLECTION_NAME = "collection_name";
	public static final String EVENT_PUSH_ERROR_UNDEFINED_NAME = "error_undefined_name";
	public static final String EVENT_PUSH_ERROR_UNDEFINED_IDS = "error_undefined_ids";
	public static final String EVENT_PUSH_ERROR_UNDEFINED_ID = "error_undefined_id";
	public static final String EVENT_PUSH_ERROR_PID_NULL = "pid_is_null";
	public static final String EVENT_PUSH_ERROR_NOT_INSTALLED_FROM_PUSH = "not_installed_from_a_push";
	public static final String EVENT_PUSH_CLICK_PARAMETER_COLLECTION_NAME = "collection_name";
	public static final String EVENT_PUSH_PARAMETER_URL = "url";
	public static final String EVENT_PUSH_PARAMETER_TYPE = "type";
	public static final String EVENT_PUSH_PARAMETER_ENTRY = "entry";
	public static final String EVENT_PUSH_PARAMETER_NAME = "name";
	public static final String EVENT_PUSH_PARAMETER_PACK_NAME = "name";
	public static final String EVENT_PUSH_PARAMETER_ID = "id";
	public static final String EVENT_PUSH_PARAMETER_PUSH_ID = "push_id";
	public static final String EVENT_PUSH_PARAMETER_REACHABILITY = "reachability";
	public static final String EVENT_PUSH_PARAMETER_PACKAGEID = "packageId";
	public static final String EVENT_PUSH_ADVERTISING_ID = "advertising_id";
	public static final String EVENT_PUSH_PID = "_pid";

	/**
	 * Ad click and display events.
	 */
	public static final String MOPUB_HIGHLIGHTS_CLICKED = "MoPub Highlights clicked";
	public static final String MOPUB_INTERSTITIAL_CLICKED = "MoPub Interstitial clicked";
	public static final String MOPUB_INTERSTITIAL_SHOWN = "MoPub Interstitial shown";

	/**
	 * Widget click and impression events. Each one takes an action parameter.
	 */
	public static final String EVENT_WIDGET_RECHARGE_CLICKED = "Widget SMS Clicked";
	public static final String EVENT_WIDGET_RECHARGE_CLICKED_ACTION = "action";

	public static final String EVENT_WIDGET_RECHARGE_IMPRESSION = "Widget SMS Impression";
	public static final String EVENT_WIDGET_RECHARGE_IMPRESSION_ACTION = "action";
}
