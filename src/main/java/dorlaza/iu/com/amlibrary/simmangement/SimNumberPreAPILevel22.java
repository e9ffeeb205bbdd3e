/*
 * Single-SIM variant of the change check: reads the SIM serial from TelephonyManager and compares
 * it with the sim 1 serial stored by AppStateManager. The new serial is saved, and true returned,
 * only when both values are non-null and differ. A missing permission, an absent service or a
 * SecurityException leaves the fresh value null and yields false.
 */
package dorlaza.iu.com.amlibrary.simmangement;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SimNumberPreAPILevel22 {

    private static final String TAG = SimNumberPreAPILevel22.class.getSimpleName();

    public boolean hasSimCardNumberChanged(Context context){

        //---------------------------------------------//
        // Load the previous sim serial no.
        //---------------------------------------------//
        String simSerialNo = AppStateManager.getSim1SerialNumber(context);

        //---------------------------------------------//
        // Get new serial no.
        //---------------------------------------------//
        String newSimSerialNo = null;
        // The service is fetched before the permission check, but it is only queried once
        // READ_PHONE_STATE is granted.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(AndroidPlatformHelper.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)){
            try{
                if(telephonyManager != null){
                    newSimSerialNo = telephonyManager.getSimSerialNumber();
                }
            }catch (SecurityException e){
                Log.e(TAG, "Security Exception while making a call with permission " + e.getMessage());
            }
        }

        //---------------------------------------------//
        // Compare sim serial no
        //---------------------------------------------//
        boolean hasSimCardFlagChanged = false;
        // Null on either side skips the comparison, so a first run with nothing stored returns
        // false and does not save the serial here. Equal serials also return false.
        if(newSimSerialNo != null && simSerialNo != null && !simSerialNo.equals(newSimSerialNo)){


            // --------------------------------//
            // Save the new one
            // --------------------------------//
            AppStateManager.setSim1SerialNumber(context, newSimSerialNo);
            hasSimCardFlagChanged = true;
        }

        // --------------------------------//
        // return whether the sim serial no. changed
        // --------------------------------//
        return hasSimCardFlagChanged;
    }


}
