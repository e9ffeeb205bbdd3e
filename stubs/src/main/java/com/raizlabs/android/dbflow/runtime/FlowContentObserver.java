// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): hears the changes
// a ContentResolverNotifier sends for the registered tables and tells its listeners the model class
// and the action.
package com.raizlabs.android.dbflow.runtime;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlowContentObserver extends ContentObserver {

    private static final String ACTION = "action";

    private final String contentAuthority;
    private final Map<String, Class<?>> registeredTables = new ConcurrentHashMap<>();
    private final Set<OnModelStateChangedListener> modelChangeListeners = new CopyOnWriteArraySet<>();

    public interface OnModelStateChangedListener {

        void onModelStateChanged(Class<?> table, BaseModel.Action action, SQLOperator[] primaryKeyValues);
    }

    public FlowContentObserver(String contentAuthority) {
        super(null);
        this.contentAuthority = contentAuthority;
    }

    /**
     * content://authority/Table, with ?action=SAVE (UPDATE, DELETE) when an action is given.
     */
    static Uri getNotificationUri(String authority, Class<?> table, BaseModel.Action action) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority)
                .appendPath(FlowManager.getTableName(table).replace("`", ""));
        if (action != null) {
            builder.appendQueryParameter(ACTION, action.name());
        }
        return builder.build();
    }

    public void addModelChangeListener(OnModelStateChangedListener modelChangeListener) {
        modelChangeListeners.add(modelChangeListener);
    }

    public void registerForContentChanges(Context context, Class<?> table) {
        Uri uri = getNotificationUri(contentAuthority, table, null);
        registeredTables.put(uri.getLastPathSegment(), table);
        context.getContentResolver().registerContentObserver(uri, true, this);
    }

    public void unregisterForContentChanges(Context context) {
        context.getContentResolver().unregisterContentObserver(this);
        registeredTables.clear();
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Class<?> table = uri != null ? registeredTables.get(uri.getLastPathSegment()) : null;
        String action = uri != null ? uri.getQueryParameter(ACTION) : null;
        if (table != null && action != null) {
            // The change URI names no row, so no primary key values are passed on.
            for (OnModelStateChangedListener listener : modelChangeListeners) {
                // The empty array differs from DBFlow, whose observer hands listeners the changed
                // model's primary key values, read from query parameters of the notification URI.
                listener.onModelStateChanged(table, BaseModel.Action.valueOf(action), new SQLOperator[0]);
            }
        }
    }
}
