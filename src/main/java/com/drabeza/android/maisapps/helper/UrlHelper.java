/*
 * Turns a link, its metadata and extra parameters into an Intent to open it. openUrl first appends
 * the extra parameters to the query. If the metadata names an installed package with a launcher,
 * it returns that app's launch intent. Otherwise it merges all metadata into the query and returns
 * an ACTION_VIEW intent for the result, optionally recording a push-click event with the final URL
 * and the connection type. openUrl rewrites mUrl in place.
 */
package com.drabeza.android.maisapps.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.drabeza.android.maisapps.services.MaisAppsGCMIntentService;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.util.connection.DefaultInternetConnectionVerifier;
import com.drabeza.android.maisapps.util.connection.InternetConnectionVerifier;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public class UrlHelper {

    private static final String LOG_TAG = UrlHelper.class.getCanonicalName();
    public static final String DEFAULT_ADVERTISING_ID_FIELD_NAME = "advertisingId";

    /**
     * Parameter key whose value names the query field that carries the advertising id. The key
     * itself is never copied into the URL.
     */
    public static final String PUSH_ADVERTISING_ID_FIELD = "adIdField";

    /**
     * The presence of this key, whatever its value, asks for the advertising id to be appended.
     */
    public static final String PUSH_SEND_ADVERTISING_ID = "sendAdId";

    private static final String INSTALL_ORIGIN_WEBVIEW = "webview_url";

    private String mUrl;
    private final Map<String, String> mMetadata;
    private final boolean mOriginPush;
    private final Context mContext;
    private final String mOrigin;
    private final Map mClickedPositionTrackingParams;
    private final String mName;
    private Map<String, Object> mParams;

    private InternetConnectionVerifier internetConnectionVerifier;
    private boolean openWithBrowser = false;

    public UrlHelper(String url, final Map metadata, final Context context, final String origin, boolean originPush, String name, final Map clickedPositionTrackingParams,
            final Map<String, Object> parameters) {
        this.mUrl = url;
        this.mMetadata = metadata;
        this.mOriginPush = originPush;
        this.mContext = context;
        this.mOrigin = origin;
        this.mClickedPositionTrackingParams = clickedPositionTrackingParams;
        this.mName = name;
        this.mParams = parameters;
        this.internetConnectionVerifier = new DefaultInternetConnectionVerifier(context);
    }

    /**
     * Returns null when the URL or context is null. The launch path is taken only when
     * getLaunchAppIntent finds an intent; otherwise control falls through to the browser intent.
     * Push-click tracking happens only on that browser path.
     */
    public Intent openUrl(boolean trackPushClickEvent) {
        if (mUrl != null && mContext != null)
        {
            mUrl = mUrl.trim();
            mUrl = createUrlWithParams(mUrl, mParams);
            if (mMetadata != null && mMetadata.containsKey(MetadataHelper.METADATA_WEBVIEW_PACKAGE)) {
                String packageName = mMetadata.get(MetadataHelper.METADATA_WEBVIEW_PACKAGE);
                if (AndroidHelper.checkAlreadyInstalled(packageName, mContext)) {
                    Intent launchIntent = getLaunchAppIntent(packageName);
                    if (launchIntent != null) {
                        return launchIntent;
                    }
                }
            }

            if (mMetadata != null && mMetadata.containsKey(MetadataHelper.METADATA_LINK_URL_OPEN_EXTERNAL)) {
                // A missing value becomes the text "null" and so false. Only "true", in any letter
                // case, gives true.
                openWithBrowser = Boolean.valueOf(String.valueOf(mMetadata.get(MetadataHelper.METADATA_LINK_URL_OPEN_EXTERNAL)));
            }

            Uri uri = processMetadata();

            if (trackPushClickEvent) {
                // The tracked URL already includes both the added parameters and the merged
                // metadata.
                trackPushClickEvent(uri.toString());
            }

            return openUrlWithBrowser(uri);
        }

        return null;
    }

    private void trackPushClickEvent(String uriTracked) {
        Map<String, String> params = new HashMap<>();
        // Click-position parameters go in first, so url and reachability overwrite any entries
        // with the same keys.
        if(mClickedPositionTrackingParams != null && !mClickedPositionTrackingParams.isEmpty()) {
            params.putAll(mClickedPositionTrackingParams);
        }
        params.put(EventHelper.EVENT_PUSH_PARAMETER_URL, uriTracked);
        params.put(EventHelper.EVENT_PUSH_PARAMETER_REACHABILITY, getReachability());
        AnalyticsWrapper.track(EventHelper.EVENT_PUSH_CLICK, params);
    }

    private String getReachability() {
        if (internetConnectionVerifier != null) {
            // Lower-cased enum name, so NO_CONNECTION becomes "no_connection".
            return internetConnectionVerifier.getInternetConnectionType().name().toLowerCase();
        } else {
            return InternetConnectionVerifier.InternetConnectionType.NO_CONNECTION.name().toLowerCase();
        }
    }

    /**
     * Returns the URL unchanged for null or empty parameters. The catch also returns the original
     * URL when HttpUrl.parse gives null, as it does for a non-http(s) URL, or when a parameter
     * value is null.
     */
    private String createUrlWithParams(String url, Map<String, Object> parameters) {
        try {
            if(parameters != null && !parameters.isEmpty()) {
                HttpUrl httpUrl = HttpUrl.parse(url);
                HttpUrl.Builder httpUbuilder = httpUrl.newBuilder();

                String adIdField = DEFAULT_ADVERTISING_ID_FIELD_NAME;
                // Example: the parameters sendAdId=x, adIdField=gaid and ref=push add gaid set to
                // the advertising id, plus ref=push. The two control keys never reach the URL.
                // Without adIdField, the id goes under advertisingId. Nothing is added when the
                // stored id is an empty string.
                if (parameters.containsKey(PUSH_SEND_ADVERTISING_ID) && !"".equals(MaisAppsGCMIntentService.advertisingId)) {
                    if(parameters.containsKey(PUSH_ADVERTISING_ID_FIELD)) {
                        adIdField = parameters.get(PUSH_ADVERTISING_ID_FIELD).toString();
                    }
                    httpUbuilder.addQueryParameter(adIdField, MaisAppsGCMIntentService.advertisingId);
                }

                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    if (!entry.getKey().equals(PUSH_ADVERTISING_ID_FIELD) && !entry.getKey().equals(PUSH_SEND_ADVERTISING_ID)) {
                        httpUbuilder.addQueryParameter(entry.getKey(), entry.getValue().toString());
                    }
                }
                url = httpUbuilder.build().toString();
            }
        } catch (NullPointerException e) {
            //no-op
        }
        return url;
    }

    /**
     * Returns null when the package has no launch intent. NEW_TASK is needed because mContext need
     * not be an activity.
     */
    private Intent getLaunchAppIntent(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Non-push callers get the app started here as a side effect and also receive the
            // intent. Push callers only receive it.
            if (!mOriginPush) {
                mContext.startActivity(intent);
            }
            return intent;
        }
        return null;
    }

    /**
     * Only builds the intent. Starting it is left to the caller.
     */
    private Intent openUrlWithBrowser(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    /**
     * Rebuilds the query from a map, so each name keeps one value. A name repeated in the URL
     * keeps its first value, metadata replaces any same-named parameter, and the order of the
     * result follows HashMap rather than the input. Example: ?a=1&a=2 with metadata a=9 and
     * price=0 yields a=9 and price=0.
     */
    private Uri processMetadata() {
        Uri.Builder uriBuilder = Uri.parse(mUrl).buildUpon();
        if (mMetadata != null) {
            Uri currentUri = uriBuilder.build();

            Map<String, String> newParameters = new HashMap<>();
            Set<String> currentParameters = currentUri.getQueryParameterNames();
            for (String parameter : currentParameters) {
                newParameters.put(parameter, currentUri.getQueryParameter(parameter));
            }

            // include metadata
            for (String key : mMetadata.keySet()) {
                newParameters.put(key, mMetadata.get(key));
            }

            // re-process query string
            uriBuilder.clearQuery();
            Set<String> newParametersKey = newParameters.keySet();
            for (String key : newParametersKey) {
                uriBuilder.appendQueryParameter(key, String.valueOf(newParameters.get(key)));
            }
        }
        return uriBuilder.build();
    }
}
