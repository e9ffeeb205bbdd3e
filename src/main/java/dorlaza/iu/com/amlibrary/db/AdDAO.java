package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.Ad;

import java.util.List;

/**
 * Queries on Ad rows. Status arguments are Ad.AdStatus names. The single-value getters return 0
 * or null when no row matches.
 */
public interface AdDAO {

    long[] insertAll(Ad... ads);

    void delete(Ad ad);

    void update(Ad ad);

    void deleteAll();

    void updateNotificationStatus(int status, long id);

    void updateNotificationId(int notificationId, long id);

    List<Ad> getAll();

    List<Ad> getByAdStatus(String status);

    Ad getAd(long id);

    int getNumberOfNotificationShown();

    List<Ad> getByAdForNotification(String status, int notificationShown);

    int getExpiryTimeForAd(long adId);

    String getActionDataByAdId(String adId);

    String getAdditionalAdValueLocal(long adId);

    List<Ad> getAdListPendingInstall(String actionData1, String adStatus);
}
