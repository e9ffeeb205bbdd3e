// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): the SET part of an
// UPDATE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Set<TModel> {

    private final Class<TModel> table;
    private final SQLOperator[] values;

    Set(Class<TModel> table, SQLOperator[] values) {
        this.table = table;
        this.values = values;
    }

    public Where<TModel> where(SQLOperator... conditions) {
        StringBuilder query = new StringBuilder("UPDATE ").append(FlowManager.getTableName(table)).append(" SET ");
        List<Object> args = new ArrayList<>();
        OperatorGroup.appendAll(query, args, Arrays.asList(values), ", ");
        return new Where<>(table, query.toString(), args, false, false, conditions);
    }
}
