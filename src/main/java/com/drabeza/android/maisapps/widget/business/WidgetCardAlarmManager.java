/*
 * Schedules a one-shot wake-up alarm that later sends a PENDING_REFRESH broadcast to a widget
 * provider class. The constructor fixes the delay, and set() must be called to arm the alarm.
 * Calling set() again on the same instance cancels the earlier alarm first.
 */
package com.drabeza.android.maisapps.widget.business;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;

public class WidgetCardAlarmManager {

    private static final String WIDGET_CARD_LAST_UPDATE_TIMESTAMP = "WIDGET_CARD_LAST_UPDATE_TIMESTAMP";
    /**
     * 10,000,000 ms, about 2.8 hours, used when the constructor gets a null delay.
     */
    private static final long WIDGET_DEFAULT_CARD_UPDATE_PERIOD_IN_MILLIS = 10000000;

    private Context mContext;
    private Long mTimeToShowInMillis;
    private Integer mWidgetId;
    private Class<? extends ShowcaseWidgetProviderBase> mProvider;

    private AlarmManager mAlarmMgr;
    private PendingIntent mAlarmPendingIntent;


    public WidgetCardAlarmManager(Context context, Class<? extends ShowcaseWidgetProviderBase> provider, Long millisecs, int widgetId) {
        mContext = context;
        mTimeToShowInMillis = (millisecs != null) ? millisecs : WIDGET_DEFAULT_CARD_UPDATE_PERIOD_IN_MILLIS;
        mProvider = provider;
        mWidgetId = widgetId;
    }


    public void set() {
        if (mWidgetId != null) {
            // Cancel the previously scheduled alarm, if any.
            if (mAlarmMgr != null && mAlarmPendingIntent != null) {
                mAlarmMgr.cancel(mAlarmPendingIntent);
            }
            mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(mContext, mProvider);
            intent.setAction("PENDING_REFRESH");
            // The intent carries no widget id and uses request code 0, so every instance for the
            // same provider yields an equal PendingIntent. AlarmManager then replaces the earlier
            // alarm with the new one.
            mAlarmPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + mTimeToShowInMillis, mAlarmPendingIntent);
        }
    }
}
