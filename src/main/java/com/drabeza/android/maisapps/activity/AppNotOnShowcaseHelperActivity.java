/*
 * Opens an app's store page right away, given only its package name, and first tracks the click
 * when it came from a push. Missing extras fall back to "undefined", so tracking and the store URL
 * always receive a string. The activity finishes at the end of onCreate, so only the store screen
 * remains.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisappscore.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppNotOnShowcaseHelperActivity extends BaseActivity {

    public static final String EXTRA_PUSH_PID = "EXTRA_PUSH_PID";
    public static final String EXTRA_APP_PACKAGE = "EXTRA_APP_PACKAGE";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_ORIGIN_PUSH = "EXTRA_ORIGIN_PUSH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_not_on_showcase_clicked);

        Intent intent = getIntent();

        String pid = intent.getStringExtra(EXTRA_PUSH_PID) != null ? intent.getStringExtra(EXTRA_PUSH_PID) : "undefined";
        String appPackage = intent.getStringExtra(EXTRA_APP_PACKAGE) != null ? intent.getStringExtra(EXTRA_APP_PACKAGE) : "undefined";
        // The app name used for tracking is read from EXTRA_MESSAGE.
        String appName = intent.getStringExtra(EXTRA_MESSAGE) != null ? intent.getStringExtra(EXTRA_MESSAGE) : "undefined";

        boolean isFromPush = intent.getBooleanExtra(EXTRA_ORIGIN_PUSH, false);

        if(isFromPush) {
            Map<String, String> enhancedCommerce = new HashMap<>();
            enhancedCommerce.put("_pid", pid);
            // Tracks the click with origin "push" and destination "gplay", sending the push id as
            // _pid.
            AndroidHelper.trackAppClicked(appPackage, appName, "push", "gplay", enhancedCommerce);
        }

        Intent launchApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appPackage));
        launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks whether any activity handles the market: link before starting it, so that
        // startActivity does not fail when no store app is installed.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(launchApp, 0);

        if (list != null && list.size() > 0) {
            startActivity(launchApp);
        } else {
            // Without such an activity, the same page opens as a Google Play web URL.
            Intent intentOnline = new Intent(Intent.ACTION_VIEW);
            intentOnline.setData(Uri.parse("https://play.google.com/store/apps/details?id="+appPackage));
            startActivity(intentOnline);
        }

        finish();
    }
}
