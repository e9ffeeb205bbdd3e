// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): loads the
// registry DBFlow's generator writes for the app (GeneratedDatabaseHolder) and answers from it.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {

    private static final String GENERATED_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;
    private static DatabaseHolder databaseHolder;

    /**
     * Registers the app's databases with the given config. A second call closes the databases of
     * the first and starts over.
     */
    public static void init(FlowConfig flowConfig) {
        if (databaseHolder != null) {
            for (DatabaseDefinition databaseDefinition : databaseHolder.databaseForName.values()) {
                databaseDefinition.close();
            }
        }
        DatabaseHolder holder;
        try {
            holder = (DatabaseHolder) Class.forName(GENERATED_HOLDER).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + GENERATED_HOLDER, e);
        }
        for (DatabaseDefinition databaseDefinition : holder.databaseForName.values()) {
            databaseDefinition.init(flowConfig.context,
                    flowConfig.databaseConfigs.get(databaseDefinition.getAssociatedDatabaseClassFile()));
        }
        context = flowConfig.context;
        databaseHolder = holder;
    }

    private static DatabaseHolder holder() {
        if (databaseHolder == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return databaseHolder;
    }

    public static Context getContext() {
        holder();
        return context;
    }

    public static DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition databaseDefinition = holder().databaseForName.get(databaseName);
        if (databaseDefinition == null) {
            // An unknown name throws IllegalArgumentException in this stub, where DBFlow throws
            // its InvalidDBConfiguration.
            throw new IllegalArgumentException("No database named " + databaseName);
        }
        return databaseDefinition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition databaseDefinition = holder().databaseForTable.get(table);
        if (databaseDefinition == null) {
            // As with names above, DBFlow throws InvalidDBConfiguration for a class with no
            // registered database.
            throw new IllegalArgumentException(table + " is not a table of any database");
        }
        return databaseDefinition;
    }

    @SuppressWarnings("unchecked")
    public static <TModel> ModelAdapter<TModel> getInstanceAdapter(Class<TModel> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    /**
     * The quoted table name, as in `CategoryEntity`.
     */
    public static String getTableName(Class<?> table) {
        return getInstanceAdapter(table).getTableName();
    }
}
