package com.raizlabs.android.dbflow.config;

import com.drabeza.android.maisapps.data.entity.MapConverter;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;
import java.util.Map;

/**
 * The registry DBFlow's generator writes for the app, absent from the first commit: the type
 * converters the adapters ask for, then the app's one database. FlowManager.init loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    // The converters come first: the database's adapters look them up while they are built.
    typeConverters.put(Boolean.class, new BooleanConverter());
    typeConverters.put(Date.class, new DateConverter());
    typeConverters.put(Map.class, new MapConverter());
    new AppNewDatabaseAppNewDatabase_Database(this);
  }
}
