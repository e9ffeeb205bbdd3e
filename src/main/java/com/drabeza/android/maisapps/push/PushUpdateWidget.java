package com.drabeza.android.maisapps.push;

import android.content.Context;
import android.content.Intent;

import com.drabeza.android.maisapps.widget.remote.TwoPhaseFetchingWidgetDataService;

public class PushUpdateWidget {

    private Context mContext;

    public PushUpdateWidget(Context context) {
        mContext = context;
    }

    /**
     * Each call enqueues work for the widget data service with a plain intent; no push data is passed to it.
     */
    public void start() {
        Intent intent = new Intent(mContext, TwoPhaseFetchingWidgetDataService.class);
        TwoPhaseFetchingWidgetDataService.enqueueWork(mContext, TwoPhaseFetchingWidgetDataService.class, TwoPhaseFetchingWidgetDataService.JOB_ID, intent);
    }
}
