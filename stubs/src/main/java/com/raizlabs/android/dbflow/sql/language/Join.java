// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a JOIN of another
// table into a FROM.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Join<TModel, TFromModel> {

    public enum JoinType {
        /**
         * Only INNER exists in this stub; DBFlow's Join.JoinType also has LEFT_OUTER, CROSS and
         * NATURAL.
         */
        INNER
    }

    private final From<TFromModel> from;
    private final Class<TModel> table;
    private final JoinType joinType;
    private final List<SQLOperator> onConditions = new ArrayList<>();
    private String alias;

    Join(From<TFromModel> from, Class<TModel> table, JoinType joinType) {
        this.from = from;
        this.table = table;
        this.joinType = joinType;
    }

    public Join<TModel, TFromModel> as(String alias) {
        this.alias = alias;
        return this;
    }

    public From<TFromModel> on(SQLOperator... onConditions) {
        this.onConditions.addAll(Arrays.asList(onConditions));
        return from;
    }

    void appendTo(StringBuilder query, List<Object> args) {
        query.append(' ').append(joinType.name()).append(" JOIN ").append(FlowManager.getTableName(table));
        if (alias != null) {
            query.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        }
        if (!onConditions.isEmpty()) {
            query.append(" ON ");
            OperatorGroup.appendAll(query, args, onConditions, " AND ");
        }
    }
}
