/*
 * Detects a SIM swap by comparing the ICC ids of the first two active subscriptions with the
 * serials stored by AppStateManager. A slot counts as changed only when both the stored and the
 * fresh value are non-null and differ. The fresh value is then written back, so the next call
 * compares against it. Without READ_PHONE_STATE, or with no active subscription, both fresh values
 * stay null and the method returns false.
 */
package dorlaza.iu.com.amlibrary.simmangement;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SimNumberPostAPILevel22 {

    private static final String TAG = SimNumberPostAPILevel22.class.getSimpleName();

    @SuppressLint("NewApi")
    public boolean hasSimCardNumberChanged(Context context){

        //---------------------------------------------//
        // Load the previous sim serial no.
        //---------------------------------------------//
        String simSerialNo1 = AppStateManager.getSim1SerialNumber(context);
        // Either stored serial may be null, for example before anything has been saved. The checks
        // below then skip that slot entirely, so nothing is stored for it here.
        String simSerialNo2 = AppStateManager.getSim2SerialNumber(context);

        //---------------------------------------------//
        // Get new serial no.
        //---------------------------------------------//
        String newSimSerialNo1 = null;
        String newSimSerialNo2 = null;

        SubscriptionInfo subscriptionInfo = null;
        // The empty list is replaced by the system result, which may be null when no subscription
        // is active.
        List<SubscriptionInfo> subscriptionInfoList = new ArrayList<>();
        SubscriptionManager subscriptionManager = null;

        // Subscription info is read only with READ_PHONE_STATE. Without it the fresh serials stay
        // null and no change can be reported.
        if(AndroidPlatformHelper.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)){
            try {
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                //---------------------------------------------//
                // Get the sim serial no.
                //---------------------------------------------//
                if(subscriptionManager != null) {
                    subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null && subscriptionInfoList.size() != 0) {
                        // Only list positions 0 and 1 are read, so a third active subscription is
                        // ignored. With a single entry, sim 2 stays null and its stored value is
                        // left untouched.
                        subscriptionInfo = subscriptionInfoList.get(0);
                        newSimSerialNo1 = subscriptionInfo.getIccId();
                        if (subscriptionInfoList.size() > 1) {
                            subscriptionInfo = subscriptionInfoList.get(1);
                            newSimSerialNo2 = subscriptionInfo.getIccId();
                        }

                        // --------------------------------//
                        // show logs
                        // --------------------------------//
                        if (Environment.DEBUG_LOG)
                            Log.i(TAG, ":sim1 serial no.:" + newSimSerialNo1 + ":sim2 serial no:" + newSimSerialNo2);
                    }
                }
            }catch (SecurityException e) {
                // A SecurityException is logged and swallowed. The comparison then runs with
                // whatever serials were read before it was thrown.
                Log.e(TAG, "Security Exception while making a call with permission " + e.getMessage());
            }
        }

        //---------------------------------------------//
        // Compare sim serial no
        //---------------------------------------------//
        boolean hasSimCardFlagChanged = false;
        // Example: stored "A" and fresh "B" saves "B" and flags a change. Stored null with fresh
        // "B" saves nothing and flags nothing.
        if(newSimSerialNo1 != null &&  simSerialNo1 != null && !simSerialNo1.equals(newSimSerialNo1)) {
            // --------------------------------//
            // Save the new one
            // --------------------------------//
            AppStateManager.setSim1SerialNumber(context, newSimSerialNo1);
            hasSimCardFlagChanged = true;
        }

        // Sim 2 is checked on its own, so both slots can be saved in one call, and either one
        // differing makes the result true.
        if(newSimSerialNo2 != null &&  simSerialNo2 != null && !simSerialNo2.equals(newSimSerialNo2)) {
            // --------------------------------//
            // Save the new one
            // --------------------------------//
            AppStateManager.setSim2SerialNumber(context, newSimSerialNo2);
            hasSimCardFlagChanged = true;
        }

        // --------------------------------//
        // return whether a sim serial no. changed
        // --------------------------------//
        return hasSimCardFlagChanged;
    }
}
