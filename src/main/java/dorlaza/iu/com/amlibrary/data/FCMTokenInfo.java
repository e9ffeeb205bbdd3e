package dorlaza.iu.com.amlibrary.data;

/**
 * The push token sent to /device/v2/{deviceId}/{org}: DeviceAPISync sends this object as its Gson
 * JSON, under the key DeviceInfo gives the token at registration. RegistrationHelper fills it.
 */
public class FCMTokenInfo {
    private String fcmToken;

    public FCMTokenInfo(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
