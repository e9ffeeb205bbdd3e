/*
 * Runs the double opt-in flow for a VAS ad. onCreate gets the Ad and its AdAnalytics from JSON
 * extras or, by ADID, from the database in FetchAdInfoTask, then shows the opt-in dialog.
 * Accepting runs VasSubscriptionTask, which shows a progress dialog, sends the subscribe request
 * and retries up to three times on an error message before showing the acknowledgement dialog. Its
 * buttons run the ad's action handler and FinishVasAdTask, which stores the ad outcome and then
 * closes the activity with a result. The inner tasks share the activity's adObj, adAnalyticsObj,
 * alertDialog, count and transactionId fields.
 */
package dorlaza.iu.com.amlibrary.vas;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.ActionFactory;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.common.IUException;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.helpers.NetworkHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.util.UUID;

public class VasControllerActivity extends Activity {
    private static final String TAG = VasControllerActivity.class.getSimpleName();
    /**
     * Raw JSON from the intent extras. Both this and the analytics string must be present for the
     * ad to be parsed directly instead of loaded by id.
     */
    private String adObjString;
    private String analyticsObjectString;
    private String deviceId;
    private String organization;
    /**
     * Set either on the main thread from the extras or in FetchAdInfoTask's background step. Every
     * later dialog and task reads this shared field.
     */
    private Ad adObj;
    private AdAnalytics adAnalyticsObj;
    private String intentAction;
    /**
     * Holds only the subscription progress dialog, so VasSubscriptionTask can dismiss it. The
     * opt-in dialog uses a local variable of the same name and is not stored here.
     */
    private AlertDialog alertDialog;
    /**
     * Number of subscription retries already started. It is never reset, so the three-retry limit
     * spans the whole activity instance.
     */
    private int count = 0;
    /**
     * Created on the first subscribe attempt, then reused by every retry and by the
     * acknowledgement sent afterwards.
     */
    private String transactionId;

    /**
     * Stores the outcome of the VAS ad off the main thread, then closes the activity. The caller
     * sets actionStatus before execute; if it never does, the status stays null.
     */
    protected class FinishVasAdTask extends AsyncTask<Ad, Void, Void> {
        private AdAction.ActionStatus actionStatus;
        final SoftReference<VasControllerActivity> vasControllerActivitySoftReference;

        FinishVasAdTask(VasControllerActivity activity) {
            vasControllerActivitySoftReference = new SoftReference<>(activity);
        }

        @Override
        protected Void doInBackground(Ad... adsList) {
            // The Ad passed to execute is not read; the shared adObj field is used instead.
            Ad ad = adObj;
            VasControllerActivity activity = vasControllerActivitySoftReference.get();
            ad.setNotificationShown(2);
            if (activity != null) {
                // Only an app-store install whose action came back PARTIAL is parked as
                // PENDING_APP_INSTALL. Every other status, including null, marks the ad complete.
                // Example: pressing the acknowledgement's button after a failed subscription
                // leaves actionStatus null, so the ad is completed and close takes the RESULT_OK
                // branch.
                if (ad.getAdActionType() == Ad.AdActionType.INSTALL_APPSTORE &&
                        actionStatus == AdAction.ActionStatus.PARTIAL) {
                    ad.setAdStatus(Ad.AdStatus.PENDING_APP_INSTALL);
                    DBSingleton.getInstance().db(activity).adDao().update(ad);
                    AnalyticsHelper.persistAnalytics(activity, adAnalyticsObj);
                } else {
                    AdHelper.markAdAsComplete(activity, ad, adAnalyticsObj);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, so the activity finishes only once the
            // ad state has been stored.
            vasControllerActivitySoftReference.get().close(actionStatus);
        }

        void setActionStatus(AdAction.ActionStatus actionStatus) {
            this.actionStatus = actionStatus;
        }
    }

    /**
     * Persists the analytics in the background. It is started right after the opt-in dialog is
     * marked as shown, so that status is stored before the user answers.
     */
    protected class SaveVasInfoToDbTask extends AsyncTask<Void, Void, Void> {
        final SoftReference<VasControllerActivity> activity;

        SaveVasInfoToDbTask(VasControllerActivity activity) {
            this.activity = new SoftReference<VasControllerActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AnalyticsHelper.persistAnalytics(activity.get(), adAnalyticsObj);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Used when only an ad id is passed. It loads the ad and its analytics off the main thread,
     * then shows the opt-in dialog from onPostExecute, which runs on the main thread after the
     * load.
     */
    protected class FetchAdInfoTask extends AsyncTask<Void, Void, Void> {
        final SoftReference<VasControllerActivity> activity;
        long adId;

        FetchAdInfoTask(VasControllerActivity activity, long adId) {
            this.activity = new SoftReference<VasControllerActivity>(activity);
            this.adId = adId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            adObj = AdHelper.loadAd(activity.get(), adId);
            // VAS info must be initialised before the opt-in dialog reads its texts from
            // ad.getVasInfo().
            setVasInfo(adObj);
            adAnalyticsObj = AnalyticsHelper.loadAnalytics(activity.get(), adId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showDoubleOptInDialog(activity.get(), adObj);
        }
    }

    private class VasSubscriptionTask extends AsyncTask<Void, Void, VasResponse> {
        final SoftReference<VasControllerActivity> activity;

        VasSubscriptionTask(VasControllerActivity activity) {
            this.activity = new SoftReference<VasControllerActivity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each attempt puts a new progress dialog into the shared alertDialog field. The
            // previous attempt's onPostExecute has already dismissed and cleared the old one.
            showCustomProgressBar(activity.get(), adObj);
        }

        @Override
        protected VasResponse doInBackground(Void... voids) {
            // Analytics are saved before the request, so the accepted opt-in is stored even if the
            // call fails.
            AnalyticsHelper.persistAnalytics(activity.get(), adAnalyticsObj);
            VasRequestDTO vasRequestDTO = new VasRequestDTO();
            vasRequestDTO.setCampaignId(adObj.getCampaignId());
            vasRequestDTO.setSrcPkg(activity.get().getPackageName());

            // Generated only once, so every retry and the later acknowledgement carry the same
            // transaction id across up to four attempts.
            if (transactionId == null)
                transactionId = UUID.randomUUID().toString();
            vasRequestDTO.setTransactionId(transactionId);

            VasResponse response = null;
            try {
                response = IUAppInternal.createVasAPI()
                        .vasSubscribeRequest(vasRequestDTO, activity.get(), deviceId, organization, adAnalyticsObj, adObj.getId());
            } catch (IUException e) {
                e.printStackTrace();
                // An IUException leaves response null, which onPostExecute treats as a final
                // failure without any retry.
                AnalyticsHelper.saveVasErrorMessage(adAnalyticsObj, true, e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(VasResponse result) {
            super.onPostExecute(result);
            try {
                // Dismissal errors are recorded in analytics instead of being thrown. The finally
                // block always clears the field.
                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                AnalyticsHelper.saveVasErrorMessage(adAnalyticsObj, true, e.getMessage());
            } catch (Exception e) {
                AnalyticsHelper.saveVasErrorMessage(adAnalyticsObj, true, e.getMessage());
            } finally {
                alertDialog = null;
            }

            if (null != result) {
                if (null != result.getErrorMsg()) {
                    // Only a response that carries an error message is retried. count goes 0→1→2→3
                    // over three retries; a fourth error message, with count at 3, shows the
                    // failure acknowledgement instead.
                    if (count < 3) { // Retry Mechanism.
                        // A fresh task is needed because an AsyncTask instance can be executed
                        // only once.
                        VasSubscriptionTask task = new VasSubscriptionTask(activity.get());
                        task.execute();
                        count++;
                        if (Environment.DEBUG_LOG) {
                            Toast.makeText(activity.get(), "Retry Count : " + count, Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "Subscription API - Count" + count);
                        }
                    } else {
                        if (Environment.DEBUG_LOG) {
                            Toast.makeText(activity.get(), "Retry count exceeded!!!", Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "Subscription API - Retry count exceeded");
                        }
                        showAcknowledgementPostSubscriptionCall(activity.get(), result, false);
                    }
                } else {
                    // success is true only for a non-null response with no error message.
                    showAcknowledgementPostSubscriptionCall(activity.get(), result, true);
                }
            } else {
                if (Environment.DEBUG_LOG) {
                    Log.i(TAG, "Subscribe API result is null");
                }
                showAcknowledgementPostSubscriptionCall(activity.get(), result, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentAction = getIntent().getAction();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // requestWindowFeature must be called before any content is set on the window, so it runs
        // before the ad is loaded and shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fetchAdAndAnalytics();
        // These fields are assigned after the opt-in dialog may already exist. They are first read
        // by VasSubscriptionTask, which only starts from a click handled on the main thread after
        // onCreate returns.
        deviceId = AppStateManager.getDeviceId(this);
        organization = IUConfigManager.getOrg(this);
    }

    /**
     * Saves the analytics of this vas ad and shows the double opt-in dialog.
     * Accepting starts the subscription, declining finishes the ad as failed.
     *
     * @param activity
     * @param ad
     */
    private void showDoubleOptInDialog(final Context activity, final Ad ad) {
        // The shown status is marked and saved before the dialog appears, whatever the user
        // answers.
        AnalyticsHelper.updateVasDoubleOptInShownStatus(adAnalyticsObj, true);
        SaveVasInfoToDbTask task = new SaveVasInfoToDbTask(this);
        task.execute();

        VasDialogHelper dialogHelper = new VasDialogHelper();
        Dialog alertDialog = dialogHelper.showVasDoubleOptInDialog(activity,
                ad.getVasInfo().getPreSubscriptionTitle(),
                ad.getVasInfo().getPreSubscriptionText(),
                ad.getVasInfo().getPreSubscriptionPositiveText(),
                (dialogInterface, i) -> {
                    // Without a network no subscription is attempted; the OK button of the
                    // no-network dialog closes the activity as FAILED.
                    final boolean isNetworkAvailable = NetworkHelper.isConnectedToNetwork(this);
                    if (isNetworkAvailable) {
                        dialogInterface.cancel();
                        AnalyticsHelper.vasDoubleOptInAccepted(adAnalyticsObj, true);
                        VasSubscriptionTask subTask = new VasSubscriptionTask(this);
                        subTask.execute();
                    } else {
                        showNoNetworkDialog();
                    }
                },
                ad.getVasInfo().getPreSubscriptionNegativeText(),
                (dialogInterface, i) -> {
                    dialogInterface.cancel();
                    AnalyticsHelper.vasDoubleOptInAccepted(adAnalyticsObj, false);
                    // Declining skips the subscription entirely and finishes the ad as FAILED,
                    // which close maps to RESULT_CANCELED.
                    FinishVasAdTask finishtask = new FinishVasAdTask(this);
                    finishtask.setActionStatus(AdAction.ActionStatus.FAILED);
                    finishtask.execute(adObj);
                });
        // Not cancelable, so a back press cannot leave the flow without one of the two answers.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Dialog to display post subscription message
     *
     * @param activity
     * @param response
     * @param success
     */
    private void showAcknowledgementPostSubscriptionCall(final Context activity, final VasResponse response, final boolean success) {
        AnalyticsHelper.updateVasActivationStatus(adAnalyticsObj, success);
        showAcknowledgementDialog(activity, adObj, response);
    }

    /**
     * Show post subscription message
     *
     * @param activity
     * @param ad
     * @param response
     */
    private void showAcknowledgementDialog(Context activity, Ad ad, final VasResponse response) {
        final String text;
        String action = null;
        // The server message is used when present. A null response or a null message falls back to
        // the ad's default failure text.
        if (response != null && response.getMessage() != null) {
            text = response.getMessage();
        } else {
            text = ad.getVasInfo().getDefaultFailureText();
        }
        AnalyticsHelper.updateVasAcknowledgementShownStatus(adAnalyticsObj, true);
        final AdAction actionHandler = ActionFactory.findActionHandler(ad.getAdActionType(), ad.getActionData());
        String cancelText = null;
        // The action handler's text and a CANCEL button appear only when the status is Success,
        // matched ignoring case, and a handler exists. Otherwise a single button with the default
        // action text is shown.
        if (response != null
                && response.getStatus().equalsIgnoreCase("Success")
                && actionHandler != null) {
            action = actionHandler.getActionTextKey(activity, ad);
            cancelText = "CANCEL";
        } else {
            action = ad.getVasInfo().getDefaultActionText();
        }
        // Both buttons share one task. Each click cancels the dialog, so the task is executed
        // once, as an AsyncTask must be.
        final FinishVasAdTask finishVasAdTask = new FinishVasAdTask(this);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (response != null && response.getStatus().equalsIgnoreCase("Success") && actionHandler != null) {
                    // The handler's result picks FinishVasAdTask's branch; for example, PARTIAL
                    // for an app-store install parks the ad as pending.
                    finishVasAdTask.setActionStatus(actionHandler.performAction(VasControllerActivity.this, ad, adAnalyticsObj));
                }
                finishVasAdTask.execute(adObj);
            }
        });
        if (cancelText != null) {
            alertDialog.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Cancelling after a successful subscription still counts as SUCCESS, so close
                    // returns RESULT_OK.
                    finishVasAdTask.setActionStatus(AdAction.ActionStatus.SUCCESS);
                    finishVasAdTask.execute(adObj);
                }
            });
        }
        // The acknowledgement is sent with status SUCCESS and the subscription's transaction id
        // whatever the response was, and before the finishing check below.
        VasAcknowledgementDTO vasAckDTO = new VasAcknowledgementDTO();
        vasAckDTO.setCampaignId(adObj.getCampaignId());
        vasAckDTO.setAckStatus("SUCCESS");
        vasAckDTO.setTxnId(transactionId);
        IUAppInternal.sendAcknowledgementToVas(this, vasAckDTO);

        // The dialog is shown only while the activity is not finishing, since its window is being
        // torn down.
        if (!((Activity) activity).isFinishing()) {
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Close vas activity.
     *
     * @param actionStatus
     */
    private void close(AdAction.ActionStatus actionStatus) {
        // A result is set only when the intent action is present and is not
        // PERFORM_ACTION_ON_NOTIFICATION, matched ignoring case. FAILED maps to RESULT_CANCELED;
        // every other status, null included, maps to RESULT_OK.
        if (intentAction != null && !intentAction.equalsIgnoreCase("PERFORM_ACTION_ON_NOTIFICATION")) {
            Intent intent = new Intent();
            if (actionStatus == AdAction.ActionStatus.FAILED) {
                setResult(RESULT_CANCELED, intent);
            } else {
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    private void showCustomProgressBar(VasControllerActivity activity, Ad ad) {
        AlertDialog.Builder alertDialogProgressBar = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_progress_bar_dialog, null);
        TextView indeterminateProgressBarText = view.findViewById(R.id.indeterminateProgressBarText);
        indeterminateProgressBarText.setText(ad.getVasInfo().getProcessingText());
        alertDialogProgressBar.setView(view);
        // The dialog is stored in the field rather than returned, so
        // VasSubscriptionTask.onPostExecute can dismiss it.
        alertDialog = alertDialogProgressBar.create();
        alertDialog.show();
    }

    private void showNoNetworkDialog() {
        String message = this.getString(R.string.no_network_message);
        String button = getResources().getString(R.string.button_ok);
        VasDialogHelper dialogHelper = new VasDialogHelper();
        Dialog alertDialog = dialogHelper.showNetworkAlertDialog(this, message, button,
                (dialogInterface, i) -> {
                    dialogInterface.cancel();
                    close(AdAction.ActionStatus.FAILED);
                });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void setVasInfo(Ad ad) {
        // Only VAS ads get their VasInfo initialised, and the dialogs in this activity read their
        // texts from getVasInfo().
        if (ad.isVasAd()) {
            ad.initVasInfo();
        }
    }

    private void fetchAdAndAnalytics() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("adObjString") != null) {
                adObjString = getIntent().getExtras().getString("adObjString");
            }
            if (getIntent().getExtras().getString("analyticsObjString") != null) {
                analyticsObjectString = getIntent().getExtras().getString("analyticsObjString");
            }
            // When both JSON extras are present they are parsed and the opt-in dialog is shown at
            // once, with no database access.
            if (adObjString != null && analyticsObjectString != null) {
                adObj = new Gson().fromJson(adObjString, Ad.class);
                adAnalyticsObj = new Gson().fromJson(analyticsObjectString, AdAnalytics.class);
                setVasInfo(adObj);
                showDoubleOptInDialog(this, adObj);
            } else {
                // Bundle.getLong returns 0 when ADID is absent, which passes the check below. Only
                // a negative id closes the activity as FAILED.
                long adId = getIntent().getExtras().getLong("ADID");
                if (adId > -1) {
                    FetchAdInfoTask fetchAdInfoTask = new FetchAdInfoTask(this, adId);
                    fetchAdInfoTask.execute();
                } else {
                    close(AdAction.ActionStatus.FAILED);
                }
            }
        } else {
            // With no extras there is nothing to show, so the activity closes as FAILED.
            close(AdAction.ActionStatus.FAILED);
        }
    }
}
