/*
 * Turns a tap on a recharge widget item into an action: opening a URL, launching an app, or
 * preparing or sending an SMS. rechargeContentClicked picks the branch from which fields of the
 * WidgetContentRecharge are non-empty. The URL, app and non-auto-send SMS paths then broadcast a
 * refresh to all widget instances through WidgetBusiness. sendSms sends directly through
 * SmsManager and falls back to the SMS app on any exception. The two track methods record click
 * and impression analytics with the given label.
 */
package com.drabeza.android.maisapps.widget.business.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.model.WidgetContentRecharge;
import com.drabeza.android.maisappscore.R;
import com.drabeza.maisapps.showcase.widget.SendSmsDialogActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class WidgetRechargeBusiness {
    private Context mContext;

    private static final String SMS_TO = "smsto:";
    private static final String SMS_BODY =  "sms_body";

    public WidgetRechargeBusiness(Context context) {
        this.mContext = context;
    }

    public void openDefaultSmsApp(String smsNumber, String smsMessage) {
        // The "smsto:" scheme addresses the message to the number, so a number 4000 gives
        // "smsto:4000"; the text travels separately in the "sms_body" extra.
        Uri uri = Uri.parse(SMS_TO + smsNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(SMS_BODY, smsMessage);
        // The flag is added unconditionally because startActivity from a context that is not an
        // Activity fails without FLAG_ACTIVITY_NEW_TASK.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(it);
    }

    public void sendSms(String smsNumber, String smsMessage) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // Null service center and null sent and delivery intents mean no result is reported
            // back, so the toast below only means the call did not throw.
            smsManager.sendTextMessage(smsNumber, null, smsMessage, null, null);
            Toast.makeText(mContext, R.string.sms_send_dialog_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            openDefaultSmsApp(smsNumber, smsMessage);
        }
    }

    public void rechargeContentClicked(WidgetContentRecharge content) {
        // The order of the checks sets precedence: a non-empty url wins even if app or SMS fields
        // are also set. The app branch needs both appName and packageName to be non-empty.
        // Anything else, including an item with all fields empty, goes to the SMS path.
        if (content.url() != null && content.url().length() > 0) {
            urlClicked(content);
        } else if (content.appName() != null && content.appName().length() > 0 && content.packageName() != null && content.packageName().length() > 0) {
            appClicked(content);
        } else {
            sendSmsClicked(content);
        }
    }

    private void sendSmsClicked(WidgetContentRecharge content) {
        // With autoSend, SendSmsDialogActivity receives the number and message as extras. This
        // branch sends no widget refresh broadcast.
        if (content.autoSend()) {

            Intent i = new Intent(mContext, SendSmsDialogActivity.class);

            // The flag is only needed when the context is not an Activity, for example a receiver
            // or application context.
            if (!(mContext instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.putExtra("EXTRA_NUMBER", content.smsNumber());
            i.putExtra("EXTRA_MESSAGE", content.smsMessage());
            mContext.startActivity(i);
        } else {
            WidgetRechargeBusiness widgetRechargeBusiness = new WidgetRechargeBusiness(mContext);
            widgetRechargeBusiness.openDefaultSmsApp(content.smsNumber(), content.smsMessage());
            WidgetBusiness widgetBusiness = new WidgetBusiness();
            widgetBusiness.sendBroadcastUpdateAllWidgetInstances(mContext);
        }
    }

    private void appClicked(WidgetContentRecharge content) {
        // appName is only checked for non-emptiness in rechargeContentClicked. The label passed
        // here is content.name(), and "widget" is passed as the second argument.
        AndroidHelper.openApplication(mContext, "widget", content.name(), content.packageName(), null);
        WidgetBusiness widgetBusiness = new WidgetBusiness();
        widgetBusiness.sendBroadcastUpdateAllWidgetInstances(mContext);
    }

    private void urlClicked(WidgetContentRecharge content) {
        try {

            // Building a URL checks the syntax. A string without a recognised protocol throws
            // MalformedURLException and sends control to the catch block.
            URL urlAdTest = new URL(content.url());
            Intent it = new Intent(Intent.ACTION_VIEW);
            if (!(mContext instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            it.setData(Uri.parse(urlAdTest.toString()));
            mContext.startActivity(it);
        } catch (MalformedURLException e) {
            // The fallback opens the SMS app only when both number and message are non-empty.
            // Otherwise nothing opens and the error is only logged.
            if (content.smsNumber() != null && content.smsNumber().length() > 0 && content.smsMessage() != null && content.smsMessage().length() > 0) {
                WidgetRechargeBusiness widgetRechargeBusiness = new WidgetRechargeBusiness(mContext);
                widgetRechargeBusiness.openDefaultSmsApp(content.smsNumber(), content.smsMessage());
            }
            Log.e("PENDING_SMS_RECHARGE Exception:", e.getMessage());
        }
        // Runs after either outcome of the try block, so widgets refresh even when the URL was
        // rejected.
        WidgetBusiness widgetBusiness = new WidgetBusiness();
        widgetBusiness.sendBroadcastUpdateAllWidgetInstances(mContext);
    }

    public void sendRechargeClickedEvent(String label) {
        // The label is sent as the value of the "action" key under the click event name.
        AnalyticsWrapper.track("Widget SMS Clicked", "action", label);
    }

    public void sendRechargeImpressionEvent(String label) {
        AnalyticsWrapper.track("Widget SMS Impression", "action", label);
    }

}
