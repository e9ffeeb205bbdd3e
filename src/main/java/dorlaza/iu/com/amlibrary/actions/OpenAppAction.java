package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles OPEN_APP; the action data must be the package name of an installed app.
 */
public class OpenAppAction implements AdAction {
    private static final String TAG = OpenAppAction.class.getSimpleName();

    @Override
    public boolean canHandleAction(Ad.AdActionType actionType, String actionData) {
        return (actionType == Ad.AdActionType.OPEN_APP);
    }

    @Override
    public ActionStatus performAction(Context context, Ad adData, AdAnalytics adAnalytics) {
        boolean runApp = false;
        // Stays null when the package name is invalid, so that case returns FAILED without any
        // analytics event.
        String errorText = null;
        try {
            // Check if Package is already installed and can open app
            if(Validator.isValidPackageName(adData.getActionData())) {
                if (AndroidPlatformHelper.isAppInstalled(context, adData.getActionData())) {
                    Log.i(TAG, "Opening Package:" + adData.getActionData());
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(adData.getActionData());
                    // Null when the package has no launcher activity; nothing starts and the
                    // action counts as FAILED.
                    if (intent != null) {
                        context.startActivity(intent);
                        runApp = true;
                    } else {
                        errorText = "Package has no launch activity:" + adData.getActionData();
                        Log.e(TAG, errorText);
                    }
                } else {
                    errorText = "Package is not available to Open:" + adData.getActionData();
                    Log.e(TAG, errorText);
                }
            }
        } catch (Exception ex) {
            errorText = "Exception occurred while opening app";
            Log.e(TAG, "Exception while open package:" + adData.getActionData()+":"+ex.getMessage());
            runApp = false;
        }

        if (runApp) {
            AnalyticsHelper.onActionCompleted(adAnalytics);
            return ActionStatus.SUCCESS;
        } else {
            // Only failures that carry a message are reported to analytics.
            if( errorText!=null)
                AnalyticsHelper.onActionFailed(adAnalytics, errorText);
            return ActionStatus.FAILED;
        }
    }

    @Override
    public String getActionTextKey(Context context, Ad adData) {
        return context.getString(R.string.open_app);
    }

    @Override
    public boolean isActionFeasible(Context context, Ad adData) {
        // Feasible only when the package is both valid and installed; performAction also needs
        // a launch intent for the package to succeed.
        return Validator.isValidPackageName(adData.getActionData()) && AndroidPlatformHelper.isAppInstalled(context, adData.getActionData());
    }
}
