package dorlaza.iu.com.amlibrary.serverApis;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.dto.CallHomeDTO;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's ad calls, as DeviceAPISync makes the device calls, and the check of an install
 * ad's tracking URL for the store page it leads to.
 */
public class AdAPISync implements AdAPIInterface {

    private static final String TAG = AdAPISync.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    @Override
    public JSONObject getAds(Context context, String deviceId, String organization) {
        Request.Builder builder = new Request.Builder()
                .url(context.getString(R.string.iu_server_url) + "/device/v2/" + deviceId + "/" + organization + "/ads")
                .get();
        return call(builder);
    }

    @Override
    public JSONObject postDeviceUsageAndAnalytics(Context context, String deviceId, String organization, CallHomeDTO callHomeDTO) {
        Request.Builder builder = new Request.Builder()
                .url(context.getString(R.string.iu_server_url) + "/device/v2/" + deviceId + "/" + organization + "/analytics")
                .post(RequestBody.create(JSON, new Gson().toJson(callHomeDTO)));
        return call(builder);
    }

    @Override
    public JSONObject callHome(Context context, String deviceId, String organization, CallHomeDTO callHomeDTO) {
        Request.Builder builder = new Request.Builder()
                .url(context.getString(R.string.iu_server_url) + "/device/v2/" + deviceId + "/" + organization + "/callhome")
                .post(RequestBody.create(JSON, new Gson().toJson(callHomeDTO)));
        return call(builder);
    }

    /**
     * An install ad whose action data is not a store URL: a tracking URL is followed through its
     * redirects to the store page, a package name makes the store URL itself. The app's install is
     * then watched by AppInstallService; an ad with no store page is finished with that error.
     */
    public void callAndCheckAppsFlyerCallBackUrl(Context context, String otherUrl, long adId) {
        String storeUrl = Validator.isValidURL(otherUrl) ? findStoreUrl(otherUrl) : PLAY_STORE_URL + otherUrl;
        String packageName = storeUrl != null ? Uri.parse(storeUrl).getQueryParameter("id") : null;
        if (packageName != null) {
            Log.i(TAG, "Store page of ad " + adId + ": " + storeUrl);
            AdHelper.startPlayStoreInstallService(context, packageName);
        } else {
            Log.e(TAG, "No store page behind " + otherUrl);
            Ad ad = DBSingleton.getInstance().db(context).adDao().getAd(adId);
            if (ad != null) {
                AdHelper.updateStatusOfAdAndAnalyticsForPlayStoreLinkError(context, ad,
                        AnalyticsHelper.loadAnalytics(context, ad), "Play store URL not found");
            }
        }
    }

    /**
     * Follows up to 5 redirects, as FileDownloader does, and returns the first store URL met (an
     * https://play.google.com page or a market:// link), or null. The tracker is a third party, so
     * it gets no Authorization header.
     */
    private String findStoreUrl(String url) {
        OkHttpClient client = OkHttpBuilder.create().newBuilder()
                .followRedirects(false)
                .followSslRedirects(false)
                .build();
        for (int redirectCount = 0; url != null; redirectCount++) {
            if (Validator.isAppStoreURL(url) || url.startsWith("market://")) {
                return url;
            }
            if (redirectCount == 5) {
                return null;
            }
            Response response = null;
            try {
                response = client.newCall(new Request.Builder().url(url).get().build()).execute();
                if (!response.isRedirect()) {
                    return null;
                }
                // A relative location is resolved against the URL asked; a market:// link is taken
                // as it is.
                String location = response.header("Location");
                HttpUrl resolved = location == null ? null : response.request().url().resolve(location);
                url = resolved != null ? resolved.toString() : location;
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, String.format("Exception occurred while checking the store URL: %s", e.getMessage()));
                return null;
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }
        return null;
    }

    /**
     * The JSON answer of a successful call, or null.
     */
    private JSONObject call(Request.Builder builder) {
        builder.addHeader("Authorization", Environment.getEncodedHeader());
        Request request = builder.build();
        if (Environment.DEBUG_LOG) {
            Log.i(TAG, "URL = " + request.url());
        }
        Response response = null;
        try {
            response = OkHttpBuilder.create().newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                return new JSONObject(response.body().string());
            }
            Log.e(TAG, "Response failed : Status - " + response.code() + ", Message -" + response.message());
        } catch (IOException | JSONException e) {
            Log.e(TAG, String.format("Exception occurred while calling %s: %s", request.url().encodedPath(), e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }
}
