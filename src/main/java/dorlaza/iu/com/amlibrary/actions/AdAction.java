package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;

/**
 * Ad Click Actions to respond to Call to Action, Navigation to Appstore etc
 */
public interface AdAction {

    /**
     * Result of performAction; PARTIAL means another app or service was started but completion is
     * not observed.
     */
    enum ActionStatus {
        SUCCESS, // Completed Successfully
        PARTIAL, // Partially Completed
        FAILED  // Failed
    }

    /**
     * actionData may be ignored; several handlers match on type alone.
     */
    boolean canHandleAction(Ad.AdActionType actionType, String actionData);

    ActionStatus performAction(Context context, Ad adData, AdAnalytics adAnalytics);

    String getActionTextKey(Context context, Ad adData);

    boolean isActionFeasible(Context context, Ad adData);
}
