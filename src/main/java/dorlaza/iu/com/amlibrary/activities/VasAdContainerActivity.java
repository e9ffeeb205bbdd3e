/*
 * Ad container for VAS ads in which both the action button and the ad area open
 * VasControllerActivity when the device is online. onAction records the click in analytics,
 * removes the ad's notification and, for video ads, tracks the video first, then launches the
 * controller with the ad id and the string forms of the ad and analytics. Offline, it shows a
 * non-cancelable network alert instead. When the controller returns OK or canceled, the container
 * marks it closed and runs its closing animation.
 */
package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.helpers.NetworkHelper;
import dorlaza.iu.com.amlibrary.vas.VasControllerActivity;
import dorlaza.iu.com.amlibrary.vas.VasDialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

public class VasAdContainerActivity extends AdContainerActivity {
    private static final String TAG = VasAdContainerActivity.class.getSimpleName();

    @Override
    void setupActions() {
        // Base actions are set first, so the listeners below replace any the base class put on
        // these two views.
        super.setupActions();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v);
            }
        });

        adSetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v);
            }
        });

    }

    @Override
    public void onAction(View v) {
        AnalyticsHelper.onAdContainerActionClicked(analytics);
        IUAppInternal.removeNotification(this, ad);
        //track video before launching the VAS controller
        if(ad.isContainsVideo()){
            if (videoPlayerFragment != null) {
                videoPlayerFragment.trackVideo();
            }
        }
        if (NetworkHelper.isConnectedToNetwork(this)) {

            Intent vasIntent = new Intent(VasAdContainerActivity.this, VasControllerActivity.class);
            // The ad and analytics are passed as strings made by their toString methods, next to
            // the ad id.
            vasIntent.putExtra("ADID", ad.getId());
            vasIntent.putExtra("adObjString", ad.toString());
            vasIntent.putExtra("analyticsObjString", analytics.toString());
            // Request code 1909 is not checked in onActivityResult, which reacts to the result
            // code only.
            startActivityForResult(vasIntent, 1909);
            vasControllerInvoked = true;
        } else {
            VasDialogHelper vasDialogHelper = new VasDialogHelper();
            Dialog netWorkAlertDialog = vasDialogHelper.showNetworkAlertDialog(this, getString(R.string.no_network_message),
                    getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            netWorkAlertDialog.setCancelable(false);
            netWorkAlertDialog.show();
        }
    }

    @Override
    public void showAdDetails(Ad ad) {
        super.showAdDetails(ad);
        // The pre-subscription text replaces the base action label only when the ad, its VAS info
        // and that text are all non-null.
        if (ad != null && ad.getVasInfo() != null && ad.getVasInfo().getPreSubscriptionActionText() != null) {
            setActionText(ad.getVasInfo().getPreSubscriptionActionText());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both OK and canceled close the container; any other result code leaves it open.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            vasControllerClosed = true;
            onCloseAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
