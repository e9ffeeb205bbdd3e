// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): the registry of
// type converters and databases. The generated GeneratedDatabaseHolder fills it.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseHolder {

    final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();
    final Map<String, DatabaseDefinition> databaseForName = new HashMap<>();

    /**
     * Returns the converter registered for the model type, or null.
     */
    public TypeConverter getTypeConverterForClass(Class<?> modelClass) {
        return typeConverters.get(modelClass);
    }

    void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseForTable.put(table, databaseDefinition);
        databaseForName.put(databaseDefinition.getDatabaseName(), databaseDefinition);
    }
}
