/*
 * Sends the two VAS calls as blocking OkHttp POSTs on the caller's thread. Each call sends the
 * DTO's toString() as a JSON body, with an Authorization header from Environment. The subscribe
 * call turns a transport error, an unparsable or empty body, or a non-2xx status into an
 * IUException. Before returning the parsed answer, it records any errorMsg in the ad's analytics.
 * The acknowledgement call only logs its failures, so callers get nothing back from it. Both calls
 * close the response in finally.
 */
package dorlaza.iu.com.amlibrary.serverApis;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.common.IUException;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.vas.VasAcknowledgementDTO;
import dorlaza.iu.com.amlibrary.vas.VasRequestDTO;
import dorlaza.iu.com.amlibrary.vas.VasResponse;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The VAS calls on the ad server: POST /vas/subscribe/{deviceId}/{org} with the VasRequestDTO,
 * answered with a VasResponse, and POST /vas/acknowledge/{deviceId}/{org} with the
 * VasAcknowledgementDTO.
 */
public class VasAPISync implements VasAPIInterface {

    private static final String TAG = VasAPISync.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public VasResponse vasSubscribeRequest(VasRequestDTO vasRequestDTO, Context context, String deviceId, String organization,
                                           AdAnalytics analytics, long adRowId) throws IUException {
        OkHttpClient client = OkHttpBuilder.create();
        // Declared outside the try so that finally closes only a response that was actually
        // obtained; if execute() throws, it stays null.
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(context.getString(R.string.iu_server_url) + "/vas/subscribe/" + deviceId + "/" + organization)
                    .post(RequestBody.create(JSON, vasRequestDTO.toString()));
            builder.addHeader("Authorization", Environment.getEncodedHeader());
            // execute() blocks until the server answers, so this method must not be called on the
            // main thread.
            response = client.newCall(builder.build()).execute();

            if (response.isSuccessful() && response.body() != null) {
                // string() reads the whole body at once; Gson returns null for an empty body,
                // which the next check turns into an IUException.
                VasResponse vasResponse = new Gson().fromJson(response.body().string(), VasResponse.class);
                if (vasResponse == null) {
                    throw new IUException("Empty VAS subscription response");
                }
                // A refused subscription is kept in the ad's VAS analytics.
                if (vasResponse.getErrorMsg() != null) {
                    // The response is still returned after this, and the caller acts on its status
                    // and message.
                    AnalyticsHelper.saveVasErrorMessage(analytics, true, vasResponse.getErrorMsg());
                }
                Log.i(TAG, "VAS subscription of ad " + adRowId + ": " + vasResponse.getStatus());
                return vasResponse;
            }
            // Reached for a non-2xx status or a missing body; for example, a 500 gives "Status -
            // 500" with the server's reason phrase.
            throw new IUException("VAS subscription failed : Status - " + response.code() + ", Message -" + response.message());
        } catch (IOException | JsonParseException e) {
            // A malformed body raises JsonParseException, so parse and transport failures reach
            // callers as the same IUException.
            throw new IUException(String.format("Exception occurred while calling VAS Subscription API: %s", e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    public void vasAcknowledgementRequest(VasAcknowledgementDTO vasAcknowledgementDTO, Context context) {
        OkHttpClient client = OkHttpBuilder.create();
        Response response = null;
        try {
            // The device id and organization are read from app state here, whereas the subscribe
            // call takes them as parameters.
            Request.Builder builder = new Request.Builder()
                    .url(context.getString(R.string.iu_server_url) + "/vas/acknowledge/" + AppStateManager.getDeviceId(context)
                            + "/" + IUConfigManager.getOrg(context))
                    .post(RequestBody.create(JSON, vasAcknowledgementDTO.toString()));
            builder.addHeader("Authorization", Environment.getEncodedHeader());
            response = client.newCall(builder.build()).execute();
            // A non-2xx answer is only logged; nothing is retried or rethrown to the job that sent
            // it.
            if (!response.isSuccessful()) {
                Log.e(TAG, "Response failed : Status - " + response.code() + ", Message -" + response.message());
            }
        } catch (IOException e) {
            Log.e(TAG, String.format("Exception occurred while calling VAS Acknowledgement API: %s", e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
