package dorlaza.iu.com.amlibrary.serverApis;

import dorlaza.iu.com.amlibrary.data.DataDump;
import dorlaza.iu.com.amlibrary.data.DeviceInfo;
import dorlaza.iu.com.amlibrary.data.DeviceOptOut;
import dorlaza.iu.com.amlibrary.data.FCMTokenInfo;
import dorlaza.iu.com.amlibrary.data.PhoneNumberInfo;

import android.content.Context;

import org.json.JSONObject;

/**
 * The ad server's device calls: registration, opt-out, phone number, push token and debug dump.
 */
public interface DeviceAPIInterface {

    /**
     * True for any successful HTTP answer; the state it sets comes from the answer's result.
     */
    boolean registerToServer(Context context, DeviceInfo deviceInfo);

    void optOutFromService(Context context, DeviceOptOut deviceOptOut);

    /**
     * The server's answer, or null when the call failed.
     */
    JSONObject sendPhoneNumberToServer(Context context, PhoneNumberInfo phoneNumberInfo);

    void sendFCMToken(Context context, FCMTokenInfo tokenInfo);

    void dumpDataToServer(Context context, DataDump dataDump);
}
