package dorlaza.iu.com.amlibrary.data;

/**
 * The opt-out request sent to /device/v2/{deviceId}/{org}: DeviceAPISync sends this object as its
 * Gson JSON. status is the device's state when it opted out (DORMANT for the user's opt-out,
 * DB_CORRUPTED when the database could not be opened).
 */
public class DeviceOptOut {
    private boolean optOut;
    private String status;

    public DeviceOptOut(boolean optOut, String status) {
        this.optOut = optOut;
        this.status = status;
    }
}
