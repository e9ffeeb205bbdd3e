// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): the FROM part of a
// SELECT or a DELETE, with its alias and joins.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class From<TModel> {

    private final Select select;
    private final Class<TModel> table;
    private final List<Join<?, TModel>> joins = new ArrayList<>();
    private String alias;

    /**
     * A null select makes this the FROM of a DELETE.
     */
    From(Select select, Class<TModel> table) {
        this.select = select;
        this.table = table;
    }

    public From<TModel> as(String alias) {
        this.alias = alias;
        return this;
    }

    public <TJoin> Join<TJoin, TModel> join(Class<TJoin> table, Join.JoinType joinType) {
        Join<TJoin, TModel> join = new Join<>(this, table, joinType);
        joins.add(join);
        return join;
    }

    public <TJoin> Join<TJoin, TModel> innerJoin(Class<TJoin> table) {
        return join(table, Join.JoinType.INNER);
    }

    public Where<TModel> where(SQLOperator... conditions) {
        StringBuilder query = new StringBuilder(select != null ? "SELECT " + select.columns() : "DELETE");
        List<Object> args = new ArrayList<>();
        query.append(" FROM ").append(FlowManager.getTableName(table));
        if (alias != null) {
            query.append(" AS ").append(QueryBuilder.quoteIfNeeded(alias));
        }
        for (Join<?, TModel> join : joins) {
            join.appendTo(query, args);
        }
        // The SQL is fixed here, so an alias or join added to this From later is left out;
        // DBFlow's Where reads its From when the query is built.
        return new Where<>(table, query.toString(), args, select != null, select != null && select.count,
                conditions);
    }

    public List<TModel> queryList() {
        return where().queryList();
    }
}
