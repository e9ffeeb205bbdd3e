package dorlaza.iu.com.amlibrary.data;

/**
 * The query of the phone-number lookup: DeviceAPISync sends clientId and organization as URL
 * parameters.
 */
public class PhoneNumberInfo {
    private String clientId;
    private String organization;

    public PhoneNumberInfo(String clientId, String organization) {
        this.clientId = clientId;
        this.organization = organization;
    }

    public String getClientId() {
        return clientId;
    }

    public String getOrganization() {
        return organization;
    }
}
