package dorlaza.iu.com.amlibrary.actions;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.config.AppConfigManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.services.AppInstallService;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class InstallAppstoreAction implements AdAction {
    private static final String TAG = InstallAppstoreAction.class.getSimpleName();

    @Override
    public boolean canHandleAction(Ad.AdActionType actionType, String actionData) {
        return (actionType == Ad.AdActionType.INSTALL_APPSTORE);
    }

    @Override
    public ActionStatus performAction(Context context, Ad adData, AdAnalytics adAnalytics) {
        // Starts as FAILED, so data that is neither a store URL nor a package name ends as a
        // failure.
        ActionStatus actionStatus = ActionStatus.FAILED;
        try {
            // Check if valid appstore (Google play) call
            if (Validator.isAppStoreURL(adData.getActionData())) {
                // When actionData1 is null or empty nothing is launched and the action stays
                // FAILED.
                if (adData.getActionData1() != null && adData.getActionData1().length() > 0) {
                    // A non-null result opens the store page directly; null hands the URL to
                    // AppInstallService instead.
                    if (AdHelper.checkAppAlreadyPresentOrNeedsUpgrade(context, adData.getActionData1(), "0") != null) {
                        callNavigateToPlayStore(context, adData);

                    } else {
                        startPlayStoreInstallService(context, adData.getActionData());

                    }
                    // PARTIAL because the store page or install service only begins the install.
                    actionStatus = ActionStatus.PARTIAL;
                }
            } else if (Validator.isValidPackageName(adData.getActionData())) {
                // Check if Package is already installed and can open app
                if(AndroidPlatformHelper.isAppInstalled(context, adData.getActionData())) {
                    Log.i(TAG, "Opening app since it is already present:" + adData.getActionData());
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(adData.getActionData());
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity; nothing starts and the action stays FAILED.
                    if (intent != null) {
                        /* We found the activity now start the activity */
                        intent.setData(Uri.parse(adData.getActionData()));
                        context.startActivity(intent);
                        actionStatus = ActionStatus.SUCCESS;
                    }
                } else {
                    // make a URL out of package and call navigate to play store
                    Log.i(TAG, "Launching App using package name from market:" + adData.getActionData());
                    // Package name that is not installed: store navigation is built from the
                    // package name and the ad id.
                    IUAppInternal.navigateToPlayStoreFromOtherURLs(context, adData.getActionData(), adData.getId() );
                    Log.i(TAG, "Success Launching App:" + adData.getActionData());
                    actionStatus = ActionStatus.PARTIAL;
                }
            }
        } catch (Exception ex) {
            // Any exception, including ActivityNotFoundException when no app handles the intent,
            // becomes FAILED.
            Log.i(TAG, "Exception while Launching App:" + adData.getActionData()+":"+ex.getMessage());
            actionStatus = ActionStatus.FAILED;
        }
        // SUCCESS and PARTIAL are both recorded as completed.
        if (actionStatus == ActionStatus.FAILED)
            AnalyticsHelper.onActionFailed(adAnalytics, "Exception occurred while Opening App Store");
        else
            AnalyticsHelper.onActionCompleted(adAnalytics);
        return actionStatus;
    }

    private void callNavigateToPlayStore(Context context, Ad adData) {
        Log.i(TAG, "Launching App using web to Google Play:" + adData.getActionData());
        final Intent store = new Intent(Intent.ACTION_VIEW);
        store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        store.setData(Uri.parse(adData.getActionData()));
        context.startActivity(store);
        Log.i(TAG, "Success Launching App:" + adData.getActionData());
    }

    private void startPlayStoreInstallService(Context context, String actionData) {
        // The install action type is saved to preferences and is also passed to the service as an
        // extra.
        AppConfigManager.setPrefString(context, "PREF_ACTION_INSTALL", Ad.AdActionType.INSTALL_APPSTORE.toString());
        Intent serviceIntent = new Intent(context, AppInstallService.class);
        serviceIntent.putExtra("URL", actionData);
        serviceIntent.putExtra("INSTALL_ACTION", Ad.AdActionType.INSTALL_APPSTORE.toString());
        context.startService(serviceIntent);
    }

    @Override
    public String getActionTextKey(Context context, Ad adData) {
        // The "open app" label is shown only for package-name data of an installed app; store URLs
        // always get the store label.
        if(!Validator.isAppStoreURL(adData.getActionData()) && AndroidPlatformHelper.isAppInstalled(context, adData.getActionData()))
            return context.getString(R.string.open_app);
        else
            return context.getString(R.string.go_to_play_store);
    }

    @Override
    public boolean isActionFeasible(Context context, Ad adData) {
        return Validator.isValidURL(adData.getActionData()) || Validator.isValidPackageName(adData.getActionData());
    }
}
