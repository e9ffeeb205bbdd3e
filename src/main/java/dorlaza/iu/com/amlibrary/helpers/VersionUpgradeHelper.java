package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;
import dorlaza.iu.com.amlibrary.db.DBSingleton;

import android.content.Context;

import java.util.List;

/**
 * Migrates stored data when the SDK is upgraded from a known older version.
 * <p>
 * If the migration fails, all ad and analytics data is wiped.
 */
public class VersionUpgradeHelper {
    private final Context mContext;

    public VersionUpgradeHelper(Context context) {
        this.mContext = context;
    }


    /**
     * Runs the 2.1.500 migration when no SDK version is stored or the stored one is in the list
     * below. Any other stored version leaves the data untouched. If the migration fails, ad and
     * analytics rows are wiped and the exception is not rethrown.
     */
    public void upgrade() {
        int currentSdkVersion = AppStateManager.getSDKVersion(mContext);
        if (currentSdkVersion == -1) {
            // No SDK version stored yet
            try {
                upgradeTo21500();
            } catch (Exception any) {
                // There is a chance of an exception here (because of a possible schema change)
                // In such a case we have to remove all data
                clearDB();
            }
            return;
        }

        // Case order does not matter because every listed version falls through to the same
        // migration. To migrate another old version, add one more case label.
        switch (currentSdkVersion) {
            case 20_000:
            case 20_100:
            case 20_200:
            case 20_300:
            case 20_600:
            case 21_400:
            case 20_400:
            case 20_401:
            case 20_800:
            case 20_801:
            case 21_200:
            case 21_201:
            case 21_300:
            case 21_301:
            case 20_500:
            case 20_501:
            case 20_502:
            case 20_503:
            case 20_504:
            case 20_700:
            case 20_701:
            case 20_702:
            case 20_900:
            case 20_901:
            case 20_902:
            case 20_903:
            case 20_904:
            case 20_905:
            case 20_906:
            case 20_907:
            case 20_908:
            case 20_909:
            case 21_000:
            case 21_001:
            case 21_002:
            case 21_003:
            case 21_004:
            case 21_005:
            case 21_100:
            case 21_101:
            case 21_102:
            case 21_103:
            case 21_104:
            case 21_105:
            case 21_106:
                try {
                    upgradeTo21500();
                } catch (Exception any) {
                    // There is a chance of an exception here (because of a possible schema change)
                    // In such a case we have to remove all data
                    clearDB();
                }
                break;

            default:
                // Nothing to handle for other versions
                return;
        }
    }


    /**
     * Deletes only ad and analytics rows. The schema and the stored SDK version are not changed
     * here. The main-thread check runs only when DEBUG_LOG is set. A database that could not be
     * opened has already been deleted by DBSingleton, so there is nothing left to clear.
     */
    private void clearDB() {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        DorlazaDB db = DBSingleton.getInstance().db(mContext);
        if (db == null) {
            return;
        }
        db.adDao().deleteAll();
        db.analyticsDAO().deleteAll();
    }

    /**
     * Version 0.0.0 (no sdk version in pref) to 2.1.500
     * <p>
     * Change 1:
     * <p>
     * - ad rows with notification_shown 1 are reset to 0
     */
    private void upgradeTo21500() {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        // Each changed ad is written back with its own update. A failure partway through leaves
        // the earlier rows already reset before the caller clears everything.
        List<Ad> all = DBSingleton.getInstance().db(mContext).adDao().getAll();
        for (Ad ad : all) {
            if (ad.getNotificationShown() == 1) {
                ad.setNotificationShown(0);
                DBSingleton.getInstance().db(mContext).adDao().update(ad);
            }
        }
    }
}
