/*
 * Declares the storage operations for GeoFenceLocation records: single-row insert and update, bulk
 * deletes, lookups by ad id, status text or id, and row counts per ad.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;

import java.util.List;

public interface GeoFenceLocationDAO {

    long insert(GeoFenceLocation geoFenceLocation);

    void update(GeoFenceLocation geoFenceLocation);

    void deleteAll();

    void deleteForAdId(final long adId);

    List<GeoFenceLocation> getGeoFenceLocationForAd(final long adId);

    List<GeoFenceLocation> getAll();

    List<GeoFenceLocation> getGeoFenceLocationForStatus(final String status);

    GeoFenceLocation getGeoFenceLocationForId(final String id);

    int getGeoFenceLocationForStatusWithAdId(final long adId, final String status);

    int getCountForAdId(final long adId);
}
