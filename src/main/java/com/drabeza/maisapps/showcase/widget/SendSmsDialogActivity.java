/*
 * Activity with no visible UI that reads a number and a message from its launch intent, sends the
 * SMS through WidgetRechargeBusiness, broadcasts a widget update through WidgetBusiness, and
 * closes itself. The transparent window background keeps anything from showing while it runs.
 */
package com.drabeza.maisapps.showcase.widget;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.business.sms.WidgetRechargeBusiness;

public class SendSmsDialogActivity extends BaseActivity {

    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_NUMBER = "EXTRA_NUMBER";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        createAndShowDialog();
    }

    private void createAndShowDialog() {
        final Intent intent = getIntent();
        String extraNumber = intent.getStringExtra(EXTRA_NUMBER);
        String extraMessage = intent.getStringExtra(EXTRA_MESSAGE);

        // If either extra is missing, nothing is sent and the activity just finishes.
        if (extraNumber != null && extraMessage != null) {
            sendSmsProgrammatically(extraNumber, extraMessage);
        }
        finish();
    }

    /**
     * Both helpers get the application context, so neither keeps a reference to this short-lived
     * activity. The update broadcast goes out only after sendSms returns.
     */
    private void sendSmsProgrammatically(String extraNumber, String extraMessage) {
        WidgetRechargeBusiness rechargeBusiness = new WidgetRechargeBusiness(getApplicationContext());
        rechargeBusiness.sendSms(extraNumber, extraMessage);
        WidgetBusiness widgetBusiness = new WidgetBusiness();
        widgetBusiness.sendBroadcastUpdateAllWidgetInstances(this.getApplicationContext());
        finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }
}
