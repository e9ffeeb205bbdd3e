// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): conditions joined
// by AND, in parentheses.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();

    private OperatorGroup() {
    }

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    /**
     * Appends the operators' SQL to query, separated by separator, and their values to args.
     */
    static void appendAll(StringBuilder query, List<Object> args, List<SQLOperator> operators, String separator) {
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                query.append(separator);
            }
            SQLOperator operator = operators.get(i);
            if (operator instanceof Operator) {
                ((Operator) operator).appendTo(query, args);
            } else if (operator instanceof Operator.Between) {
                ((Operator.Between) operator).appendTo(query, args);
            } else {
                query.append('(');
                appendAll(query, args, ((OperatorGroup) operator).operators, " AND ");
                query.append(')');
            }
        }
    }
}
