// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): told of each
// model saved, updated or deleted in the database whose config names it.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;

public interface ModelNotifier {

    void notifyTableChanged(Class<?> table, BaseModel.Action action);
}
