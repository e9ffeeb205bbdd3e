package dorlaza.iu.com.amlibrary.data;

/**
 * The device registration posted to /device: DeviceAPISync sends this object as its Gson JSON,
 * so the field names are the JSON keys. RegistrationHelper fills it.
 */
public class DeviceInfo {
    private String deviceId;
    private String clientId;
    private String organization;
    private String packageName;
    private int sdkVersion;
    private int osVersion;
    private String manufacturer;
    private String model;
    private String fcmToken;

    public DeviceInfo(String deviceId, String clientId, String organization, String packageName, int sdkVersion,
                      int osVersion, String manufacturer, String model, String fcmToken) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.organization = organization;
        this.packageName = packageName;
        this.sdkVersion = sdkVersion;
        this.osVersion = osVersion;
        this.manufacturer = manufacturer;
        this.model = model;
        this.fcmToken = fcmToken;
    }
}
