package dorlaza.iu.com.amlibrary.data;

/**
 * One sampled device location with its address, a row of the AddressInfo table. Rows are sent to
 * the server in the call-home payload (as Gson JSON of these fields), then deleted; rows whose
 * sampleCollectionTime (epoch milliseconds) is past the purge limit are deleted unsent.
 */
public class AddressInfo {
    private long id;
    private double latitude;
    private double longitude;
    private String status;
    private long sampleCollectionTime;
    private String countryName;
    private String countryCode;
    private String mainArea;
    private String locality;
    private String subLocality;
    private String featureName;
    private String postalCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSampleCollectionTime(long sampleCollectionTime) {
        this.sampleCollectionTime = sampleCollectionTime;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMainArea(String mainArea) {
        this.mainArea = mainArea;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
