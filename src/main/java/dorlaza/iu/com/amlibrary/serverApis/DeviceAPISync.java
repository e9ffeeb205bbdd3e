/*
 * Sends device data to the server with blocking OkHttp calls and records each outcome in
 * AppStateManager. Each method turns its payload into JSON, or builds a query string, and targets
 * a path under the iu_server_url resource. It adds the Authorization header from Environment, runs
 * the call synchronously and closes the Response in a finally block. Most methods count a call as
 * successful only on a 2xx status plus a "result" field equal to SUCCESS, ignoring case. Only then
 * do they clear their pending-work flags, so a failed call leaves those flags unchanged. The calls
 * block the calling thread, and Android rejects network calls on the main thread.
 */
package dorlaza.iu.com.amlibrary.serverApis;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.DataDump;
import dorlaza.iu.com.amlibrary.data.DeviceInfo;
import dorlaza.iu.com.amlibrary.data.DeviceOptOut;
import dorlaza.iu.com.amlibrary.data.FCMTokenInfo;
import dorlaza.iu.com.amlibrary.data.PhoneNumberInfo;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAPISync implements DeviceAPIInterface {

    private static final String TAG = DeviceAPISync.class.getSimpleName();
    /**
     * Media type used for every request body in this class; the phone number call is a GET and
     * sends no body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Registers the device by POSTing deviceInfo as JSON to /device. Returns true only when the
     * server replies 2xx with result SUCCESS. Any other status, an IOException, or a JSONException
     * (including a missing "result" key) returns false and saves no registration state. On success
     * it stores REGISTERED or DORMANT, applies the preload and accelerated-timer settings from
     * params, and clears the FCM token sync flag.
     */
    @Override
    public boolean registerToServer(final Context context, DeviceInfo deviceInfo) {

        Gson gson = new Gson();
        String requestBody = gson.toJson(deviceInfo);

        OkHttpClient client = OkHttpBuilder.create();
        Response response = null;

        try {
            RequestBody body = RequestBody.create(JSON, requestBody);
            Request.Builder request = new Request.Builder()
                    .url(context.getString(R.string.iu_server_url) + "/device")
                    .post(body);
            request.addHeader("Authorization", Environment.getEncodedHeader());

            Request request1 = request.build();
            if (Environment.DEBUG_LOG) {
                Log.i(TAG, "URL = " + context.getString(R.string.iu_server_url) + "/device");
                Log.i(TAG, "body = " + requestBody);
            }
            response = client.newCall(request1).execute();

            // The body stream can be read only once, so it is read here, before the status is
            // checked, and reused below.
            String responseBody = null;
            if (response.body() != null) {
                responseBody = response.body().string();
            }

            if (response.isSuccessful() && responseBody != null) {

                JSONObject responseData = new JSONObject(responseBody);
                // getString throws JSONException when "result" is absent; the catch below then
                // makes the method return false.
                if (responseData.getString("result").equalsIgnoreCase("SUCCESS")) {
                    // Mark device Dormant status for new Registration
                    AppStateManager.State state = AppStateManager.State.REGISTERED;
                    // Without params the device is saved as REGISTERED and no ad or timer settings
                    // change.
                    if (responseData.has("params")){
                        JSONObject params = responseData.getJSONObject("params");
                        if (params.has("status")) {
                            // The match is case-sensitive, unlike the result check above; any
                            // other status value keeps REGISTERED.
                            if (params.getString("status").equals(AppStateManager.State.DORMANT.toString())){
                                state = AppStateManager.State.DORMANT;
                            }
                        }
                        // Check if Preload is available
                        if (params.has("adsAvailable")) {
                            boolean adAvailable = params.getBoolean("adsAvailable");
                            AppStateManager.setPreloadAdAvailable(context, adAvailable);

                            // Check if accelerated timer is available
                            int callBackTime = params.getInt("callBackIn");
                            if (adAvailable) {
                                // Only a positive delay arms the timer. For example, callBackIn 0
                                // with adsAvailable true stores the preload flag but leaves the
                                // timer untouched.
                                if (callBackTime > 0) {
                                    AppStateManager.setAcceleratedTimer(context, callBackTime);
                                    // The delay is stored first, then the job plugin is asked to
                                    // set up the timer.
                                    IUJobFactory.getJobPlugin(context).setUpAcceleratedTimer(context);
                                }
                                if (params.has("maxAcceleratedTimeDuration")) {
                                    int maxAcceleratedDuration = params.getInt("maxAcceleratedTimeDuration");
                                    AppStateManager.setMaxAcceleratedTimer(context, maxAcceleratedDuration);
                                }
                            }
                        }
                    }
                    // The state is written only after every params field has been handled without
                    // error.
                    AppStateManager.setRegistrationStatus(context, state);
                    if (state == AppStateManager.State.REGISTERED) {
                        // Phone number attempts are reset only for a full registration, not for a
                        // DORMANT one.
                        AppStateManager.resetPhoneNumberApiAttempts(context);
                    }
                    AppStateManager.setFCMTokenSyncState(context, false);
                    return true;
                }
            } else {
                // Reached on a non-2xx status or a missing body. A 2xx reply whose result is not
                // SUCCESS logs nothing and also returns false.
                Log.e(TAG, "Response failed : Status - " + response.code() + ", Message -" + response.message());
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Exception occurred while calling Registration API: %s", e.getMessage()));
        } catch (JSONException e) {
            Log.e(TAG, String.format("Exception occurred while calling Registration API: %s", e.getMessage()));
        }
        finally {
            // response stays null when execute threw, so only a call that actually ran is closed
            // here.
            if (response != null) {
                response.close();
            }
        }
        return false;
    }

    /**
     * PATCHes deviceOptOut as JSON to /device/v2/{deviceId}/{org}. Any 2xx status clears the
     * opt-out-requested flag without reading the body. A non-2xx status or an IOException is only
     * logged, so the flag stays set.
     */
    @Override
    public void optOutFromService(final Context context, DeviceOptOut deviceOptOut) {

        Gson gson = new GsonBuilder().create();
        String requestBody =  gson.toJson(deviceOptOut);
        OkHttpClient client = OkHttpBuilder.create();

        Response response = null;
        try {

            RequestBody body = RequestBody.create(JSON, requestBody);
            Request.Builder builder = new Request.Builder()
                    .url(context.getString(R.string.iu_server_url) + "/device/v2/" + AppStateManager.getDeviceId(context) + "/" + IUConfigManager.getOrg(context))
                    .patch(body);
            builder.addHeader("Authorization", Environment.getEncodedHeader());

            Request request = builder.build();
            response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                Log.i(TAG, "Setting Device to Dormant State");
                AppStateManager.setOptOutRequested(context, false);
            } else {
                Log.e(TAG, "Response failed : Status - " + response.code() + ", Message -" + response.message());
                Log.e(TAG, "Server Call failed for Device Optin " + AppStateManager.getDeviceId(context));
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Exception occurred while calling Optout API: %s", e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GETs the phone number endpoint with clientId and org added to the query string as plain
     * text, with no URL encoding. On any 2xx reply with a parseable body it returns the parsed
     * JSON, whether or not result is Success. It returns null on a non-2xx status, an I/O error or
     * a parse error. A non-Success result or a non-2xx status counts one failed attempt; an
     * IOException or JSONException counts none.
     */
    @Override
    public JSONObject sendPhoneNumberToServer(Context context, PhoneNumberInfo phoneNumberInfo) {
        OkHttpClient client = OkHttpBuilder.create();

        String baseUrl = context.getString(R.string.iu_server_url).replace("https", "http");
        final String url = baseUrl + "/web/service/phoneno?clientId=" + phoneNumberInfo.getClientId() +
                            "&org=" + phoneNumberInfo.getOrganization();
        Response response = null;

        try {
            Request.Builder request = new Request.Builder()
                    .url(url)
                    .get();
            request.addHeader("Authorization", Environment.getEncodedHeader());

            Request request1 = request.build();
            response = client.newCall(request1).execute();

            // execute returns a Response or throws, so the null check only matters for the
            // method's own flow.
            if (response != null) {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    // A missing "result" key throws JSONException, so the method returns null and
                    // counts no attempt.
                    if (jsonObject.get("result").toString().equalsIgnoreCase("Success")) {
                        AppStateManager.setPhoneNumberApiResultStatus(context, "Success");
                    } else {
                        AppStateManager.incrementFailedPhoneNumberAttemptAndCheckForMaxReached(context);
                        // Only a failure reported by the server stamps the last SIM change time
                        // with the current clock.
                        AppStateManager.setLastSimChangeTime(context, System.currentTimeMillis());
                    }
                    return jsonObject;
                } else {
                    AppStateManager.incrementFailedPhoneNumberAttemptAndCheckForMaxReached(context);
                    Log.e(TAG, "Response failed : Status - " + response.code() + ", Message -" + response.message());
                }
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Exception occurred while calling SendPhoneNumber API: %s", e.getMessage()));
        } catch (JSONException e) {
            Log.e(TAG, String.format("Exception occurred while calling SendPhoneNumber API: %s", e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * PATCHes tokenInfo to the same device endpoint the opt-out call uses, and clears the FCM
     * token sync flag only when result is Success. It builds a plain OkHttpClient, so OkHttp's
     * default timeouts apply instead of the 30-second ones from OkHttpBuilder. Failures are only
     * logged and leave the flag set.
     */
    @Override
    public void sendFCMToken(final Context context, FCMTokenInfo tokenInfo) {

        Gson gson = new Gson();
        String requestBody = gson.toJson(tokenInfo);
        OkHttpClient client = new OkHttpClient();
        Response response = null;
        try {
            RequestBody body = RequestBody.create(JSON, requestBody);
            Request.Builder builder = new Request.Builder()
                    .url(context.getString(R.string.iu_server_url) + "/device/v2/" + AppStateManager.getDeviceId(context) + "/" + IUConfigManager.getOrg(context))
                    .patch(body);
            builder.addHeader("Authorization", Environment.getEncodedHeader());
            response = client.newCall(builder.build()).execute();

            if (response != null && response.isSuccessful()) {
                String s = response.body().string();
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.get("result").toString().equalsIgnoreCase("Success")) {
                    AppStateManager.setFCMTokenSyncState(context, false);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Exception occurred while calling SendPhoneNumber API: %s", e.getMessage()));
        } catch (JSONException e) {
            Log.e(TAG, String.format("Exception occurred while calling SendPhoneNumber API: %s", e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * POSTs the dataDump as JSON to /device/debugdata and clears the dump-needed flag only when
     * result is Success. Like sendFCMToken, it uses a plain OkHttpClient with default timeouts.
     * Any failure leaves the flag set.
     */
    @Override
    public void dumpDataToServer(final Context context, DataDump dataDump) {

        Gson gson = new Gson();
        String requestBody = gson.toJson(dataDump);

        OkHttpClient client = new OkHttpClient();
        Response response = null;
        try {
            RequestBody body = RequestBody.create(JSON, requestBody);
            Request.Builder builder = new Request.Builder()
                    .url(context.getString(R.string.iu_server_url) + "/device/debugdata")
                    .post(body);
            builder.addHeader("Authorization", Environment.getEncodedHeader());
            response = client.newCall(builder.build()).execute();

            if (response != null && response.isSuccessful()) {
                String s = response.body().string();
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.get("result").toString().equalsIgnoreCase("Success")) {
                    AppStateManager.markDeviceStatusDumpNeeded(context, false);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Exception occurred while calling SendPhoneNumber API: %s", e.getMessage()));
        } catch (JSONException e) {
            Log.e(TAG, String.format("Exception occurred while calling SendPhoneNumber API: %s", e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
