/*
 * Reads, writes and deletes app rating rows in the maisapps_db database, converting
 * AppRatingEntity rows and cursors into AppRating models. Most reads use DBFlow's Select builder.
 * The rating-and-time query is raw SQL so it can exclude packages listed in BlackListEntity
 * through a subquery. Saves run one transaction per rating, optionally through DBFlow's async
 * save. The nested AppRatingMockup drives these methods end to end and logs what it finds.
 */
package com.drabeza.android.maisapps.data.dao;

import android.database.Cursor;
import android.util.Log;

import com.drabeza.android.maisapps.data.database.DatabaseTransaction;
import com.drabeza.android.maisapps.data.entity.AppRatingEntity;
import com.drabeza.android.maisapps.data.entity.AppRatingEntity_Table;
import com.drabeza.android.maisapps.data.model.AppRating;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppRatingDAO {

    /**
     * Shared with the nested AppRatingMockup, so its log lines carry the same tag.
     */
    private static final String TAG = AppRatingDAO.class.getSimpleName();

    public List<AppRating> getAllAppRating() {
        List<AppRatingEntity> arEntityList = new Select().from(AppRatingEntity.class).queryList();

        List<AppRating> arList = new ArrayList<>();
        for (AppRatingEntity arEntity : arEntityList) {
            AppRating ar = new AppRating(arEntity);
            arList.add(ar);
        }
        return arList;
    }

    /**
     * Returns null when no row matches; only the first matching row is used.
     */
    public AppRating getAppRatingByPackageName(String appPackageName) {
        AppRatingEntity entity = new Select().from(AppRatingEntity.class)
                .where(AppRatingEntity_Table.packageName.eq(appPackageName)).querySingle();
        if (entity != null) {
            return new AppRating(entity);
        }
        return null;
    }

    public List<AppRating> getAppRatingListByCategory(String category) {
        List<AppRatingEntity> arEntityList = new Select().from(AppRatingEntity.class)
                .where(AppRatingEntity_Table.category.eq(category)).queryList();

        List<AppRating> arList = new ArrayList<>();
        for (AppRatingEntity arEntity : arEntityList) {
            arList.add(new AppRating(arEntity));
        }
        return arList;
    }

    public List<AppRating> getAppRatingListByInstallDateRange(Date startDate, Date stopDate) {
        // SQL BETWEEN includes both ends, so ratings installed exactly at startDate or stopDate
        // are returned.
        List<AppRatingEntity> arEntityList = new Select().from(AppRatingEntity.class)
                .where(AppRatingEntity_Table.installDate.between(startDate).and(stopDate))
                .queryList();

        List<AppRating> arList = new ArrayList<>();
        for (AppRatingEntity arEntity : arEntityList) {
            arList.add(new AppRating(arEntity));
        }
        return arList;
    }

    /**
     * Returns the list of {@link AppRating} with the given rating whose install date lies
     * between {@code startDate} and {@code stopDate}.<br>
     * Blacklisted packages are excluded, and so is {@code packageName} when more than one
     * entry matches.
     *
     * @param appRating   The desired AppRating
     * @param packageName The package to skip
     * @param stopDate    The end date
     * @param startDate   The start date
     *
     * @return The list of {@link AppRating}
     */
    public List<AppRating> getAppRatingListByRatingAndTime(int appRating, String packageName,
            long stopDate, long startDate) {

        // Uses the writable database handle of the database that owns AppRatingEntity, since the
        // raw query needs a DatabaseWrapper.
        DatabaseDefinition definition = FlowManager
                .getDatabaseForTable(AppRatingEntity.class);

        DatabaseWrapper databaseWrapper = definition.getWritableDatabase();

        // The NOT IN subquery drops any rating whose package is blacklisted, in the same query.
        String query = "SELECT * FROM `AppRatingEntity` " +
                "WHERE `currentRating` = ? " +
                "AND `installDate` BETWEEN ? AND ? " +
                "AND `packageName` NOT IN (SELECT `packageName` FROM `BlackListEntity` )";

        // Values are bound as strings in placeholder order: rating, then start, then stop. The
        // method receives stopDate before startDate, so both must be passed in that order. For
        // example, a stopDate of now and a startDate of 0 become BETWEEN 0 AND now.
        String stopDateString = String.valueOf(stopDate);
        String startDateString = String.valueOf(startDate);
        String appRatingString = String.valueOf(appRating);

        // Executing
        Cursor cursor =
                databaseWrapper.rawQuery(query, new String[]{appRatingString, startDateString,
                                                             stopDateString});
        List<AppRating> arList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            // With exactly one match the row is kept even if it is packageName, so the caller
            // still gets a result.
            if (cursor.getCount() == 1) { // if there's only one, don't skip
                arList.add(new AppRating(cursor));
            } else { // skip current package name
                // With two or more matches, rows for packageName are dropped. Three matches that
                // include packageName therefore return two ratings.
                do {
                    AppRating ar = new AppRating(cursor);
                    if (!ar.packageName.equals(packageName)) {
                        arList.add(ar);
                    }
                } while (cursor.moveToNext());
            }
            Log.i(TAG, arList.toString());
        }
        // The cursor is closed on both paths, including when nothing matched.
        cursor.close();

        return arList;
    }

    /**
     * Each rating is saved in its own transaction; one failure is logged and the loop carries on.
     */
    public void saveOrUpdate(List<AppRating> listAppRating, boolean async) {
        for (AppRating appRating : listAppRating) {
            saveOrUpdate(appRating, async);
        }
    }

    public void saveOrUpdate(final AppRating appRating, final boolean async) {
        DatabaseTransaction transaction = new DatabaseTransaction("maisapps_db") {
            @Override
            public void transact() {
                // A null rating still opens and executes a transaction, but nothing is saved.
                if (appRating != null) {
                    if (async) {
                        // The async path hands the save to DBFlow's asynchronous queue instead of
                        // saving inline within this transaction.
                        appRating.toEntity().async().save();
                    } else {
                        appRating.toEntity().save();
                    }
                }
            }
        };

        try {
            transaction.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            // Failures are logged and swallowed; callers get no error.
            Log.w(TAG, "Failed to save AppRating to database");
        }
    }

    public void deleteAll() {
        // Removes every row of the AppRatingEntity table.
        Delete.tables(AppRatingEntity.class);
    }

    public void delete(String packageName) {
        DatabaseDefinition definition = FlowManager
                .getDatabaseForTable(AppRatingEntity.class);

        DatabaseWrapper databaseWrapper = definition.getWritableDatabase();

        // DBFlow builds the DELETE statement, and its SQL text is then run directly on the
        // writable database with execSQL.
        Where<AppRatingEntity> delete = new Delete().from(AppRatingEntity.class)
                .where(AppRatingEntity_Table.packageName.is(packageName));

        databaseWrapper.execSQL(delete.getQuery());
    }

    /**
     * Exercises the DAO end to end against the real AppRatingEntity table, using com.drabeza.test
     * package names.
     */
    public static class AppRatingMockup {

        /**
         * The DAO that every helper call below goes through.
         */
        private final AppRatingDAO appRatingDAO;

        public AppRatingMockup() {
            appRatingDAO = new AppRatingDAO();
        }

        public void test() {
            Log.i(TAG, "Initializing AppRating mockup");
            // The steps run on a fresh instance with its own DAO rather than on this one.
            AppRatingMockup arm = new AppRatingMockup();

            // Inserts com.drabeza.test0 to com.drabeza.test9, all UNRATED and dated now.
            arm.insertAppRating(10, false);

            arm.getAllAppRating();
            arm.getAppRatingByPackageName("com.drabeza.test0");

            // The lookup after the delete is expected to log that no entry was found.
            arm.delete("com.drabeza.test0");

            arm.getAppRatingByPackageName("com.drabeza.test0");

            arm.getAppRatingListByCategory(AppRating.EDUCATION);
            arm.getAppRatingListByCategory(AppRating.GAMES);

            Date before = new Date();
            // 86400000 ms is 24 hours, so the range covers the past day up to now.
            before.setTime(before.getTime() - 86400000);
            Date now = new Date();
            arm.getAppRatingListByInstallDateRange(before, now);

            // Both rating lookups search from time 0 to now with an empty package name to skip, so
            // only blacklisted packages are left out.
            arm.getAppRatingListByRating(AppRating.UNRATED);
            arm.getAppRatingListByRating(AppRating.LIKE);

            arm.deleteAll();

            // should be 0
            arm.getAllAppRating();

            Log.i(TAG, "Finishing AppRating mockup");
        }

        /**
         * Builds q ratings named com.drabeza.test0 to com.drabeza.test(q-1), all UNRATED and dated
         * now, and saves them in one call.
         */
        private void insertAppRating(int q, boolean async) {
            List<AppRating> ars = new ArrayList<>();
            Log.i(TAG, "Inserting " + q + " AppRating");
            for (int i = 0; i < q; i++) {
                ars.add(new AppRating("com.drabeza.test" + i, AppRating.UNRATED, new Date()));
            }
            appRatingDAO.saveOrUpdate(ars, async);
            Log.i(TAG, q + " AppRating successfully inserted");
        }

        private void getAllAppRating() {
            List<AppRating> keys = appRatingDAO.getAllAppRating();
            if (!keys.isEmpty()) {
                Log.i(TAG, keys.size() + " AppRating was found");
                for (AppRating appRating : keys) {
                    Log.i(TAG, appRating.toString());
                }
            } else {
                Log.i(TAG, "0 AppRating found");
            }
        }

        private void getAppRatingByPackageName(String packageName) {
            final AppRating appRating = appRatingDAO.getAppRatingByPackageName(packageName);
            if (appRating != null) {
                Log.i(TAG, "1 AppRating with packagename " + packageName + " was found:");
                Log.i(TAG, appRating.toString());
            } else {
                Log.i(TAG, "0 AppRating with packagename " + packageName + " was found");
            }
        }

        private void getAppRatingListByCategory(String category) {
            List<AppRating> keys = appRatingDAO.getAppRatingListByCategory(category);
            if (!keys.isEmpty()) {
                Log.i(TAG, keys.size() + " AppRating was found with category: " + category);
                for (AppRating appRating : keys) {
                    Log.i(TAG, appRating.toString());
                }
            } else {
                Log.i(TAG, "0 AppRating found with category: " + category);
            }
        }

        private void getAppRatingListByInstallDateRange(Date before, Date now) {
            List<AppRating> keys = appRatingDAO.getAppRatingListByInstallDateRange(before, now);
            if (!keys.isEmpty()) {
                Log.i(TAG, keys.size() + " AppRating was found with install range date: " +
                        before.toString() +
                        " and " + now);
                for (AppRating appRating : keys) {
                    Log.i(TAG, appRating.toString());
                }
            } else {
                Log.i(TAG,
                      "0 AppRating found with install range date: " + before.toString() + " and " +
                              now);
            }
        }

        private void getAppRatingListByRating(int rating) {
            // Arguments go in stop-then-start order: stop is the current time and start is 0L.
            List<AppRating> keys = appRatingDAO.getAppRatingListByRatingAndTime(rating, "",
                                                                                new Date().getTime(),
                                                                                0L);
            if (!keys.isEmpty()) {
                Log.i(TAG, keys.size() + " AppRating was found with rating " + rating);
                for (AppRating appRating : keys) {
                    Log.i(TAG, appRating.toString());
                }
            } else {
                Log.i(TAG, "0 AppRating found with rating " + rating);
            }
        }

        private void deleteAll() {
            Log.i(TAG, "Cleaning AppRating table...");
            appRatingDAO.deleteAll();
            Log.i(TAG, "Successfully");
        }

        private void delete(String packageName) {
            Log.i(TAG, "Deleting AppRating entry with  packagename " + packageName);
            appRatingDAO.delete(packageName);
        }
    }
}
