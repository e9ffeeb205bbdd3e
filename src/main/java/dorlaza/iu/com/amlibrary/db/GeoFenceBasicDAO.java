package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.GeoFenceBasic;

/**
 * Data access for GeoFenceBasic rows, one per geofence ad, found by adId.
 */
public interface GeoFenceBasicDAO {

    long insert(GeoFenceBasic geoFenceBasic);

    void deleteAll();

    void deleteForAdId(long adId);

    int getRadiusForId(long id);

    boolean checkMultiDisplay(long adId);
}
