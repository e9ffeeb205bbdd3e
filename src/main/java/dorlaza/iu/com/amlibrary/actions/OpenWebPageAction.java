package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Handles DISPLAY ads by opening the action URL in whichever app handles ACTION_VIEW for it.
 */
public class OpenWebPageAction implements AdAction {
    private static final String TAG = OpenWebPageAction.class.getSimpleName();

    @Override
    public boolean canHandleAction(Ad.AdActionType actionType, String actionData) {
        return (actionType == Ad.AdActionType.DISPLAY);
    }

    @Override
    public ActionStatus performAction(Context context, Ad adData, AdAnalytics adAnalytics) {
        boolean actionResult = false;
        try {
            // Invalid URLs skip the intent and are reported as failed, the same as exceptions.
            if (Validator.isValidURL(adData.getActionData())) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Needed because context may not be an Activity.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse(adData.getActionData()));
                context.startActivity(browserIntent);
                actionResult = true;
            }
        } catch(Exception ex) {
            // ActivityNotFoundException, raised when no app can view the URL, ends here.
            Log.e(TAG, "Exception while opening webpage:" + adData.getActionData() + ":" + ex.getMessage());
            actionResult = false;
        }
        if(actionResult) {
            AnalyticsHelper.onActionCompleted(adAnalytics);
            return ActionStatus.SUCCESS;
        }
        else {
            AnalyticsHelper.onActionFailed(adAnalytics, "Exception occurred while Opening Web page");
            return ActionStatus.FAILED;
        }
    }

    @Override
    public String getActionTextKey(Context context, Ad adData) {
        return context.getString(R.string.go_web_site);
    }

    @Override
    public boolean isActionFeasible(Context context, Ad adData) {
        return Validator.isValidURL(adData.getActionData());
    }
}
