/*
 * Reacts to an incoming SMS broadcast by rebuilding the message from its PDUs and then doing two
 * independent things. First, at most once every six hours and only with a connection, it enqueues
 * the remote widget content refresh job. Second, it looks up recharge card content for the message
 * body and sender in the local database on a background task, then loads that card into the widget
 * on the main thread. Every helper reads the context from the broadcast out of a field, so
 * onReceive must set that field first.
 */
package com.drabeza.android.maisapps.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;

import com.drabeza.android.maisapps.data.dao.DataFetchListener;
import com.drabeza.android.maisapps.data.dao.WidgetDAO;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.widget.business.WidgetCardBusinessImpl;
import com.drabeza.android.maisapps.widget.model.WidgetContentRecharge;
import com.drabeza.android.maisapps.widget.remote.TwoPhaseFetchingWidgetDataService;

import java.util.concurrent.TimeUnit;

public class WidgetSMSReceiver extends BroadcastReceiver {

    private static final String LAST_UPDATE_SMS_EVENTS = "LAST_UPDATE_SMS_EVENTS";
    private static final String PROCESS_DATA_UNIT_ABBREVIATION = "pdus";
    /**
     * Six hours is 21,600,000 ms; with the stored default of -1, the first SMS ever passes the
     * time check.
     */
    private static final long MIN_UPDATE_TIME_SMS_EVENTS = TimeUnit.HOURS.toMillis(6);

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            SmsMessage[] msgs;
            // Get ProcessDataUnit (basic unit of measurement of messages sent over the network)
            Object[] pdusArray = (Object[]) bundle.get(PROCESS_DATA_UNIT_ABBREVIATION);
            msgs = new SmsMessage[pdusArray.length];
            for (int n = 0; n < msgs.length; n++) {
                msgs[n] = SmsMessage.createFromPdu((byte[]) pdusArray[n]);
            }

            // Only the first PDU's body and sender are used for the lookup.
            final SmsMessage sms = msgs[0];
            checkRemoteContent();
            getContentFromLocalDatabase(sms.getMessageBody(), sms.getOriginatingAddress(), new DataFetchListener<WidgetContentRecharge>() {

                @Override
                public void onFetchFinish(WidgetContentRecharge data) {
                    forceWidgetUpdate(data);
                }
            });
        }
    }

    private void checkRemoteContent() {
        // Example: a last update five hours ago gives 18,000,000 ms, which is not above
        // 21,600,000, so nothing is enqueued.
        if ((System.currentTimeMillis() - getSmsEventsLastUpdate()) > MIN_UPDATE_TIME_SMS_EVENTS && AndroidUtil.hasConection(mContext)) {
            // The time is saved before the job is enqueued, so further SMS within six hours do not
            // enqueue again, even if that job later fails.
            saveSmsEventsLastUpdate();
            fetchRemoteData();
        }
    }

    private void fetchRemoteData() {
        Intent intent = new Intent(mContext, TwoPhaseFetchingWidgetDataService.class);
        TwoPhaseFetchingWidgetDataService.enqueueWork(mContext, TwoPhaseFetchingWidgetDataService.class, TwoPhaseFetchingWidgetDataService.JOB_ID, intent);
    }

    private void getContentFromLocalDatabase(final String msg, final String la, final DataFetchListener<WidgetContentRecharge> listener) {
        // doInBackground runs the database query off the main thread, and onPostExecute hands its
        // result to the listener on the main thread.
        new AsyncTask<Void, Void, WidgetContentRecharge>() {
            @Override
            protected WidgetContentRecharge doInBackground(Void... voids) {
                WidgetDAO dao = new WidgetDAO();
                return dao.getWidgetRechargeContent(msg, la);
            }

            @Override
            protected void onPostExecute(WidgetContentRecharge data) {
                listener.onFetchFinish(data);
            }
        }.execute();
    }

    private void forceWidgetUpdate(WidgetContentRecharge data) {
        WidgetCardBusinessImpl business = new WidgetCardBusinessImpl(mContext, null, -1);

        business.loadCard(data);
    }

    private void saveSmsEventsLastUpdate() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putLong(LAST_UPDATE_SMS_EVENTS, System.currentTimeMillis());
        editor.apply();
    }

    private long getSmsEventsLastUpdate() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(LAST_UPDATE_SMS_EVENTS, -1);
    }
}
