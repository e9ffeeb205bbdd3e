/*
 * Sets up the device identifier stored by AppStateManager. generateId reads the saved device id
 * and current id, may fetch the Google advertising ID through generateGoogleAdvertisingID, and
 * then decides which stored values to write. It asks checkAppStateToSaveDeviceId so that the
 * device id is replaced only while registration is in an early state. All of these stored reads
 * and writes happen under one lock.
 */
package dorlaza.iu.com.amlibrary.config;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.common.IUConstants;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class IDManager {
    private static final String TAG = IDManager.class.getSimpleName();

    /**
     * Returns null when Play services reports an I/O, repairable or unavailable error, so callers
     * must treat null as "no advertising ID". Any other exception from the client reaches the
     * caller.
     */
    private static AdvertisingIdClient.Info generateGoogleAdvertisingID(Context context) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Log.e(TAG, "Error occurred while generating Android Ad ID: "+e.getMessage());
        }
        return info;
    }
    public static void generateId(Context context){
        // The string literal is interned, so every call shares the same lock. This keeps the read,
        // decide and write sequence on the stored ids from interleaving between threads.
        synchronized ("IU") {
            String savedId = AppStateManager.getDeviceId(context);
            String currentId = AppStateManager.getCurrentId(context);
            String generatedId = null;
            if (IUConstants.USE_ADVERTISING_ID) {
                AdvertisingIdClient.Info info = generateGoogleAdvertisingID(context);
                if (info != null) {
                    generatedId = info.getId();
                }
            }
            // First run: if no advertising ID was fetched, the code falls back to "IU-" followed
            // by a random UUID. The same value is then stored as both the device id and the
            // current id.
            if(savedId==null || savedId.isEmpty()) {
                if (generatedId == null) {
                    generatedId = String.format("%s-%s", "IU",UUID.randomUUID().toString());
                }
                AppStateManager.setDeviceId(context,generatedId);
                AppStateManager.saveCurrentId(context,generatedId);
            }
            else{
                //Check if generated Id isn't null.
                if(generatedId!=null){
                    AppStateManager.saveCurrentId(context,generatedId);
                    // If device is not yet registered, update id with new value.
                    if(checkAppStateToSaveDeviceId(context)) {
                        AppStateManager.setDeviceId(context, generatedId);
                    }
                }
                //If saved current Id is null, assign it to the saved deviceId
                else if(currentId==null || currentId.isEmpty()){
                    AppStateManager.saveCurrentId(context,AppStateManager.getDeviceId(context));
                }
            }

            // In debug builds this records generatedId. After a first run without an advertising
            // ID that is the IU-UUID fallback; on a later run without an advertising ID it is
            // null.
            if(Environment.DEBUG_LOG){
                AppStateManager.saveGoogleAdId(context, generatedId);
            }
        }
    }

    public static boolean checkAppStateToSaveDeviceId(Context context){
        // valueOf throws if the stored status does not exactly match a State constant name, so the
        // status written by AppStateManager must be a State name.
        AppStateManager.State currentState = AppStateManager.State.valueOf(AppStateManager.getRegistrationStatus(context));
        return currentState == AppStateManager.State.INITIAL ||
                currentState == AppStateManager.State.CONFIG_LOADED ||
                currentState == AppStateManager.State.ID_GENERATED;
    }
}
