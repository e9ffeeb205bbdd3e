/*
 * Shows an explanation for one permission group, chosen by the TYPE_OF_PERMISSION extra, and then
 * requests whichever permissions of that group are not yet granted. LOCATION covers coarse and
 * fine location, SMS covers send and receive, ACCOUNT covers phone state and accounts, and PHONE
 * covers external storage write and read. The activity finishes at once below API 23 or when
 * nothing is missing. Otherwise onRequestPermissionsResult posts a PermissionEvent on the default
 * EventBus and finishes on the matching request code.
 */
package com.drabeza.android.maisapps.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.data.model.PermissionEvent;
import com.drabeza.android.maisappscore.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ExplanationScreenActivity extends BaseActionBarActivity {

    public static final String TYPE_OF_PERMISSION = "type_permission";

    /**
     * Each of these values serves as both the explanation mode and the argument to
     * requestPermission.
     */
    public static final int LOCATION = 0;

    public static final int SMS = 1;

    public static final int ACCOUNT = 2;

    public static final int PHONE = 3;

    /**
     * Stays 0, that is LOCATION, when the intent carries no extras.
     */
    private int explanationMode = 0;

    private TextView explanation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_explanation_screen);

        explanation = (TextView) findViewById(R.id.explanation);
        MaisAppsApplication application = MaisAppsApplication.getInstance(this);
        explanation.setTypeface(application.getFontLight());

        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            Bundle extras = receivedIntent.getExtras();
            if (extras != null) {
                explanationMode = extras.getInt(ExplanationScreenActivity.TYPE_OF_PERMISSION, 0);
            }
        }

        // A mode outside 0 to 3 sets no text and requests nothing, and the activity stays open.
        if (explanationMode == LOCATION) {
            explanation.setText(getString(R.string.explanation_location));
            requestPermission(LOCATION);
        } else if (explanationMode == SMS) {
            explanation.setText(getString(R.string.explanation_sms));
            requestPermission(SMS);
        } else if (explanationMode == ACCOUNT) {
            explanation.setText(getString(R.string.explanation_account));
            requestPermission(ACCOUNT);
        } else if (explanationMode == PHONE) {
            explanation.setText(getString(R.string.explanation_phone));
            requestPermission(PHONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestPermission(int type) {
        // Greater than LOLLIPOP_MR1 means API 23 or later, where permissions are granted at run
        // time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ArrayList<String> permissions = new ArrayList<>();
            if (type == LOCATION) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else if (type == SMS) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.SEND_SMS);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.RECEIVE_SMS);
                }
            } else if (type == ACCOUNT) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.GET_ACCOUNTS);
                }
            } else if (type == PHONE) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            // Only permissions still missing are requested; if both are already granted, the
            // activity just closes.
            if (permissions.size() > 0) {
                // The request code must match the literal checked in onRequestPermissionsResult;
                // both places have to change together.
                final int MAGIC_NUMBER = 99;
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), MAGIC_NUMBER);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Posted for every result, before the request code is checked, so subscribers see results
        // of any request code.
        PermissionEvent permissionEvent = PermissionEvent.newInstance(requestCode, permissions, grantResults);
        EventBus.getDefault().post(permissionEvent);

        final int MAGIC_NUMBER = 99;
        if (requestCode == MAGIC_NUMBER) {
            // Closes the screen once the system dialog has answered the request made here.
            finish();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
