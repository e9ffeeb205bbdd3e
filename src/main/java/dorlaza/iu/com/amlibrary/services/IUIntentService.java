package dorlaza.iu.com.amlibrary.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the SDK's services. Each intent is handled by performAction, either on the worker thread
 * of a started service or, for the Oreo job plugin, through handleJob on the caller's thread.
 */
public abstract class IUIntentService extends IntentService {

    /**
     * The context the work runs in: the service itself when started, or the context handed to
     * handleJob.
     */
    protected Context mContext;

    public IUIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        performAction(intent);
    }

    protected abstract void performAction(Intent intent);

    /**
     * Runs one job without starting the service. The instance is created by the job plugin and
     * never attached by the system, so the given context becomes its base context (the service can
     * then be passed as a Context) and mContext.
     */
    public void handleJob(Context context, Intent intent) {
        attachBaseContext(context);
        mContext = context;
        performAction(intent);
    }
}
