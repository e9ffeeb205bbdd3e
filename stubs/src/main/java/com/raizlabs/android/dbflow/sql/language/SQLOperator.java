// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a condition of a
// query (Operator, Operator.Between or OperatorGroup).
package com.raizlabs.android.dbflow.sql.language;

public interface SQLOperator {
}
