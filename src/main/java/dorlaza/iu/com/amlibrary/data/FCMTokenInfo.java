package dorlaza.iu.com.amlibrary.data;

/**
 * The push token sent to /device/v2/{deviceId}/{org}: DeviceAPISync sends this object as its Gson
 * JSON. Its fields come with the code that fills it; nothing in the library sets one yet.
 */
public class FCMTokenInfo {
}
