// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a model stored in
// a table.
package com.raizlabs.android.dbflow.structure;

public interface Model {

    boolean save();

    boolean delete();

    AsyncModel<? extends Model> async();
}
