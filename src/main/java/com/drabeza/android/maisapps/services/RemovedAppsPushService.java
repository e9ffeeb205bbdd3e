package com.drabeza.android.maisapps.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.dao.AppRatingDAO;
import com.drabeza.android.maisapps.data.model.AppRating;
import com.drabeza.android.maisapps.db.AppDatabase;
import com.drabeza.android.maisapps.helper.DataHelper;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;

import java.util.Calendar;

public class RemovedAppsPushService extends JobIntentService {
    static final int JOB_ID = 1102;

    public static final String REMOVED_APP_PACKAGE = "removedApp";

    public static void enqueueWork(Context context, String package_id) {
        Intent intent = new Intent(context, RemovedAppsPushService.class);
        intent.putExtra(REMOVED_APP_PACKAGE,package_id);
        enqueueWork(context, RemovedAppsPushService.class, JOB_ID, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        AppDatabase appDatabase = AppDatabase.getInstance(this);

        String packageID = intent.getStringExtra(REMOVED_APP_PACKAGE);
        String uninstalledPackage = DataHelper.load(DataHelper.Key.PACK_UNINSTALLED, this);
        String uninstallTime = DataHelper.load(DataHelper.Key.TIME_UNINSTALLED, this);
        new PushPackageIdDAO().deletePushPackageIdByPackageId(packageID);
        MaisAppsApplication.INSTALLED_APPS_CACHE.remove(packageID);

        long now = Calendar.getInstance().getTimeInMillis();

        if(uninstalledPackage == null || uninstalledPackage.equals("") || !uninstalledPackage.equals(packageID)){
            appDatabase.insertUninstalledApp(String.valueOf(now), packageID, 0);
        }
        else if(uninstallTime == null || uninstallTime.equals("")){
            //discard
        }
        else if((now - Long.parseLong(uninstallTime))/86400000 < 1) {
            appDatabase.insertUninstalledApp(uninstallTime,packageID,1);
            DataHelper.remove(DataHelper.Key.PACK_UNINSTALLED, this);
            DataHelper.remove(DataHelper.Key.TIME_UNINSTALLED, this);
        }
        else {
            appDatabase.insertUninstalledApp(uninstallTime,packageID,0);
        }

        /* mark a rated uninstalled app as disliked */
        AppRatingDAO appRatingDAO = new AppRatingDAO();
        AppRating appRating = appRatingDAO.getAppRatingByPackageName(packageID);

        if (appRating != null) {
            appRating.currentRating = AppRating.DISLIKE;
            appRatingDAO.saveOrUpdate(appRating,false);
        }
    }
}
