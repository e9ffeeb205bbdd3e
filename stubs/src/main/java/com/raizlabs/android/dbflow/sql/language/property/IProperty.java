// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a column of a
// query; its toString is its SQL.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty<P extends IProperty> {
}
