/*
 * Wraps two back ends behind one process-wide instance: content queries sent through the
 * Contentful delivery client that AndroidUtil builds, and two HTTP GETs against a base URL made
 * with a shared async HTTP client. The singleton reads its base URL and every content type or
 * entry id from string resources once, in its constructor. After that, each fetch method only
 * builds a query map and calls fetchAll, which blocks the calling thread until the response
 * arrives. Every fetch method catches RetrofitError, logs it and returns null, so callers must
 * treat null as failure, unlike an array with no items. The two HTTP methods return at once and
 * report through the handler they are given.
 */
package com.drabeza.android.maisapps.api;

import android.content.Context;
import android.util.Log;

import com.contentful.java.cda.model.CDAArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class MaisAppsClientAPI {

    private static final String TAG = "MaisAppsClientAPI";

    /**
     * Both clients are static, so the timeouts set in the static block apply to every request made
     * through this class, whichever instance or context issued it.
     */
    private static SyncHttpClient syncClient;
    private static AsyncHttpClient asyncClient;

    /**
     * Created lazily by getInstance and never replaced, so the context and ids captured on first
     * use last for the life of the process.
     */
    private static MaisAppsClientAPI instance;

    private Context context;
    private String baseUrl;

    // Content Type IDs
    private String appContentTypeId;
    private String widgetContentTypeId;
    private String smsEventListContentTypeId;
    private String showcaseContentTypeId;
    private String showcaseName;
    private String mLinkContentTypeId;
    private String mOnboardAppTypeId;
    private String mVivoGuruAppTypeId;
    private String mSingleOnboardApp;


    static {
        // The anonymous subclass overrides onRequestFailed to log the throwable and return null as
        // the failure's result.
        syncClient = new SyncHttpClient() {

            @Override
            public String onRequestFailed(Throwable arg0, String arg1) {
                Log.e(TAG, "Error get sync http request", arg0);
                return null;
            }

        };

        asyncClient = new AsyncHttpClient();
        // 30000 ms on both clients, set once when the class loads and before any instance exists.
        asyncClient.setTimeout(30000);
        syncClient.setTimeout(30000);
    }

    private MaisAppsClientAPI(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;

        // Every id below is resolved here, once, from the context given on first use; later
        // changes to that context's resources are not seen by this instance.
        this.appContentTypeId = this.context.getString(R.string.cda_content_type_id_app);

        this.widgetContentTypeId = this.context.getString(R.string.cda_content_type_id_widget);
        this.smsEventListContentTypeId = this.context.getString(R.string.cda_content_type_id_events);
        this.showcaseContentTypeId = this.context.getString(R.string.cda_content_type_id_showcase);
        this.showcaseName = this.context.getString(R.string.cda_showcase_name);
        this.mLinkContentTypeId = this.context.getString(R.string.cda_content_type_id_link);
        this.mOnboardAppTypeId = this.context.getString(R.string.cda_content_type_onboarding);
        this.mVivoGuruAppTypeId = this.context.getString(R.string.cda_content_type_vivo_guru);
        this.mSingleOnboardApp = this.context.getString(R.string.cda_content_type_id_single_onboard_app);
    }

    /**
     * Synchronized so that background tasks racing on first use still create a single instance;
     * the context from that first call is kept and any later one is ignored. The base URL is
     * cfb_base_url followed directly by cfb_api_context, with no separator added between them.
     */
    public static synchronized MaisAppsClientAPI getInstance(Context context) {
        if (instance == null) {
            instance = new MaisAppsClientAPI(context, context.getString(R.string.cfb_base_url)
                    + context.getString(R.string.cfb_api_context));
        }
        return instance;
    }

    /**
     * Returns app entries whose showOnClub field is true, sorted by orderIndex; fetchAllByCategory
     * asks for the complementary showOnClub false set.
     */
    public CDAArray fetchAppsClubContent() {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.appContentTypeId);
            params.put("fields.showOnClub", "true");
            params.put("order", "fields.orderIndex");
            // Only RetrofitError is caught, so any other runtime exception from the client reaches
            // the caller; the background tasks wrap these calls in their own catch.
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Matches showcase entries whose id field equals the showcase name from resources, with no
     * date filter, so it returns the current entry every time.
     */
    public CDAArray fetchVitrineContent() {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.showcaseContentTypeId);
            params.put("fields.id", this.showcaseName);

            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Same query as fetchVitrineContent, plus a strict greater-than filter on sys.updatedAt when
     * updatedAt is not null, so only entries changed after that time come back. An array with no
     * items then means nothing is newer, while null still means the request failed; with a null
     * updatedAt the entry is returned unconditionally.
     */
    public CDAArray fetchUpdatesForVitrineContent(String updatedAt) {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.showcaseContentTypeId);
            params.put("fields.id", this.showcaseName);

            if (updatedAt != null) {
                params.put("sys.updatedAt[gt]", updatedAt);
            }

            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * The name filter uses Contentful's [match] operator, a full-text match rather than exact
     * equality, so any widget whose name matches "production" is returned.
     */
    public CDAArray fetchShowcaseWidgetContent() {

        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.widgetContentTypeId);
            params.put("fields.name[match]", "production");
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }
        return response;
    }

    /**
     * Looks a widget entry up by its sys.id; fetchWidgetToolsContent builds the same query.
     */
    public CDAArray fetchNewWidgetContentById(String widgetId) {

        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.widgetContentTypeId);
            params.put("sys.id", widgetId);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }
        return response;
    }

    /**
     * Same as fetchShowcaseWidgetContent but matches "draft"; unlike most methods here it also
     * logs the stack trace.
     */
    public CDAArray fetchDraftShowcaseWidgetContent() {

        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.widgetContentTypeId);
            params.put("fields.name[match]", "draft");
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api " + re.getMessage(), re);
        }

        return response;
    }

    /**
     * Builds the same widget-by-id query as fetchNewWidgetContentById.
     */
    public CDAArray fetchWidgetToolsContent(String entryId) {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.widgetContentTypeId);
            params.put("sys.id", entryId);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);

        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Looks up one event-list entry by its sys.id within the event-list content type.
     */
    public CDAArray fetchSmsEventList(String entryId) {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.smsEventListContentTypeId);
            params.put("sys.id", entryId);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);

        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Returns the apps of one category that are not shown on the club list, sorted by orderIndex;
     * the remote showcase task calls it once per selected category.
     */
    public CDAArray fetchAppsByCategory(String categoryId) {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.appContentTypeId);
            params.put("order", "fields.orderIndex");
            params.put("fields.showOnClub", "false");
            params.put("fields.categorySymbol", categoryId);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Filters app entries by exact value of the package field, so the result normally holds zero
     * or one entry.
     */
    public CDAArray fetchAppByPackage(String packageName) {

        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.appContentTypeId);
            params.put("fields.package", packageName);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Looks up a link entry by sys.id within the link content type.
     */
    public CDAArray fetchLinkById(String id) {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.mLinkContentTypeId);
            params.put("sys.id", id);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Uses Contentful's query parameter, a full-text search across the fields of app entries, with
     * the user's text passed through as is.
     */
    public CDAArray searchApps(String query) {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.appContentTypeId);
            params.put("query", query);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     *
     * @param friendfacebookIds list of facebook ids
     * @param limit max number of results to fetch
     * @param handler callback for success or error of the request
     */
    public void getFriendsFeed(List<String> friendfacebookIds, Integer limit, JsonHttpResponseHandler handler) {
        // The ids are copied into a new ArrayList before being added; limit is sent as a string
        // and left out entirely when null.
        RequestParams params = new RequestParams();
        params.put("fbIds", new ArrayList<String>(friendfacebookIds));
        if (limit != null) {
            params.put("limit", limit.toString());
        }

        // The request runs asynchronously, so this method returns before any result and the
        // handler's callbacks deliver the outcome.
        asyncClient.get(this.baseUrl + "/install/friends", params, handler);
    }

    public void getAppsFromUser(String username, JsonHttpResponseHandler handler) {
        // The username is joined onto the path as given, and no query parameters are sent.
        asyncClient.get(this.baseUrl + "/install/user/"+username, null, handler);
    }

    /**
     * Same widget query as the production and draft methods, but the [match] text comes from the
     * caller.
     */
    public CDAArray fetchNewWidgetContentByName(String name) {
        CDAArray response = null;
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.widgetContentTypeId);
            params.put("fields.name[match]", name);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

    /**
     * Filters only by sys.id, taken from a resource string, with no content_type restriction.
     */
    public CDAArray fetchOnboardAppContent() {
        CDAArray response = null;

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sys.id", this.mOnboardAppTypeId);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }


    /**
     * Also filters only by an entry id from resources; it logs the stack trace as well as the
     * message.
     */
    public CDAArray fetchSingleOnboardAppContent() {
        CDAArray response = null;

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sys.id", mSingleOnboardApp);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage(), re);
        }

        return response;
    }


    /**
     * Returns every entry of one content type from resources, with no other filter or ordering.
     */
    public CDAArray fetchVivoGuruAppContent() {
        CDAArray response = null;

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("content_type", this.mVivoGuruAppTypeId);
            response = AndroidUtil.getContentfulClient(this.context).entries().fetchAll(params);
        } catch (RetrofitError re) {
            Log.e(TAG, "Error on contentful api. Cause is: " + re.getMessage());
        }

        return response;
    }

}
