package dorlaza.iu.com.amlibrary.jobmanagement;

import android.content.Context;
import android.os.Bundle;

/**
 * Contracts to be provided by the Plugin
 */
public interface IUJobPlugin {
    /**
     * Sets up the cadence timer
     * @param context
     */
    void setupCadenceTimer(Context context);

    /**
     * Starts the accelerated timer. stopCadenceTimer in the Oreo plugin cancels it together with
     * the cadence timers.
     */
    void setUpAcceleratedTimer(Context context);

    /**
     * Called to start a particular Job. This maps to the IUIntentService of each Job.
     * @param context
     * @param name
     * @param action
     * @param bundle
     */
    void startJob(Context context, String name, String action, Bundle bundle);

    /**
     * Stops the Cadence Timers
     * @param context
     */
    void stopCadenceTimer(Context context);
}
