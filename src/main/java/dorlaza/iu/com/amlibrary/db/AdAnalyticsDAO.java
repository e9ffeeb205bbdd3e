package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import java.util.List;

/**
 * Queries on AdAnalytics rows. aid is the Ad row id; status arguments are AdAnalytics.STATUS
 * names.
 */
public interface AdAnalyticsDAO {

    long insert(AdAnalytics analytics);

    void delete(AdAnalytics analytics);

    void update(AdAnalytics analytics);

    void deleteAll();

    void deleteAnalyticsForStatus(String uploadStatus);

    List<AdAnalytics> getAll();

    List<AdAnalytics> getAnalyticsByStatus(String uploadStatus);

    List<AdAnalytics> getAnalyticsByAid(long aid);

    AdAnalytics getAnalyticsByAidForFence(long aid, String geofenceTag);

    List<AdAnalytics> getAnalyticsToBeSynced();

    AdAnalytics getAnalyticsInfoByAdid(long aid);
}
