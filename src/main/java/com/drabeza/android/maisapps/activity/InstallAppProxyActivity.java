/*
 * Installs a previously downloaded APK for the package named in the launching intent's "pakkage"
 * extra. onCreate hands the file to the system installer when the app is preloaded and privileged
 * or unknown sources are allowed; otherwise it shows instructions with a button that opens the
 * security settings. On return from those settings for a "push" origin, a background task fetches
 * the app's details and opens AppDetailsActivity; other request codes or origins just finish.
 * mAppPakkage, set in onCreate, is read by both the install path and the background task.
 */
package com.drabeza.android.maisapps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.TaskStackBuilder;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisappscore.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class InstallAppProxyActivity extends Activity {

    private static final String TAG = "InstallAppProxyActivity";
    /**
     * Lets onActivityResult tell a return from the security settings apart from the installer
     * launched with request code 0.
     */
    private static final int REQUEST_CODE_SECURITY_SETTINGS = 100;

    private String mAppPakkage;
    /**
     * Only the value "push" makes a return from settings reload the app details instead of
     * closing.
     */
    private String mOrigin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_app_proxy);

        //extract app pakkage
        mAppPakkage = this.getIntent().getExtras().getString("pakkage");
        mOrigin = this.getIntent().getExtras().getString("extra_origin");
        boolean isUnknownSourcesAllowed = AndroidHelper.isUnknownSourcesAllowed(this);

        // A privileged preloaded app goes straight to installation even when unknown sources are
        // disabled.
        if(AndroidHelper.isAppPreLoadedAndPrivileged(this) || isUnknownSourcesAllowed){
            startInstallActivity(mAppPakkage);
        }else{

            if(!isUnknownSourcesAllowed) {
                showInstructions();
                Log.e(TAG,"Unknown Sources not enabled. Change this configuration.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If unknown sources are still off after returning, nothing happens and the instructions
        // stay on screen.
        if(requestCode == REQUEST_CODE_SECURITY_SETTINGS && mOrigin != null && mOrigin.equals("push")){ //user returned from the security settings after opening a push message
            if(AndroidHelper.isUnknownSourcesAllowed(this)) {
                VitrineDetailsLoadTask task = new VitrineDetailsLoadTask();
                task.execute();
            }
        }else{ //any other cases.
            finish();
        }
    }

    private void showInstructions(){
        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent i = new Intent();
               i.setAction(Settings.ACTION_SECURITY_SETTINGS);
               startActivityForResult(i, REQUEST_CODE_SECURITY_SETTINGS);
            }
        });
    }

    private void startInstallActivity(String pakkage){
        // A File with an empty child name resolves to the download directory itself, which serves
        // as the base for the containment check below.
        File downloadDir = new File(AndroidHelper.getDownloadedDirLocation(this), "");
        File downloadedFile = new File(AndroidHelper.getDownloadedDirLocation(this), pakkage + ".apk");
        // The containment check rejects package names whose path escapes the directory: "../x"
        // yields "<dir>/../x.apk", whose canonical path lies outside <dir>.
        if(isInsideDir(downloadDir, downloadedFile) && downloadedFile.exists()){

            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

            intent.setDataAndType( Uri.fromFile(downloadedFile),
                    "application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, getApplicationInfo().packageName);

            startActivityForResult(intent, 0);
            // The activity closes as soon as the installer is started.
            finish();

        }else{
            // When the APK is missing or outside the directory, the package's stored download
            // record is removed before the error dialog is shown.
            long id = MaisAppsApplication.getInstance().getDownloadIdFromPackage(mAppPakkage);
            MaisAppsApplication.getInstance().removeDownloadInfo(id);
            findViewById(R.id.install_layout_main).setVisibility(View.INVISIBLE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.install_dialog_erro_title);
            builder.setMessage(R.string.install_dialog_erro_message);
            builder.setNeutralButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        }


    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * keeps "/data/dl" from matching "/data/dl2/a.apk". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the network query off the main thread. onPreExecute and onPostExecute touch the views
     * and the dialog on the main thread.
     */
    private class VitrineDetailsLoadTask extends AsyncTask<Void, Void, App> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            findViewById(R.id.install_layout_main).setVisibility(View.INVISIBLE);
            progressDialog = ProgressDialog.show(InstallAppProxyActivity.this, "", getString(R.string.install_proxy_progress));
        }

        @Override
        protected App doInBackground(Void... voids) {

            // Only the first matching entry is converted to an App. A null response or an empty
            // item list yields null.
            CDAArray response = MaisAppsClientAPI.getInstance(InstallAppProxyActivity.this)
                    .fetchAppByPackage(mAppPakkage);

            if (response != null) {
                final ArrayList<CDAResource> results = response.getItems();
                if (!results.isEmpty()) {
                    final CDAEntry cdaEntry = (CDAEntry) results.get(0);
                    final RemoteShowcaseItemData remoteData = new RemoteShowcaseItemData(cdaEntry);
                    return (App) App.fromRemoteData(remoteData);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(App result) {
            super.onPostExecute(result);

            // The dialog is dismissed whether or not an app was found.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // When no app is found, the activity is not finished and its main layout stays
            // invisible.
            if(result != null) {
                Intent vitrineIntent = new Intent(InstallAppProxyActivity.this, AppDetailsActivity.class);
                vitrineIntent.putExtra("EXTRA_APP", result);
                // Marks the details screen as reached from a push message, matching the origin
                // this activity received.
                vitrineIntent.putExtra("extra_origin", "push");

                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(InstallAppProxyActivity.this);
                // Adds the back stack for the Intent (but not the Intent itself).
                taskStackBuilder.addParentStack(AppDetailsActivity.class);
                taskStackBuilder.addNextIntent(vitrineIntent);
                // Starts the parent activities declared for AppDetailsActivity and then the
                // details screen, so Back leads into the app instead of out of it.
                taskStackBuilder.startActivities();

                finish();
            }
        }
    }

}
