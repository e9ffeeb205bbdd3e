// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a column of a
// model's table, from which query conditions are made.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty<Property<T>> {

    final Class<?> table;
    final String columnName;
    private String tableName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public NameAlias getNameAlias() {
        return NameAlias.builder(columnName).build();
    }

    /**
     * This column qualified by its table's name.
     */
    public Property<T> withTable() {
        return withTableName(FlowManager.getTableName(table));
    }

    /**
     * This column qualified by the given table alias; an empty alias leaves it unqualified.
     */
    public Property<T> withTable(NameAlias tableAlias) {
        String alias = tableAlias.nameRaw();
        return withTableName(alias.isEmpty() ? null : QueryBuilder.quoteIfNeeded(alias));
    }

    private Property<T> withTableName(String tableName) {
        Property<T> property = copy();
        property.tableName = tableName;
        return property;
    }

    Property<T> copy() {
        return new Property<>(table, columnName);
    }

    /**
     * The converter of the values compared with this column, or null.
     */
    TypeConverter converter() {
        return null;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(toString(), "=", value, converter());
    }

    public Operator<T> eq(IProperty property) {
        return new Operator<>(toString(), "=", property, null);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> isNot(T value) {
        return new Operator<>(toString(), "!=", value, converter());
    }

    public Operator<T> isNotNull() {
        return new Operator<>(toString(), " IS NOT ", null, null);
    }

    public Operator<T> lessThan(T value) {
        return new Operator<>(toString(), "<", value, converter());
    }

    public Operator.Between<T> between(T start) {
        return new Operator.Between<>(toString(), start, converter());
    }

    /**
     * The column as SQL: `name`, or `table`.`name` once qualified by withTable.
     */
    @Override
    public String toString() {
        String column = QueryBuilder.quoteIfNeeded(columnName);
        return tableName != null ? tableName + "." + column : column;
    }
}
