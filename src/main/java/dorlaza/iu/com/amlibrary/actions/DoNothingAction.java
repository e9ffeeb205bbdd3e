package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import android.content.Context;
import android.util.Log;

/**
 * Fallback handler: it accepts every action type, always reports failure and is never feasible.
 */
public class DoNothingAction implements AdAction {
    private static final String TAG = DoNothingAction.class.getSimpleName();

    @Override
    public boolean canHandleAction(Ad.AdActionType actionType, String actionData) {
        // Matches anything, so any handler registered after it in ActionFactory is never reached.
        return true;
    }

    @Override
    public ActionStatus performAction(Context context, Ad adData, AdAnalytics adAnalytics) {
        Log.e(TAG, "DoNothingAction was called for Ad:" + adData.getMediaType() + ":" + adData.getActionData());
        AnalyticsHelper.onActionFailed(adAnalytics, "Do Nothing Action called");
        return ActionStatus.FAILED;
    }

    @Override
    public String getActionTextKey(Context context, Ad adData) {
        return context.getString(R.string.unknown);
    }

    @Override
    public boolean isActionFeasible(Context context, Ad adData) {
        return false;
    }

}
