// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a comparison of a
// column with a value, bound as a parameter, or with another column.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String column;
    private final String operation;
    private final Object value;

    /**
     * The column as SQL, e.g. `C`.`fSectionEntryId`. The value is a model value, converted to its
     * column type by the converter when one is given, another column (an IProperty) or null.
     */
    public Operator(String column, String operation, Object value, TypeConverter converter) {
        this.column = column;
        this.operation = operation;
        this.value = toDatabaseValue(value, converter);
    }

    @SuppressWarnings("unchecked")
    static Object toDatabaseValue(Object value, TypeConverter converter) {
        return converter != null && value != null ? converter.getDBValue(value) : value;
    }

    /**
     * Null is written as NULL and a column by its name; any other value becomes a parameter, a
     * Boolean as 1 or 0.
     */
    static void appendValue(StringBuilder query, List<Object> args, Object value) {
        if (value == null) {
            query.append("NULL");
        } else if (value instanceof IProperty) {
            query.append(value);
        } else {
            query.append('?');
            args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
    }

    void appendTo(StringBuilder query, List<Object> args) {
        query.append(column).append(operation);
        appendValue(query, args, value);
    }

    public static class Between<T> implements SQLOperator {

        private final String column;
        private final TypeConverter converter;
        private final Object start;
        private Object end;

        public Between(String column, Object start, TypeConverter converter) {
            this.column = column;
            this.converter = converter;
            this.start = toDatabaseValue(start, converter);
        }

        public Between<T> and(T end) {
            this.end = toDatabaseValue(end, converter);
            return this;
        }

        void appendTo(StringBuilder query, List<Object> args) {
            query.append(column).append(" BETWEEN ");
            appendValue(query, args, start);
            query.append(" AND ");
            appendValue(query, args, end);
        }
    }
}
