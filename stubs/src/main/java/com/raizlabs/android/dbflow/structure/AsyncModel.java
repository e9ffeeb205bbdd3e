// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): saves or deletes a
// model later, on one background thread shared by all models, in the order asked.
package com.raizlabs.android.dbflow.structure;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncModel<TModel extends Model> {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final TModel model;

    AsyncModel(TModel model) {
        this.model = model;
    }

    public void save() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                model.save();
            }
        });
    }

    public void delete() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                model.delete();
            }
        });
    }
}
