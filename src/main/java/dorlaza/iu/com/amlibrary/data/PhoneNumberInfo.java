package dorlaza.iu.com.amlibrary.data;

/**
 * The query of the phone-number lookup: DeviceAPISync sends clientId and organization as URL
 * parameters.
 */
public class PhoneNumberInfo {
    private int clientId;
    private int organization;

    public int getClientId() {
        return clientId;
    }

    public int getOrganization() {
        return organization;
    }
}
