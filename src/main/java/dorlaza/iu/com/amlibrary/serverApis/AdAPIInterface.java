package dorlaza.iu.com.amlibrary.serverApis;

import dorlaza.iu.com.amlibrary.dto.CallHomeDTO;

import android.content.Context;

import org.json.JSONObject;

/**
 * The ad server's ad calls. Each returns the server's JSON answer, or null when the call failed.
 */
public interface AdAPIInterface {

    /**
     * The ads due for the device, in the array "ads" that AdAPIHelper.convertJsonToAds reads.
     */
    JSONObject getAds(Context context, String deviceId, String organization);

    /**
     * Uploads the analytics and the device usage; the answer may carry "instructions".
     */
    JSONObject postDeviceUsageAndAnalytics(Context context, String deviceId, String organization, CallHomeDTO callHomeDTO);

    /**
     * Calls home for the server's "instructions", with the same payload as the upload.
     */
    JSONObject callHome(Context context, String deviceId, String organization, CallHomeDTO callHomeDTO);
}
