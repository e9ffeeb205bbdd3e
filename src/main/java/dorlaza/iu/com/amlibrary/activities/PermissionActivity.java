/*
 * Runs a permission and disclosure flow, then finishes and records the outcome in AppStateManager
 * flags. onCreate takes one of three paths: it closes at once when the registration status is
 * INITIAL or empty; it shows a preamble layout whose OK button starts the flow; or it starts the
 * flow directly, depending on IUConfigManager's SDK-build and preload-preamble settings. On
 * Android M and above, handlePermissionAndDisclosureDialog builds the list of missing permissions,
 * may show a rationale dialog, requests the permissions, and after the result shows the disclosure
 * dialog; below M only the disclosure dialog is used. These paths end in checkAndFinishActivity,
 * which sets the shown, launch and show flags from the list and the disclosure answer. The
 * permissionsNeeded list is state shared by these steps: setupPermissionsNeeded fills it, and the
 * result callback and the rationale dialog update it.
 */
package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.helpers.RegistrationHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code passed to the system permission prompt; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private static final int PERMISSION_REQ_ID = 39994;
    private static final String TAG = PermissionActivity.class.getSimpleName();
    /**
     * Holds the configured permissions that were not granted when the flow started. It stays empty
     * below M or when the flow is skipped, so the rationale checks in checkAndFinishActivity are
     * bypassed then.
     */
    private ArrayList<PermissionInfo> permissionsNeeded = new ArrayList<PermissionInfo>();
    private TextView textViewTermsAndCondition;
    private Button buttonOK;
    private Button buttonCancel;
    /**
     * Set to this activity in onCreate so dialog listeners and AppStateManager calls can reach it.
     */
    private Activity context;
    /**
     * Assigned only by loadData on the preamble path; loadLogoFromAsset must run after loadData or
     * this is still null.
     */
    ImageView logo;
    /**
     * Assigned in loadData and read by displayTermsAndCondition, so loadData has to run first.
     */
    Resources res;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            //setting screen to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // requestWindowFeature must be called before any setContentView, which is why it comes
        // ahead of the preamble layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.context = this;

        // An INITIAL or empty registration status clears the launch flag and finishes. finish()
        // only schedules the close, so onCreate returns right after it.
        if(AppStateManager.getRegistrationStatus(this).equals(AppStateManager.State.INITIAL.toString())
                || AppStateManager.getRegistrationStatus(this).equals("")){
            AppStateManager.setPermissionActivityLaunch(context, false);
            this.finish();
            return;
        }

        // SDK builds skip the preamble entirely; other builds show it only when the preload
        // setting asks for it.
        if(IUConfigManager.isSdkBuild(this)){
            handlePermissionAndDisclosureDialog();
        }else{
            if(IUConfigManager.getValueToShowPreambleForPreload(this)){
                // The preamble steps run in this order because loadData finds the views and sets
                // res, which loadLogoFromAsset, displayTermsAndCondition and onClickListeners then
                // use.
                setContentView(R.layout.layout_permission_preamble);
                loadData();
                loadLogoFromAsset();
                displayTermsAndCondition();
                onClickListeners();
            }else{
                handlePermissionAndDisclosureDialog();
            }
        }


    }

    @Override
    protected void onStop() {
        Log.d(TAG,"onStop Called");
        // Leaving the foreground in any way ends the flow: the launch flag is cleared and the
        // activity finishes, so any open dialog goes with it.
        AppStateManager.setPermissionActivityLaunch(context, false);
        this.finish();
        super.onStop();
    }

    private void handlePermissionAndDisclosureDialog() {
        // The show flag is cleared by checkAndFinishActivity once permissions and disclosure are
        // settled, so later launches go straight to finishing.
        if (AppStateManager.getPermissionActivityShow(this)) {
            //Check if SDK version is greater than equal to M
            if (AndroidPlatformHelper.isM()) {
                // setupPermissionsNeeded must run before checkAndShowRationale, which reads the
                // list it fills.
                setupPermissionsNeeded();
                checkAndShowRationale();
            } else {
                //Show Disclosure Dialog if permissions are not to be shown
                //i.e SDK version is less than M
                if (!AppStateManager.isDisclosureAccepted(context)) {
                    showDisclosureDialog();
                } else {
                    //Disclosure Accepted. Finish activity
                    checkAndFinishActivity();
                }
            }
        } else {
            //Permission activity not required to be shown so finish activity
            checkAndFinishActivity();
        }
    }


    /**
     * Updates the permission alert flags depending on the permission and disclosure state
     * and finishes the activity.
     */
    private void checkAndFinishActivity() {
        //If permission activity was shown then set the flag to indicate permission alert is already shown
        if(!AndroidPlatformHelper.isM() || !IUConfigManager.isSdkBuild(this)) {
            // On this branch the flags are set and finish is requested up front, but the code
            // below still runs because finish only schedules the close.
            AppStateManager.savePermissionAlertShownStatus(this, true);
            AppStateManager.setPermissionActivityLaunch(context, false);
            AppStateManager.setPermissionActivityShow(this, false);
            finish();
        }
        // allGranted ends true only when the disclosure was accepted and either the list is empty
        // or no needed permission is due for a rationale and every one has had its rationale shown
        // before. Example: one missing permission with showRationale false and rationaleShown
        // false makes checkRationaleShowForAll false, so allGranted is false and the show flag
        // stays set.
        boolean allGranted = true;
        if(permissionsNeeded != null && permissionsNeeded.size() > 0){
            if(getShowRationale() || !checkRationaleShowForAll()){
                allGranted=false;
            }
        }
        if(allGranted && AppStateManager.isDisclosureAccepted(context)){
            allGranted = true;
        }else{
            allGranted = false;
        }

        if (allGranted) {
            //setting show permission flag to indicate even if permission is granted, do not show permission
            //activity again
            AppStateManager.setPermissionActivityShow(this, false);
        }

        // Unless registration waits for permissions, the shown status is saved on every pass,
        // whatever allGranted came to.
        if (!IUConfigManager.getWaitForPermissionToRegister(context)) {
            //If permission activity was shown then set the flag to indicate permission alert is already shown
            AppStateManager.savePermissionAlertShownStatus(this, true);
        }
        // The launch flag is cleared on every exit from the flow, as onCreate and onStop also do.
        AppStateManager.setPermissionActivityLaunch(context, false);
        finish();
    }

    /**
     * Check if rationale can be shown for any of the permission.
     */
    private boolean getShowRationale() {
        // Becomes true as soon as one needed permission reports that a rationale is due; an empty
        // list gives false.
        boolean showRationale = false;
        for (PermissionInfo info : permissionsNeeded) {
            if (info.showRationale) {
                showRationale = true;
                break;
            }
        }
        return showRationale;
    }


    private void checkAndShowRationale() {
        // A due rationale wins; if none is due but all were shown before, the user is not prompted
        // again; otherwise the permissions are requested directly.
        if (getShowRationale()) {//Check if atleast one rationale need to shown
            showRationaleDialog();
        } else if (!permissionsNeeded.isEmpty() && checkRationaleShowForAll()) {
            //Rationale shown for all permissions. So just finish activity
            checkAndFinishActivity();
        } else {
            requestPermissions();
        }
    }

    /**
     * Check if rationale shown for all permission.
     */
    private boolean checkRationaleShowForAll() {
        // An empty list yields true; checkAndShowRationale sends an empty list on to
        // requestPermissions, which reaches the disclosure dialog.
        boolean rationaleShown = true;
        for (PermissionInfo info : permissionsNeeded) {
            if (!info.rationaleShown) {
                rationaleShown = false;
                break;
            }
        }
        return rationaleShown;
    }

    private String getRationaleMessage() {
        // Uses only the fixed rationale_message string, with no per-permission text.
        StringBuffer message = new StringBuffer();
        message.append(context.getString(R.string.rationale_message));
        return message.toString();
    }

    private void setupPermissionsNeeded() {

        // Each permission is added only when its config switch is on and it is not yet granted;
        // the order of these checks is the order of the request.
        if (IUConfigManager.getAskPhonePerm(this)) {
            PermissionInfo permissionInfo = new PermissionInfo(Manifest.permission.READ_PHONE_STATE);
            if(!permissionInfo.granted) {
                permissionsNeeded.add(permissionInfo);
            }
        }

        if (IUConfigManager.getValueToAskStoragePerm(this)) {
            PermissionInfo permissionInfo = new PermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(!permissionInfo.granted) {
                permissionsNeeded.add(permissionInfo);
            }
        }

        if (IUConfigManager.getValueToAskLocationPerm(this)) {
            PermissionInfo permissionInfo = new PermissionInfo(Manifest.permission.ACCESS_FINE_LOCATION);
            if(!permissionInfo.granted) {
                permissionsNeeded.add(permissionInfo);
            }
        }

    }


    /**
     * Snapshot of one permission taken at construction; granted and showRationale are refreshed in
     * onRequestPermissionsResult, rationaleShown by setRationaleDialogShownFlag.
     */
    private class PermissionInfo {
        String permission;
        boolean showRationale;
        boolean rationaleShown;
        boolean granted;
        String prefKey;

        PermissionInfo(String perm) {
            this.permission = perm;
            // Uses the context field, so instances can only be built after onCreate has set it.
            granted = AndroidPlatformHelper.isPermissionGranted(context, perm);
            // Per-permission preference key, so each permission keeps its own rationale-shown
            // record across launches.
            prefKey = perm + "_RAT_KEY";
            // shouldShowRequestPermissionRationale is true when the user has denied the permission
            // before without choosing not to be asked again.
            showRationale = ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, perm);
            rationaleShown = AppStateManager.isRationaleShown(context, prefKey);
        }
    }

    private void requestPermissions() {
        // Only entries still not granted are requested; with none left the system prompt is
        // skipped and the flow moves to the disclosure step or finishes.
        ArrayList<String> permissionsToRequest = new ArrayList<String>();
        for (PermissionInfo info : permissionsNeeded) {
            if (!info.granted) {
                permissionsToRequest.add(info.permission);
            }
        }

        if (permissionsToRequest.size() > 0) {
            // The system prompt answers through onRequestPermissionsResult with PERMISSION_REQ_ID.
            ActivityCompat.requestPermissions(this,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                    PERMISSION_REQ_ID);
        } else if (!AppStateManager.isDisclosureAccepted(context)) {
            //Permission already accepted. Show Disclosure Dialog
            showDisclosureDialog();
        } else {
            //All Permission Accepted and disclosure accepted. Finish activity
            checkAndFinishActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            // permissions[i] is paired with grantResults[i] and matched to list entries by name;
            // names not in the list are ignored.
            for(int i=0;i<permissions.length;i++){
                String permission = permissions[i];
                int result = grantResults[i];
                for(PermissionInfo info : permissionsNeeded){
                    if(info.permission.equals(permission)){
                        info.granted = result == PackageManager.PERMISSION_GRANTED;
                        // Re-read after the answer so checkAndFinishActivity sees whether a
                        // rationale would now be due.
                        info.showRationale = ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this,permission);
                    }
                }
            }

            if (!AppStateManager.isDisclosureAccepted(context)) {
                //Disclosure not accepted yet. Show Disclosure Dialog
                showDisclosureDialog();
            } else {
                //Disclosure accepted. Finish activity
                checkAndFinishActivity();
            }
        }
    }

    private void showDisclosureDialog() {
        // Auto-grant accepts the disclosure with no dialog. Otherwise the dialog appears only when
        // app permission asking is enabled and it has not been shown before; in the remaining case
        // it is just marked shown and the flow ends.
        if (IUConfigManager.isAutoGrantPermissionEnabled(this)) {
            //Set Disclosure accepted to be true
            AppStateManager.setDisclosureAccepted(context, true);
            AppStateManager.setDisclosureShown(context, true);
            checkAndFinishActivity();
        } else if (IUConfigManager.shouldAskAppPerm(context) && !AppStateManager.getDisclosureShown(context)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.disclosureDialog));
            LayoutInflater inflater = getLayoutInflater();
            String message;
            // SDK builds show a plain titled dialog naming the host application; other builds
            // inflate the image layout and use the configured display name.
            if(IUConfigManager.isSdkBuild(this)){
                message = getDisclosureDialog(AndroidPlatformHelper.getApplicationName(this));
                dialogBuilder.setTitle(R.string.disclosure_dialog_title);
                dialogBuilder.setMessage(message);
            }else{
                message = getDisclosureDialog(IUConfigManager.getDisplayName(this));
                View dialogView = inflater.inflate(R.layout.layout_alert_dialog_with_image, null);
                TextView messageTextView = (TextView) dialogView.findViewById(R.id.textViewAlertMessage);
                dialogBuilder.setView(dialogView);
                ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageViewAlert);
                imageView.setImageDrawable(getResources().getDrawable(dorlaza.iu.com.amlibrary.R.drawable.claro_intro_4));
                messageTextView.setText(message);
            }
            dialogBuilder.setNegativeButton(R.string.disclosure_dialog_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Set Disclosure accepted to be false
                    AppStateManager.setDisclosureAccepted(context, false);
                    AppStateManager.setDisclosureShown(context, true);
                    //Cancel dialog and finish activity
                    dialog.cancel();
                    checkAndFinishActivity();
                }
            });
            dialogBuilder.setPositiveButton(R.string.disclosure_dialog_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Set Disclosure accepted to be true
                    AppStateManager.setDisclosureAccepted(context, true);
                    AppStateManager.setDisclosureShown(context, true);
                    //Cancel dialog and finish activity
                    dialog.cancel();
                    checkAndFinishActivity();
                }
            });
            // Not cancelable, so the user must pick a button; with onBackPressed doing nothing,
            // back cannot dismiss it.
            dialogBuilder.setCancelable(false);
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } else {
            AppStateManager.setDisclosureShown(context, true);
            checkAndFinishActivity();
        }
    }


    /**
     * Formats the disclosure text with the given name; if formatting throws, the unformatted
     * resource string is returned.
     */
    private String getDisclosureDialog(String applicationName) {
        String msg = null;
        try {
            msg = context.getString(R.string.disclosure_dialog_message, applicationName);
        } catch (Exception e) {
            // fall back to the message without the application name
            msg = context.getString(R.string.disclosure_dialog_message);
        }
        return msg;
    }

    private void showRationaleDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.disclosureDialog));
        dialogBuilder.setMessage(getRationaleMessage());
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Finish activity without requesting permissions
                checkAndFinishActivity();
            }
        });
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK leads to the system prompt; the rationale flags were already saved when the
                // dialog appeared.
                requestPermissions();
            }
        });
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Flags are saved as soon as the dialog shows, before any answer, so a later launch counts
        // these rationales as shown even if the activity stops first.
        setRationaleDialogShownFlag();
    }

    private void setRationaleDialogShownFlag() {
        // Only permissions currently due for a rationale are marked, both in AppStateManager under
        // prefKey and in memory for checkRationaleShowForAll.
        for (PermissionInfo info : permissionsNeeded) {
            if(info.showRationale) {
                AppStateManager.setRationaleShown(context,info.prefKey);
                info.rationaleShown = true;
            }
        }
    }

    /**
     * Back is swallowed so the flow ends only through its buttons or by leaving the activity.
     */
    @Override
    public void onBackPressed() {
        //Do Nothing
    }

    /**
     * Reads logo.png from the app assets; if opening fails the stream stays null and
     * BitmapFactory.decodeStream returns null, so the logo view gets no image.
     */
    private void loadLogoFromAsset() {
        // get input stream
        Bitmap bitmap;
        AssetManager assetManager = getResources().getAssets();
        InputStream ims = null;
        try {
            ims = assetManager.open("logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // load image as Bitmap
        bitmap = BitmapFactory.decodeStream(ims);
        if (ims != null) {
            try {
                ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logo.setImageBitmap(bitmap);
    }

    private void onClickListeners() {
        // OK starts the same flow used when no preamble is shown.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("PermissionPreamble", "optIn");
                handlePermissionAndDisclosureDialog();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmationDialog();
            }
        });
    }

    /**
     * Binds the preamble views and fills their texts; also assigns the res field used later.
     */
    private void loadData() {
        buttonOK = (Button) findViewById(R.id.btn_ok);
        TextView optinperm1_desc2 = (TextView) findViewById(R.id.perm1);
        TextView optin_perm2desc2 = (TextView) findViewById(R.id.optin_perm2desc2);
        TextView optinperm3_desc = (TextView) findViewById(R.id.optinperm3_desc);
        TextView textViewOptInFourDesc = (TextView) findViewById(R.id.textViewOptInFourDesc);
        textViewTermsAndCondition = (TextView) findViewById(R.id.tc);

        buttonCancel = (Button) findViewById(R.id.btn_cancel);
        logo = (ImageView) findViewById(R.id.logo);

        optinperm1_desc2.setText(getResources().getString(R.string.permission_header));
        optin_perm2desc2.setText(getResources().getString(R.string.first_permission));
        optinperm3_desc.setText(getResources().getString(R.string.second_permission));
        res = getResources();
        String msg_to_show;
        try {
            // third_permission is formatted with the configured display name; if that throws, the
            // unformatted string is used.
            msg_to_show = res.getString(R.string.third_permission,
                    IUConfigManager.getDisplayName(this));
        } catch (Exception e) {
            msg_to_show = res.getString(R.string.third_permission);
        }
        textViewOptInFourDesc.setText(msg_to_show);

    }

    private void displayTermsAndCondition() {

        // Builds tcf, then a link to the configured terms URL with tcl as its text, then tce, as
        // HTML.
        String tcf = res.getString(R.string.tcf); //term and condition
        String url = IUConfigManager.getTnCUrl(this);
        String tcl = res.getString(R.string.tcl) + " ";
        String tce = res.getString(R.string.tce);
        Spanned text;
        // The flags overload of Html.fromHtml exists from API 24, the first level above M; older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            text = Html.fromHtml(tcf + " <a href=\"" + url + "\">" + tcl + "</a>" + tce, Html.FROM_HTML_MODE_COMPACT);
        } else {
            text = Html.fromHtml(tcf + " <a href=\"" + url + "\">" + tcl + "</a>" + tce);
        }

        textViewTermsAndCondition.setText(text);
        // LinkMovementMethod makes the anchor clickable inside the TextView.
        textViewTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_alert_dialog_with_image, null);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.textViewAlertMessage);
        builder.setView(dialogView);
        messageTextView.setText(getResources().getString(R.string.cancel_dialog_message));
        // Yes ends the flow for good: alert marked shown, launch and show flags cleared,
        // disclosure marked shown without being marked accepted, then the activity finishes.
        builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppStateManager.savePermissionAlertShownStatus(context, true);
                AppStateManager.setPermissionActivityLaunch(context, false);
                AppStateManager.setPermissionActivityShow(context, false);
                AppStateManager.setDisclosureShown(context, true);
                context.finish();
            }
        });
        builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog, leaving the preamble on screen.
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(null);
        builder.show();
    }


    /**
     * Public and taking a View, as an XML onClick handler requires; it only logs, and only when
     * debug logging is on.
     */
    public void mainRLClick(View v) {
        if (Environment.DEBUG_LOG) {
            Log.d(RegistrationHelper.TAG, "Main RL");
        }
    }
}
