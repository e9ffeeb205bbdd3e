package dorlaza.iu.com.amlibrary.dto;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.AddressInfo;

import java.util.List;

/**
 * The call-home payload sent as Gson JSON when instructions are downloaded and when analytics and
 * device usage are uploaded. After a successful call it tells which analytics rows and stored
 * locations were sent, so that only those are marked synched or deleted.
 */
public class CallHomeDTO {
    private String deviceId;
    private String organization;
    private List<AdAnalytics> analytics;
    private DeviceUsage deviceUsage;

    public CallHomeDTO(String deviceId, String organization, List<AdAnalytics> analytics, DeviceUsage deviceUsage) {
        this.deviceId = deviceId;
        this.organization = organization;
        this.analytics = analytics;
        this.deviceUsage = deviceUsage;
    }

    public List<AdAnalytics> getAnalytics() {
        return analytics;
    }

    public DeviceUsage getDeviceUsage() {
        return deviceUsage;
    }

    /**
     * The device-usage part: the sampled locations.
     */
    public static class DeviceUsage {
        private List<AddressInfo> locationsList;

        public DeviceUsage(List<AddressInfo> locationsList) {
            this.locationsList = locationsList;
        }

        public List<AddressInfo> getLocationsList() {
            return locationsList;
        }
    }
}
