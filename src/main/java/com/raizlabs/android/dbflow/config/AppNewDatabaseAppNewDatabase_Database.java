/*
 * Defines the app's DBFlow database for the framework: it registers a model adapter for each
 * entity table, registers schema migrations by target version, and reports fixed settings. The
 * reported settings are the database file name, schema version 13, and foreign keys, consistency
 * checks and backup all switched off. The framework builds this definition with a DatabaseHolder
 * and reads these values when it opens or upgrades the database.
 */
package com.raizlabs.android.dbflow.config;

import com.drabeza.android.maisapps.data.database.AppNewDatabase;
import com.drabeza.android.maisapps.data.entity.AppClickEntity_Table;
import com.drabeza.android.maisapps.data.entity.AppDownloadEntity_Table;
import com.drabeza.android.maisapps.data.entity.AppEntity_Table;
import com.drabeza.android.maisapps.data.entity.AppRatingEntity_Table;
import com.drabeza.android.maisapps.data.entity.BlackListEntity_Table;
import com.drabeza.android.maisapps.data.entity.CategoryAppEntity_Table;
import com.drabeza.android.maisapps.data.entity.CategoryEntity_Table;
import com.drabeza.android.maisapps.data.entity.CollectionEntity_Table;
import com.drabeza.android.maisapps.data.entity.NotificationEntity_Table;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity_Table;
import com.drabeza.android.maisapps.data.entity.UrlEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentRatingEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentRechargeEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentSuggestionEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentUrlEntity_Table;
import com.drabeza.android.maisapps.data.migration.Version10to11SectionEntryEntityMigration;
import com.drabeza.android.maisapps.data.migration.Version11to12SectionEntryEntityMigration;
import com.drabeza.android.maisapps.data.migration.Version9to10NotificationEntityMigration;
import com.drabeza.android.maisapps.postback.database.entity.PostbackInfoEntity_Table;
import com.drabeza.android.maisapps.push.database.PushPackageIdEntity_Table;

/**
 * This is generated code. Please do not modify
 */
public final class AppNewDatabaseAppNewDatabase_Database extends DatabaseDefinition {
  /**
   * Some table adapters take the holder as well as this definition, others take only the
   * definition, which matches their constructors.
   */
  public AppNewDatabaseAppNewDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new AppClickEntity_Table(holder, this), holder);
    addModelAdapter(new AppDownloadEntity_Table(this), holder);
    addModelAdapter(new AppEntity_Table(holder, this), holder);
    addModelAdapter(new AppRatingEntity_Table(holder, this), holder);
    addModelAdapter(new BlackListEntity_Table(this), holder);
    addModelAdapter(new CategoryAppEntity_Table(this), holder);
    addModelAdapter(new CategoryEntity_Table(holder, this), holder);
    addModelAdapter(new CollectionEntity_Table(this), holder);
    addModelAdapter(new NotificationEntity_Table(holder, this), holder);
    addModelAdapter(new PostbackInfoEntity_Table(this), holder);
    addModelAdapter(new PushPackageIdEntity_Table(this), holder);
    addModelAdapter(new SectionEntryEntity_Table(holder, this), holder);
    addModelAdapter(new UrlEntity_Table(this), holder);
    addModelAdapter(new WidgetContentEntity_Table(this), holder);
    addModelAdapter(new WidgetContentRatingEntity_Table(this), holder);
    addModelAdapter(new WidgetContentRechargeEntity_Table(this), holder);
    addModelAdapter(new WidgetContentSuggestionEntity_Table(holder, this), holder);
    addModelAdapter(new WidgetContentUrlEntity_Table(holder, this), holder);

    // Each migration is keyed by the database version it upgrades to, and one number may hold
    // several migrations. An upgrade runs, in key order, those keyed above the stored version.
    addMigration(12, new Version11to12SectionEntryEntityMigration());
    // Registration order here does not set run order. For example, a database stored at version 10
    // runs the migrations keyed 11 and 12 when it is opened at version 13.
    addMigration(10, new Version9to10NotificationEntityMigration());
    addMigration(11, new Version10to11SectionEntryEntityMigration());
  }

  /**
   * Ties this definition to the AppNewDatabase class, which the framework uses to look the
   * definition up.
   */
  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppNewDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Returning false means the framework does not switch on SQLite foreign-key enforcement when
    // it opens this database.
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    // Returning false turns off the framework's integrity check and restore from backup when the
    // database opens.
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Raising this number starts an upgrade on existing installs. No migration is keyed 13, so
    // going from 12 to 13 runs none of those registered above.
    return 13;
  }

  @Override
  public final boolean backupEnabled() {
    // Returning false means the framework keeps no backup copy of the database file.
    return false;
  }

  @Override
  public final String getDatabaseName() {
    // This is the name of the on-disk database. Changing it would open a new, empty database
    // instead of upgrading the existing one.
    return "maisapps_db";
  }
}
