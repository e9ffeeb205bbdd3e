package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Handles CALL_PHONE ads; the action data must pass the phone number check.
 */
public class CallPhoneAction implements AdAction {
    private static final String TAG = CallPhoneAction.class.getSimpleName();

    @Override
    public boolean canHandleAction(Ad.AdActionType actionType, String actionData) {
        return (actionType == Ad.AdActionType.CALL_PHONE);
    }

    @Override
    public ActionStatus performAction(Context context, Ad adData, AdAnalytics adAnalytics) {

        // Stays false when the number fails validation, so an invalid number is reported as
        // failed, the same as a SecurityException.
        boolean callStatus = false;
        try {
            if (Validator.isPhoneNumber(adData.getActionData())) {
                /**
                 * Check if Android Marshmallow
                 */
                if (AndroidPlatformHelper.isM()) {
                    // On M and later ACTION_CALL needs the runtime CALL_PHONE permission; without
                    // it the dialer opens instead, which needs none and lets the user confirm.
                    if (AndroidPlatformHelper.isPermissionGranted(context, Manifest.permission.CALL_PHONE)) {
                        Log.i(TAG, "Call Phone for Android M with permission");
                        // The app was granted permission
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", adData.getActionData(), null));
                        // Required because context may not be an Activity.
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                        callStatus = true;
                    } else {
                        Log.i(TAG, "Call Phone for Android M using dialer");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adData.getActionData()));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                        callStatus = true;
                    }
                } else {
                    Log.i(TAG, "Pre M: Call Phone for Android M using dialer");
                    // Before M the permission is granted at install time, so ACTION_CALL is used
                    // directly; if it is not held, the SecurityException below is raised.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", adData.getActionData(), null));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(callIntent);
                    callStatus = true;
                }
            }
        } catch (SecurityException se) {
            Log.e(TAG, "Call Phone failed due to permission exception");
            callStatus = false;
        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "Call Phone failed, no activity to handle the intent");
            callStatus = false;
        }

        // Exactly one analytics event is recorded per call, completed or failed.
        if (callStatus) {
            AnalyticsHelper.onActionCompleted(adAnalytics);
            return ActionStatus.SUCCESS;
        } else {
            AnalyticsHelper.onActionFailed(adAnalytics, "Exception occurred while Call phone Action");
            return ActionStatus.FAILED;
        }
    }

    @Override
    public String getActionTextKey(Context context, Ad adData) {
        return context.getString(R.string.call_phone);
    }

    @Override
    public boolean isActionFeasible(Context context, Ad adData) {
        return Validator.isPhoneNumber(adData.getActionData());
    }
}
