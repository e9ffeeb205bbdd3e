package dorlaza.iu.com.amlibrary.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The geofence of a GEOFENCE ad, a row of the GeoFenceBasic table keyed to the ad by adId. The
 * locations travel with it from the server but are stored as their own GeoFenceLocation rows.
 */
public class GeoFenceBasic implements Serializable {
    private long id;
    private boolean multiDisplay; //the ad may be shown again at each of its locations
    private int radius;
    private long adId;
    /**
     * Empty when the server sends no locations.
     */
    private ArrayList<GeoFenceLocation> locations = new ArrayList<>();

    public GeoFenceBasic() {
    }

    public long getId() {
        return id;
    }

    public boolean isMultiDisplay() {
        return multiDisplay;
    }

    public void setMultiDisplay(boolean multiDisplay) {
        this.multiDisplay = multiDisplay;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public ArrayList<GeoFenceLocation> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<GeoFenceLocation> locations) {
        this.locations = locations;
    }
}
