// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a column whose
// model values pass through a type converter before they are compared.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class TypeConvertedProperty<T, V> extends Property<V> {

    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public interface TypeConverterGetter {

        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB,
                                 TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    Property<V> copy() {
        return new TypeConvertedProperty<>(table, columnName, convertToDB, getter);
    }

    @Override
    TypeConverter converter() {
        return convertToDB ? getter.getTypeConverter(table) : null;
    }
}
