/*
 * Carries one location sample between the app and the database. A no-argument constructor and one
 * getter and setter per column let AddressInfoDAO_Impl build it from a cursor column by column and
 * bind each field to its insert.
 */
package dorlaza.iu.com.amlibrary.data;

/**
 * One sampled device location with its address, a row of the AddressInfo table. Rows are sent to
 * the server in the call-home payload (as Gson JSON of these fields), then deleted; rows whose
 * sampleCollectionTime (epoch milliseconds) is past the purge limit are deleted unsent.
 */
public class AddressInfo {
    /**
     * Zero until the row is stored. The insert turns 0 into NULL so SQLite assigns the id, and a
     * delete matches the row by this id alone.
     */
    private long id;
    /**
     * Stored as REAL NOT NULL, so a stored sample always has both coordinates, and one never set
     * reads back as 0.0.
     */
    private double latitude;
    private double longitude;
    private String status;
    /**
     * getExpiredLocations selects rows whose value is strictly below its reference time, so this
     * must be in the same unit as that reference.
     */
    private long sampleCollectionTime;
    /**
     * This and the address fields after it may stay null; they are stored as NULL and read back as
     * null.
     */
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getSampleCollectionTime() {
        return sampleCollectionTime;
    }

    public void setSampleCollectionTime(long sampleCollectionTime) {
        this.sampleCollectionTime = sampleCollectionTime;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMainArea() {
        return mainArea;
    }

    public void setMainArea(String mainArea) {
        this.mainArea = mainArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
