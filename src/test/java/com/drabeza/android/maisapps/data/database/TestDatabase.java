/*
 * Starts DBFlow on Robolectric's application with AppNewDatabase and a ContentResolverNotifier.
 * Model saves are then announced as content changes, which content observers such as the badge
 * listener can receive.
 */
package com.drabeza.android.maisapps.data.database;

import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.ContentResolverNotifier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts DBFlow on the test's application the way MaisAppsApplication.initDbFlow does.
 */
public final class TestDatabase {

    /**
     * The database tests call this before any DAO or database access, because DBFlow needs
     * FlowManager.init to have run first.
     */
    public static void initDbFlow() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseConfig(new DatabaseConfig.Builder(AppNewDatabase.class)
                        .modelNotifier(new ContentResolverNotifier("com.drabeza.android.movileapps"))
                        .build())
                .build());
    }
}
