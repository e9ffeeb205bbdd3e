/*
 * Reports the count of new notifications from the last 30 days to one listener whenever the
 * NotificationEntity table changes. It wraps a DBFlow FlowContentObserver. Callers set the
 * listener, then register, and unregister when done. Every save or delete triggers a fresh count
 * query through NotificationDAO, not an incremental update.
 */
package com.drabeza.android.maisapps.data.business;

import android.content.Context;

import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotificationBadgeListener {

    public interface NotificationListener {
        public void notificationChanged(int newNotifications);
    }

    private FlowContentObserver mFlowContentObserver;
    private Context mContext;

    public NotificationBadgeListener(Context context) {
        this.mContext = context;
        // Uses the same fixed authority string as ApkDownloadListener.
        mFlowContentObserver = new FlowContentObserver("com.drabeza.android.movileapps");
    }

    public void registerForContentContentChanges() {
        mFlowContentObserver.registerForContentChanges(mContext, NotificationEntity.class);
    }

    public void unregisterForContentContentChanges() {
        mFlowContentObserver.unregisterForContentChanges(mContext);
    }

    public void setNewNotificationListener(final NotificationListener listener) {
        mFlowContentObserver.addModelChangeListener(new FlowContentObserver.OnModelStateChangedListener() {
            @Override
            public void onModelStateChanged(Class<?> table, BaseModel.Action action, SQLOperator[] primaryKeyValues) {
                // DELETE is included so that removing a notification also updates the badge count.
                if(action == BaseModel.Action.SAVE || action == BaseModel.Action.DELETE) {
                    updateUi(listener);
                }
            }
        });
    }

    //TODO: this is called even if there was no changes on values
    private void updateUi(NotificationListener listener) {
        // The window runs from now minus 2,592,000,000 ms (30 × 86,400,000) up to now, evaluated
        // at the moment of each change event.
        listener.notificationChanged(new NotificationDAO().getNewNotificationCount(
                new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(30)),
                new Date()));

    }

}
