/*
 * Keeps the local category tables in step with category data and reads it back as models or
 * cursors. The save methods each run inside a DatabaseTransaction on "maisapps_db" and log, rather
 * than rethrow, a failed transaction. Category sections are stored as link rows between a category
 * and an app. A private visitor writes one such row per App item and numbers those rows in list
 * order. removeAllCategoriesSections clears app rows used only by categories before it empties the
 * link table. Reads build Category, App and CategorySection models, or return a raw joined Cursor
 * either directly or through DataFetchListener from a background task.
 */
package com.drabeza.android.maisapps.data.dao;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.database.DatabaseTransaction;
import com.drabeza.android.maisapps.data.entity.AppEntity;
import com.drabeza.android.maisapps.data.entity.AppEntity_Table;
import com.drabeza.android.maisapps.data.entity.CategoryAppEntity;
import com.drabeza.android.maisapps.data.entity.CategoryAppEntity_Table;
import com.drabeza.android.maisapps.data.entity.CategoryEntity;
import com.drabeza.android.maisapps.data.entity.CategoryEntity_Table;
import com.drabeza.android.maisapps.data.entity.CollectionEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity_Table;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.CategorySection;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class CategoryDAO {

    private static final String LOG_TAG = CategoryDAO.class.getSimpleName();

    public CategoryDAO() {
    }

    /**
     * Mirrors the given list into the category table: stored categories found in the list are
     * renamed, those not found are deleted, and whatever remains in the list is inserted
     * unselected. The caller's list is changed, because matched entries are removed from it. An
     * empty list returns at once, so it never wipes the table.
     */
    public void saveCategories(final List<Category> categories) {
        if (categories.isEmpty()) {
            return;
        }

        try {
            new DatabaseTransaction("maisapps_db") {
                @Override
                public void transact() {
                    List<CategoryEntity> existingEntities = new Select().from(CategoryEntity.class).queryList();

                    for (CategoryEntity existingEntity : existingEntities) {
                        // A match depends on List.indexOf and Category equality against a Category
                        // built from the stored id alone.
                        int category = categories.indexOf(new Category(existingEntity.id()));

                        if (category >= 0) {
                            // Entity already exists. Updating it
                            existingEntity.setName(categories.get(category).name());
                            existingEntity.update();

                            // Excluding category from categories list
                            categories.remove(category);
                        } else {
                            // Entity not found in new list, excluding it
                            existingEntity.delete();
                        }
                    }

                    // Creating new categories
                    for (Category category : categories) {
                        // New rows start with selected set to false, so selection comes only from
                        // saveSelectedCategories.
                        CategoryEntity newCategoryEntity = new CategoryEntity(category.id(),
                                category.name(), false);

                        newCategoryEntity.save();
                    }
                }
            }.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            Log.w(LOG_TAG, "Failed to save all categories to database");
        }
    }

    /**
     * Sets the selected flag on every stored category to whether it appears in the given list. Ids
     * missing from the table are ignored and no rows are created. An empty list deselects all of
     * them.
     */
    public void saveSelectedCategories(final List<Category> selectedCategories) {
        try {
            new DatabaseTransaction("maisapps_db") {
                @Override
                public void transact() {
                    List<CategoryEntity> existingEntities = new Select().from(CategoryEntity.class).queryList();

                    for (CategoryEntity existingEntity : existingEntities) {
                        int category = selectedCategories.indexOf(new Category(existingEntity.id()));

                        if (category >= 0) {
                            // Category is in the selected list
                            existingEntity.setSelected(true);
                        } else {
                            existingEntity.setSelected(false);
                        }

                        existingEntity.update();
                    }
                }
            }.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            Log.w(LOG_TAG, "Failed to save selected categories to database");
        }
    }

    /**
     * Each section gets its own transaction, so one failed section does not undo sections that
     * were already saved.
     */
    public void saveCategoriesSections(final List<CategorySection> categoriesSections) {
        for (CategorySection categorySection : categoriesSections) {
            saveCategorySection(categorySection);
        }
    }

    /**
     * Saves the App items of one section as category-app link rows. A fresh visitor per section
     * restarts the order counter at 0. For example, the items [App a, Url, App b] are stored with
     * orders 0 and 1, because only App visits count.
     */
    public void saveCategorySection(final CategorySection categorySection) {
        try {
            new DatabaseTransaction("maisapps_db") {
                @Override
                public void transact() {
                    Category category = categorySection.category();
                    CategorySectionItemSaveVisitor visitor =
                            new CategorySectionItemSaveVisitor(category);

                    for (ShowcaseItem item : categorySection.apps()) {
                        item.accept(visitor);
                    }
                }
            }.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            Log.w(LOG_TAG, "Failed to save category section to database: " +
                    categorySection.category().name());
        }
    }


    /**
     * The order matters: the delete of app rows finds category apps through the link table, so
     * that table must still be full when it runs.
     */
    public void removeAllCategoriesSections() {
        deleteAllCategoriesApps();
        //Deleting all entries in CategoryAppEntity table
        Delete.table(CategoryAppEntity.class);
    }

    public List<Category> fetchCategories() {
        List<CategoryEntity> categoryEntities = new Select().from(CategoryEntity.class).queryList();
        List<Category> categories = new ArrayList<>();

        for (CategoryEntity entity : categoryEntities) {
            categories.add(new Category(entity.id(), entity.name()));
        }

        return categories;
    }

    /**
     * Returns null when no row has that id.
     */
    public Category fetchCategoryWithId(String categoryId) {
        CategoryEntity entity = new Select().from(CategoryEntity.class)
                .where(CategoryEntity_Table.categoryId.eq(categoryId)).querySingle();
        Category category = null;

        if (null != entity) {
            category = new Category(entity.id(), entity.name());
        }

        return category;
    }

    /**
     * Selection is filtered in memory after loading every category row.
     */
    public List<Category> fetchSelectedCategories() {
        List<CategoryEntity> categoryEntities =
                new Select().from(CategoryEntity.class).queryList();

        List<Category> categories = new ArrayList<>();

        for (CategoryEntity entity : categoryEntities) {
            if (entity.isSelected()) {
                categories.add(new Category(entity.id(), entity.name()));
            }
        }

        return categories;
    }

    /**
     * Builds a section from the link rows stored for this category. Rows whose app is missing, or
     * for which DataBusiness.showAppItem returns false, are left out. Each App keeps the order
     * saved by the visitor.
     */
    public CategorySection fetchCategorySection(Category category) {
        //Getting CategoryAppEntity data from DB based on CategoryId
        List<CategoryAppEntity> categoryAppEntities = new Select()
                .from(CategoryAppEntity.class)
                .where(CategoryAppEntity_Table.fCategoryId.eq(category.id()))
                .queryList();

        List<ShowcaseItem> categoryAppItems = new ArrayList<>();
        DataBusiness dataBusiness = new DataBusiness();

        for (CategoryAppEntity categoryAppEntity : categoryAppEntities) {
            //Getting App data for the App row
            AppEntity appEntity = categoryAppEntity.app();
            if (appEntity != null && dataBusiness.showAppItem(appEntity.showIfInstalled(),
                    appEntity.packageName())) {
                // In the three positions that CollectionDAO fills from a section entry's metadata,
                // name and image, this passes null, then the app's own name and icon.
                App app = new App(appEntity.packageName(), appEntity.name(), appEntity.iconUrl(),
                        appEntity.price(), appEntity.isFree(), appEntity.category(),
                        appEntity.description(), appEntity.screenshots(), appEntity.developer(),
                        appEntity.apkUrl(), null, appEntity.name(), appEntity.iconUrl(),
                        appEntity.showIfInstalled(), appEntity.showOnClub(),
                        appEntity.versionDate(), categoryAppEntity.order());
                categoryAppItems.add(app);
            }
        }

        return new CategorySection(category, categoryAppItems);
    }

    /**
     * Deletes app rows that appear in the category link table but not in the collection table, so
     * apps still used by a collection survive.
     */
    private void deleteAllCategoriesApps() {
        // Delete those that aren't associated with other apps on collections table
        DatabaseWrapper categoryAppsModelAdapter
                = FlowManager.getDatabaseForTable(CategoryAppEntity.class)
                .getWritableDatabase();

        // The table and column names come from the entity classes and the generated _Table
        // constants, so renaming an entity changes this SQL.
        categoryAppsModelAdapter.execSQL("DELETE "
                + " FROM "
                + AppEntity.class.getSimpleName()
                + " WHERE "
                + AppEntity_Table.appPackageName
                + " IN ( SELECT "
                + AppEntity_Table.appPackageName
                + " FROM "
                + AppEntity.class.getSimpleName()
                + " INNER JOIN "
                + CategoryAppEntity.class.getSimpleName()
                + " ON "
                + AppEntity_Table.appPackageName
                + " = "
                + CategoryAppEntity_Table.fAppPackageName
                + ") "
                + "AND "
                + AppEntity_Table.appPackageName
                + " NOT IN (SELECT "
                + AppEntity_Table.appPackageName
                + " FROM "
                + AppEntity.class.getSimpleName()
                + " INNER JOIN "
                + CollectionEntity.class.getSimpleName()
                + " ON "
                + AppEntity_Table.appPackageName
                + " = "
                + CollectionEntity_Table.fAppPackageName
                + ")");

    }

    /**
     * Returns the rows of one category section joined with their app, and with the category named
     * by the app's own category field. An app whose category is not stored therefore yields no
     * row. The caller owns the cursor and must close it. Any exception gives null.
     */
    public Cursor getCursorForCategorySection(Category category) {
        Cursor categoryAppCursor = null;
        try {
            DatabaseWrapper categoryAppsModelAdapter
                    = FlowManager.getDatabaseForTable(CategoryAppEntity.class)
                    .getWritableDatabase();

            // The link id is aliased to _id because Android's CursorAdapter needs a column with
            // that name. The category id is bound as a query argument rather than joined into the
            // SQL string.
            categoryAppCursor = categoryAppsModelAdapter
                    .rawQuery("SELECT *, "
                            + CategoryAppEntity_Table.categoryAppId
                            + " AS _id "
                            + " FROM "
                            + CategoryAppEntity.class.getSimpleName()
                            + " INNER JOIN "
                            + AppEntity.class.getSimpleName()
                            + " ON "
                            + CategoryAppEntity_Table.fAppPackageName
                            + " = "
                            + AppEntity_Table.appPackageName
                            + " INNER JOIN "
                            + CategoryEntity.class.getSimpleName()
                            + " ON "
                            + AppEntity_Table.appCategory
                            + " = "
                            + CategoryEntity_Table.categoryId
                            + " WHERE "
                            + CategoryAppEntity_Table.fCategoryId
                            + "=?", new String[]{category.id()});
        } catch (Exception e) {
            //Returns null cursor
        }

        return categoryAppCursor;
    }

    /**
     * Runs getCursorForCategorySection on an AsyncTask background thread, then hands the cursor,
     * which may be null, to the listener on the main thread.
     */
    public void getCursorForCategorySectionAsync(final Category category,
                                                 final DataFetchListener<Cursor> dataFetchListener) {
        AsyncTask<Void, Void, Cursor> async = new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return getCursorForCategorySection(category);
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                dataFetchListener.onFetchFinish(cursor);
            }
        };

        async.execute();
    }

    /**
     * Turns App items of one section into link rows. The other item types are skipped and do not
     * advance the order.
     */
    private class CategorySectionItemSaveVisitor implements ShowcaseItem.Visitor {

        private final Category mCategory;
        /**
         * Order given to the next saved App, counting up from 0 for each visitor.
         */
        private int mCount;

        public CategorySectionItemSaveVisitor(Category category) {
            mCategory = category;
            mCount = 0;
        }

        public void visit(App app) {
            // The category row is queried again for every app visited rather than cached.
            CategoryEntity categoryEntity = new Select().from(CategoryEntity.class)
                    .where(CategoryEntity_Table.categoryId.eq(mCategory.id())).querySingle();

            AppEntity appEntity = new AppEntity.Builder(app.packageName)
                    .name(app.name)
                    .price(app.price)
                    .isFree(app.isFree)
                    .category(app.category)
                    .description(app.description)
                    .apkUrl(app.apkUrl)
                    .developer(app.developer)
                    .iconUrl(app.iconUrl)
                    .screenshots(app.screenshots)
                    .showIfInstalled(app.showIfInstalled)
                    .showOnClub(app.showOnClub)
                    .versionDate(app.versionDate)
                    .build();

            // The link row holds the category, the app and its position, which
            // fetchCategorySection later reads back through order().
            CategoryAppEntity categoryAppEntity =
                    new CategoryAppEntity(categoryEntity, appEntity, mCount);
            categoryAppEntity.save();

            incrementCounter();
        }

        public void visit(Collection collection) {
            // Does nothing
        }

        public void visit(Url url) {
            // Does nothing
        }

        private void incrementCounter() {
            mCount++;
        }
    }
}
