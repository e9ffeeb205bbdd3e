/*
 * Picks the SIM-change check by platform level: the SubscriptionManager reader when isL_MR1 holds,
 * otherwise the TelephonyManager reader, and returns its result.
 */
package dorlaza.iu.com.amlibrary.simmangement;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;

import android.content.Context;

public class IUSimManager {

    public static boolean hasSimNoChanged(Context context){
        if(AndroidPlatformHelper.isL_MR1()){
            return new SimNumberPostAPILevel22().hasSimCardNumberChanged(context);
        }else{
            return new SimNumberPreAPILevel22().hasSimCardNumberChanged(context);
        }
    }
}
