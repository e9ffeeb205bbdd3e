/*
 * Keeps a GoogleAppList in private preferences named applications, under the key apps. load
 * returns the stored list, or a new empty GoogleAppList when nothing is stored or no preferences
 * object is returned. The private helpers convert MyAppsItem entries to GoogleAppTO records,
 * copying package name, title and install time, and work out which converted apps are missing from
 * a previous list.
 */
package com.drabeza.android.maisapps.helper;

import android.content.Context;

import com.drabeza.android.maisapps.beans.MyAppsItem;
import com.drabeza.android.maisapps.helper.beans.GoogleAppList;
import com.drabeza.android.maisapps.helper.beans.GoogleAppTO;
import com.drabeza.android.maisapps.util.ComplexPreferences;

import java.util.ArrayList;
import java.util.List;

public class ApplicationHelper {

    private static final String PREFERENCES_REPO = "applications";

    public static GoogleAppList load(Context context) {
        ComplexPreferences appsRepo = ComplexPreferences.getComplexPreferences(context, PREFERENCES_REPO, Context.MODE_PRIVATE);
        GoogleAppList appList = null;

        if (appsRepo != null) {
            appList = appsRepo.getObject("apps", GoogleAppList.class);
        }

        if (appList == null) {
            appList = new GoogleAppList();
        }

        return appList;
    }

    /**
     * Overwrites whatever list was stored under apps before.
     */
    private static void save(GoogleAppList appList, Context context) {
        ComplexPreferences appsRepo = ComplexPreferences.getComplexPreferences(context, PREFERENCES_REPO, Context.MODE_PRIVATE);
        appsRepo.putObject("apps", appList);
        appsRepo.commit();

    }

    private static GoogleAppList convertApps(List<MyAppsItem> apps) {
        List<GoogleAppTO> listOfApps = new ArrayList<GoogleAppTO>();

        for (MyAppsItem app : apps) {
            GoogleAppTO googleApp = new GoogleAppTO();
            googleApp.setId(app.fullPackageName);
            googleApp.setName(app.title);
            googleApp.setTimestamp(app.installTime);
            listOfApps.add(googleApp);
        }

        return new GoogleAppList(listOfApps);
    }

    /**
     * Keeps the order of newApps and tests membership with GoogleAppTO.equals, so every copy of a
     * duplicate missing from previousApps is kept.
     */
    private static List<GoogleAppTO> diff(List<GoogleAppTO> newApps, List<GoogleAppTO> previousApps) {
        List<GoogleAppTO> appsDiff = new ArrayList<GoogleAppTO>();

        for (GoogleAppTO googleAppTO : newApps) {
            if (!previousApps.contains(googleAppTO)) {
                appsDiff.add(googleAppTO);
            }
        }

        return appsDiff;
    }

}
