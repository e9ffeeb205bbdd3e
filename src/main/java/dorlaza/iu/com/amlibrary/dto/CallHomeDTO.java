package dorlaza.iu.com.amlibrary.dto;

import dorlaza.iu.com.amlibrary.data.AddressInfo;

import java.util.List;

/**
 * The call-home payload sent as Gson JSON when instructions are downloaded. After a successful
 * call it tells which stored locations were sent, so that only those are deleted.
 */
public class CallHomeDTO {
    private DeviceUsage deviceUsage;

    public DeviceUsage getDeviceUsage() {
        return deviceUsage;
    }

    /**
     * The device-usage part: the sampled locations.
     */
    public static class DeviceUsage {
        private List<AddressInfo> locationsList;

        public List<AddressInfo> getLocationsList() {
            return locationsList;
        }
    }
}
