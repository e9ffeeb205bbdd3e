/*
 * Looks up the Google Play services advertising id off the main thread and reports it to the
 * observer. onSuccess receives only a non-empty id. A null or empty id calls onError, wrapping any
 * exception caught during the lookup as the cause.
 */
package com.drabeza.android.maisapps.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;

/**
 * Get an advertising id
 */
public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

  /**
   * Callbacks run from onPostExecute on the main thread. Exactly one of them is called per run.
   */
  public interface Observer {
    void onSuccess(String advertisingId);
    void onError(Exception exception);
  }

  private Context mContext;
  private Observer mObserver;
  /**
   * Set on the background thread and read in onPostExecute. AsyncTask makes that write visible. It
   * stays null when the lookup returned an empty id without throwing.
   */
  private Exception mException;

  public AdvertisingIdTask(Context context, Observer observer) {
    mContext = context;
    mObserver = observer;
  }

  @Override
  protected String doInBackground(Void... voids) {
    String advertisingId;
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
      advertisingId = adInfo.getId();
    } catch (Exception e) {
      // A failed lookup returns null, so onPostExecute takes its error branch.
      advertisingId = null;
      mException = e;
      trackEmptyAdvertisingId(e);
    }
    return advertisingId;
  }

  private void trackEmptyAdvertisingId(Exception exception) {
    HashMap<String, Object> dict = new HashMap<>();
    dict.put("exception_message", exception.getMessage());
  }

  @Override
  protected void onPostExecute(String advertisingId) {

    if (!TextUtils.isEmpty(advertisingId)) {
      mObserver.onSuccess(advertisingId);
    } else {
      mObserver.onError(new Exception("AdvertisingId is empty or null", mException));
    }

  }

}
