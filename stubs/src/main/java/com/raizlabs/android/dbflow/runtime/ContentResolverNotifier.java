// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): passes each change
// on through the ContentResolver, as a change of the table's URI on the given authority, where
// FlowContentObservers hear it.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class ContentResolverNotifier implements ModelNotifier {

    private final String authority;

    public ContentResolverNotifier(String authority) {
        this.authority = authority;
    }

    @Override
    public void notifyTableChanged(Class<?> table, BaseModel.Action action) {
        FlowManager.getContext().getContentResolver()
                .notifyChange(FlowContentObserver.getNotificationUri(authority, table, action), null);
    }
}
