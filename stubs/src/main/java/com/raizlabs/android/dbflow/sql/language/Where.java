// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): the conditions and
// order of a SELECT, DELETE or UPDATE, and its execution. Values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Where<TModel> {

    private final Class<TModel> table;
    private final String statement;
    private final List<Object> args;
    private final boolean select;
    private final boolean count;
    private final StringBuilder conditions = new StringBuilder();
    private final StringBuilder orderBy = new StringBuilder();

    /**
     * statement is the query up to its WHERE, and args holds the values of its parameters. The
     * conditions are joined by AND.
     */
    Where(Class<TModel> table, String statement, List<Object> args, boolean select, boolean count,
          SQLOperator[] conditions) {
        this.table = table;
        this.statement = statement;
        this.args = args;
        this.select = select;
        this.count = count;
        for (SQLOperator condition : conditions) {
            and(condition);
        }
    }

    public Where<TModel> and(SQLOperator condition) {
        return add(" AND ", condition);
    }

    public Where<TModel> or(SQLOperator condition) {
        return add(" OR ", condition);
    }

    private Where<TModel> add(String separator, SQLOperator condition) {
        if (conditions.length() > 0) {
            conditions.append(separator);
        }
        OperatorGroup.appendAll(conditions, args, Collections.singletonList(condition), "");
        return this;
    }

    public Where<TModel> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ").append(property)
                .append(ascending ? " ASC" : " DESC");
        return this;
    }

    private String sql() {
        return statement + (conditions.length() > 0 ? " WHERE " + conditions : "") + orderBy;
    }

    /**
     * The query with its values written in as SQL literals, for running it as it is.
     */
    public String getQuery() {
        String sql = sql();
        StringBuilder query = new StringBuilder();
        int arg = 0;
        for (int i = 0; i < sql.length(); i++) {
            if (sql.charAt(i) == '?') {
                Object value = args.get(arg++);
                query.append(value instanceof Number ? value.toString() : DatabaseUtils.sqlEscapeString(value.toString()));
            } else {
                query.append(sql.charAt(i));
            }
        }
        return query.toString();
    }

    private String[] stringArgs() {
        String[] stringArgs = new String[args.size()];
        for (int i = 0; i < stringArgs.length; i++) {
            stringArgs[i] = args.get(i).toString();
        }
        return stringArgs;
    }

    /**
     * Runs the query on the table's database. A SELECT returns its cursor, which the caller closes;
     * a DELETE or UPDATE is executed and returns null.
     */
    public FlowCursor query() {
        DatabaseWrapper database = FlowManager.getDatabaseForTable(table).getWritableDatabase();
        if (select) {
            return database.rawQuery(sql(), stringArgs());
        }
        DatabaseStatement databaseStatement = database.compileStatement(sql());
        try {
            for (int i = 0; i < args.size(); i++) {
                if (args.get(i) instanceof Number) {
                    databaseStatement.bindNumberOrNull(i + 1, (Number) args.get(i));
                } else {
                    databaseStatement.bindStringOrNull(i + 1, args.get(i).toString());
                }
            }
            databaseStatement.executeUpdateDelete();
        } finally {
            databaseStatement.close();
        }
        return null;
    }

    public List<TModel> queryList() {
        return load(Integer.MAX_VALUE);
    }

    /**
     * The first model found, or null.
     */
    public TModel querySingle() {
        List<TModel> models = load(1);
        return models.isEmpty() ? null : models.get(0);
    }

    private List<TModel> load(int limit) {
        ModelAdapter<TModel> modelAdapter = FlowManager.getInstanceAdapter(table);
        List<TModel> models = new ArrayList<>();
        FlowCursor cursor = query();
        try {
            while (models.size() < limit && cursor.moveToNext()) {
                TModel model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * Whether the query finds a row, on the given database; for a count, whether the count is
     * above 0.
     */
    public boolean hasData(DatabaseWrapper databaseWrapper) {
        FlowCursor cursor = databaseWrapper.rawQuery(sql(), stringArgs());
        try {
            return cursor.moveToFirst() && (!count || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }
}
