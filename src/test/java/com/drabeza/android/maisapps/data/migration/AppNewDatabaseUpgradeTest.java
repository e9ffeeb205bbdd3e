/*
 * Builds a version 10 database by hand with raw SQL, then lets DBFlow open it so that the upgrade
 * runs against that schema. Afterwards it reopens the file directly to check the stored version
 * and that the version 11 column exists. The old schema already has one column the migration
 * handles, and the upgrade must cope with that.
 */
package com.drabeza.android.maisapps.data.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabeza.android.maisapps.data.database.AppNewDatabase;
import com.drabeza.android.maisapps.data.database.TestDatabase;
import com.drabeza.android.maisapps.util.DatabaseUtil;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppNewDatabaseUpgradeTest {

    @Test
    public void upgradeFromVersion10AddsTheColumnsOfVersion11Only() {
        Context context = RuntimeEnvironment.getApplication();
        // A version 10 install: its SectionEntryEntity lacks sectionEntryAdsUrl, and its
        // NotificationEntity already has pushId, which an upgrade must not add again.
        context.deleteDatabase(AppNewDatabase.NAME);
        SQLiteDatabase db = context.openOrCreateDatabase(AppNewDatabase.NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE `SectionEntryEntity`(`sectionEntryId` INTEGER PRIMARY KEY AUTOINCREMENT, `sectionName` TEXT)");
        db.execSQL("CREATE TABLE `NotificationEntity`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pushId` TEXT)");
        // The stored version being below AppNewDatabase.VERSION is what makes opening the file run
        // the upgrade instead of creating the schema.
        db.setVersion(10);
        // This handle is closed before DBFlow opens the same file.
        db.close();

        TestDatabase.initDbFlow();
        // Asking for the writable database opens the file, and opening it runs the upgrade from
        // version 10.
        FlowManager.getDatabase(AppNewDatabase.NAME).getWritableDatabase();

        db = context.openOrCreateDatabase(AppNewDatabase.NAME, Context.MODE_PRIVATE, null);
        // The stored version shows that the upgrade finished; getting this far without a SQLite
        // exception also shows that pushId was not added a second time.
        assertEquals(AppNewDatabase.VERSION, db.getVersion());
        assertTrue(DatabaseUtil.columnExists(db, "SectionEntryEntity", "sectionEntryAdsUrl"));
        db.close();
    }
}
