package dorlaza.iu.com.amlibrary.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Sends the ad statuses back to the host app as a broadcast that only the host's own package
 * receives. The action is the host's package name followed by ACTION_AD_STATUS, for example
 * "com.example.host.IU_AD_STATUS"; the status is the AdCheckStatus name in EXTRA_STATUS.
 */
public class HostAppCommunicator {
    private static final String TAG = HostAppCommunicator.class.getSimpleName();

    public static final String ACTION_AD_STATUS = ".IU_AD_STATUS";
    public static final String EXTRA_STATUS = "STATUS";
    /**
     * The ad row id, the value AdFetchService's GET_AD_STATUS takes as REFERENCE_ID.
     */
    public static final String EXTRA_REFERENCE_ID = "REFERENCE_ID";
    public static final String EXTRA_CLICKED = "CLICKED";
    public static final String EXTRA_ERROR_REASON = "ERROR_REASON";

    public static void sendStatus(Context context, IUApp.AdCheckStatus status) {
        send(context, new Intent(), status);
    }

    public static void sendAdDisplayingStatus(Context context, IUApp.AdCheckStatus status, long adRowId) {
        send(context, new Intent().putExtra(EXTRA_REFERENCE_ID, adRowId), status);
    }

    public static void sendAdFinishedStatus(Context context, IUApp.AdCheckStatus status, boolean clicked) {
        send(context, new Intent().putExtra(EXTRA_CLICKED, clicked), status);
    }

    public static void sendErrorStatus(Context context, IUApp.AdCheckStatus status, String reason) {
        send(context, new Intent().putExtra(EXTRA_ERROR_REASON, reason), status);
    }

    private static void send(Context context, Intent intent, IUApp.AdCheckStatus status) {
        String hostPackage = context.getPackageName();
        intent.setAction(hostPackage + ACTION_AD_STATUS);
        // Only the host's package receives it, so no other app learns about the ads shown.
        intent.setPackage(hostPackage);
        intent.putExtra(EXTRA_STATUS, status.toString());
        Log.i(TAG, "Ad status to host: " + status);
        context.sendBroadcast(intent);
    }
}
