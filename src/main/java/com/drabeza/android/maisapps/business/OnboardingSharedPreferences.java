/*
 * Keeps a map from download id to an installed flag, stored as one JSON string in the single
 * OnBoardingItem row of AppDatabase. Each method fetches that row afresh. Saving reads the whole
 * map, changes one entry and writes the whole map back.
 */
package com.drabeza.android.maisapps.business;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drabeza.android.maisapps.beans.OnBoardingItem;
import com.drabeza.android.maisapps.db.AppDatabase;

import java.util.HashMap;

public class OnboardingSharedPreferences {

  private static final String TAG = OnboardingSharedPreferences.class.getCanonicalName();
  private Context mContext;

  public OnboardingSharedPreferences(Context context) {
    mContext = context;
  }

  public void saveOnboardingDownloadEntry(long downloadId, boolean isInstalled) {
    AppDatabase db = AppDatabase.getInstance(mContext);
    OnBoardingItem onBoardingItem = db.findOnBoardingItem();
    HashMap<String, Boolean> map;
    if (onBoardingItem != null) {
      Gson gson = new Gson();
      map = gson.fromJson(onBoardingItem.ids, HashMap.class);
    } else {
      map = new HashMap<>();
      Log.e(TAG, "saveOnboardingDownloadEntry(long, boolean): JSON syntax exception (empty map).");
    }
    // Keys are the id as decimal text, so 42 becomes "42". Saving an id that is already present
    // replaces its flag.
    map.put(String.valueOf(downloadId), isInstalled);
    db.insertOnBoardingInstall(new OnBoardingItem(new Gson().toJson(map)));
  }

  /**
   * Returns false when no row exists; otherwise looks up the id in the parsed map, in the same
   * decimal text form used for keys.
   */
  public boolean onboardingDownloadIdExists(long downloadId) {
    AppDatabase db = AppDatabase.getInstance(mContext);
    OnBoardingItem onBoardingItem = db.findOnBoardingItem();
    if (onBoardingItem != null) {
      Gson gson = new Gson();
      HashMap<String, Boolean> map = gson.fromJson(onBoardingItem.getId(), HashMap.class);
      return map != null && map.containsKey(String.valueOf(downloadId));
    } else {
      return false;
    }
  }

  /**
   * Returns an empty map when no row exists or the stored JSON fails to parse, because the catch
   * leaves the map created above untouched.
   */
  public HashMap<String, Boolean> getOnboardingDownloadsMap() {
    HashMap<String, Boolean> map = new HashMap<>();
    AppDatabase db = AppDatabase.getInstance(mContext);
    OnBoardingItem onBoardingItem = db.findOnBoardingItem();
    if (onBoardingItem != null) {
      Gson gson = new Gson();
      try {
        map = gson.fromJson(onBoardingItem.ids, HashMap.class);
      } catch (JsonSyntaxException e) {
        Log.e(TAG, "getOnboardingDownloadsMap(): JSON syntax exception.", e);
      }
    }
    return map;
  }
}
