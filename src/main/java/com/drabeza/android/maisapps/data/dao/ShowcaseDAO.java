/*
 * Stores a Showcase of four named sections in DBFlow tables and rebuilds it from them.
 * saveShowcase clears every table, then saves each section in its own DatabaseTransaction, where a
 * SectionSaveVisitor writes each item as a section entry linked to app rows through
 * CollectionEntity or to a UrlEntity, stamped with the section name and the item's position.
 * fetchSection runs three joins on the section entry table, one each for apps, collections and
 * urls, and filters them through DataBusiness. It then merges and sorts them, and fetchShowcase
 * does this for each of the four sections.
 */
package com.drabeza.android.maisapps.data.dao;

import android.util.Log;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.database.AppNewDatabase;
import com.drabeza.android.maisapps.data.database.DatabaseTransaction;
import com.drabeza.android.maisapps.data.entity.AppEntity;
import com.drabeza.android.maisapps.data.entity.AppEntity_Table;
import com.drabeza.android.maisapps.data.entity.CollectionEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity_Table;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity_Table;
import com.drabeza.android.maisapps.data.entity.UrlEntity;
import com.drabeza.android.maisapps.data.entity.UrlEntity_Table;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ShowcaseDAO {

    private static final String LOG_TAG = ShowcaseDAO.class.getSimpleName();

    /**
     * These strings are written as the section name on save and matched on fetch, so renaming one
     * leaves rows saved under the old name unreachable until the next saveShowcase.
     */
    private static final String SECTION_HIGHLIGHTS = "highlights";
    private static final String SECTION_DAILY_SUGGESTIONS = "dailySuggestions";
    private static final String SECTION_RECOMMENDATIONS = "recommendations";
    private static final String SECTION_EXCLUSIVES = "exclusives";

    /**
     * The delete runs outside any transaction, and each section commits on its own, so a failing
     * section is logged and skipped while the other sections are still saved.
     */
    public void saveShowcase(final Showcase showcase) {
        deleteAllShowcaseData();

        saveSectionItems(SECTION_HIGHLIGHTS, showcase.highlights());
        saveSectionItems(SECTION_DAILY_SUGGESTIONS, showcase.dailySuggestions());
        saveSectionItems(SECTION_RECOMMENDATIONS, showcase.recommendations());
        saveSectionItems(SECTION_EXCLUSIVES, showcase.exclusives());
    }

    public Showcase fetchShowcase() {
        List<ShowcaseItem> highlights = fetchSection(SECTION_HIGHLIGHTS);
        List<ShowcaseItem> dailySuggestions = fetchSection(SECTION_DAILY_SUGGESTIONS);
        List<ShowcaseItem> recommendations = fetchSection(SECTION_RECOMMENDATIONS);
        List<ShowcaseItem> exclusives = fetchSection(SECTION_EXCLUSIVES);

        Showcase showcase = new Showcase(highlights, dailySuggestions, recommendations, exclusives);
        return showcase;
    }

    /**
     * Matches by package name alone across every section, so any stored app row with that package,
     * standalone or inside a collection, makes this true.
     */
    public boolean hasApp(App app) {
        AppEntity appEntity = new Select().from(AppEntity.class)
            .where(AppEntity_Table.appPackageName.eq(app.packageName))
            .querySingle();
        return appEntity != null;
    }

    private void deleteAllShowcaseData() {
        Delete.tables(AppEntity.class, CollectionEntity.class, SectionEntryEntity.class, UrlEntity.class);
    }

    /**
     * The visitor is created inside transact, so its counter restarts at 0 for each section. For
     * example, items [app, collection, url] are stored with positions 0, 1 and 2.
     */
    private void saveSectionItems(final String section, final List<ShowcaseItem> showcaseItems) {
        DatabaseTransaction datbaseTransaction = new DatabaseTransaction(AppNewDatabase.NAME) {
            @Override
            public void transact() {
                SectionSaveVisitor sectionSaveVisitor = new SectionSaveVisitor(section);

                for (ShowcaseItem item : showcaseItems) {
                    item.accept(sectionSaveVisitor);
                }
            }
        };
        try {
            datbaseTransaction.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            Log.w(LOG_TAG, "Failed to save section to database: " + section);
        }
    }

    /**
     * Apps, collections and urls come back grouped by type, and Collections.sort with
     * ShowcaseItem's natural ordering sets the final order. A section with no rows yields an empty
     * list.
     */
    public List<ShowcaseItem> fetchSection(String sectionName) {
        List<App> apps = fetchAppsForSection(sectionName);
        List<Collection> collections = fetchCollectionsForSection(sectionName);
        List<Url> urls = fetchUrlsForSection(sectionName);

        List<ShowcaseItem> showcaseItems = new ArrayList<>();
        showcaseItems.addAll(apps);
        showcaseItems.addAll(collections);
        showcaseItems.addAll(urls);

        Collections.sort(showcaseItems);

        return showcaseItems;
    }

    private List<App> fetchAppsForSection(String sectionName) {
        // Aliases C and S qualify the joined columns. The filter keeps only entries of type APP in
        // this section, and no ORDER BY is needed because fetchSection sorts afterwards.
        List<CollectionEntity> collectionEntities = new Select().from(CollectionEntity.class).as("C")
            .join(SectionEntryEntity.class, Join.JoinType.INNER).as("S")
            .on(CollectionEntity_Table.fSectionEntryId.withTable(NameAlias.builder("C").build())
                    .eq(SectionEntryEntity_Table.sectionEntryId.withTable(NameAlias.builder("S").build())))
            .where(SectionEntryEntity_Table.sectionName.withTable(NameAlias.builder("S").build()).eq(sectionName))
            .and(SectionEntryEntity_Table.sectionEntryType.withTable(NameAlias.builder("S").build()).eq(ShowcaseItem.Type.APP.toString()))
            .queryList();

        List<App> appList = new ArrayList<>();

        DataBusiness dataBusiness = new DataBusiness();
        for (CollectionEntity collectionEntity : collectionEntities) {
            SectionEntryEntity sectionEntryEntity = collectionEntity.sectionEntry();
            AppEntity appEntity = collectionEntity.app();

            // Rows without an app, or that DataBusiness.showAppItem rejects for the entry's
            // showIfInstalled flag and the package, are dropped.
            if (appEntity != null
                    && dataBusiness.showAppItem(sectionEntryEntity.showIfInstalled(), appEntity.packageName())) {
                // Metadata, name, image and order come from the section entry, and the remaining
                // fields come from the app row. The order is unboxed, so a null order would throw
                // NullPointerException.
                App app = new App(appEntity.packageName(),
                                  appEntity.name(),
                                  appEntity.iconUrl(),
                                  appEntity.price(),
                                  appEntity.isFree(),
                                  appEntity.category(),
                                  appEntity.description(),
                                  appEntity.screenshots(),
                                  appEntity.developer(),
                                  appEntity.apkUrl(),
                                  sectionEntryEntity.metadata(),
                                  sectionEntryEntity.name(),
                                  sectionEntryEntity.imageUrl(),
                                  appEntity.showIfInstalled().booleanValue(),
                                  appEntity.showOnClub().booleanValue(),
                                  appEntity.versionDate(),
                                  sectionEntryEntity.order().intValue());

                appList.add(app);
            }
        }

        return appList;
    }

    private List<Collection> fetchCollectionsForSection(String sectionName) {
        // Ordering by the section entry id puts all rows of one collection next to each other,
        // which the grouping in collectionsFromCollectionsEntities depends on.
        List<CollectionEntity> collectionEntities = new Select().from(CollectionEntity.class).as("C")
            .join(SectionEntryEntity.class, Join.JoinType.INNER).as("S")
            .on(CollectionEntity_Table.fSectionEntryId.withTable(NameAlias.builder("C").build())
                    .eq(SectionEntryEntity_Table.sectionEntryId.withTable(NameAlias.builder("S").build())))
            .where(SectionEntryEntity_Table.sectionName.withTable(NameAlias.builder("S").build()).eq(sectionName))
            .and(SectionEntryEntity_Table.sectionEntryType.withTable(NameAlias.builder("S").build()).eq(ShowcaseItem.Type.COLLECTION.toString()))
            .orderBy(CollectionEntity_Table.fSectionEntryId, true)
            .queryList();

        return collectionsFromCollectionsEntities(collectionEntities);
    }

    // Rows arrive ordered by section entry id; consecutive rows with the same id form one collection.
    private List<Collection> collectionsFromCollectionsEntities(List<CollectionEntity> collectionEntities) {
        // Collections.emptyList is immutable, and fetchSection only copies from it with addAll.
        if (collectionEntities == null || collectionEntities.isEmpty()) {
            return Collections.emptyList();
        }

        List<Collection> collections = new ArrayList<>();
        List<App> apps = new ArrayList<>();
        int order = 0;
        boolean showIfInstalled = true;
        // -1 marks that no group has started yet, so the first row never flushes an empty
        // collection.
        long currentCollectionEntityId = -1;
        DataBusiness dataBusiness = new DataBusiness();
        Map metadata = null;
        String externalName = null;
        String imageExternalUrl = null;

        for (CollectionEntity collectionEntity : collectionEntities) {
            SectionEntryEntity sectionEntryEntity = collectionEntity.sectionEntry();
            AppEntity appEntity = collectionEntity.app();

            // A new id closes the previous group. With ids 5, 5, 7, the first row opens group 5
            // and the second adds to it. The third row emits group 5 with up to two apps and opens
            // group 7, which the code after the loop emits.
            if (sectionEntryEntity.id() != currentCollectionEntityId) {
                if (currentCollectionEntityId != -1) {
                    Collection collection = new Collection(apps, metadata, externalName, imageExternalUrl, order,
                            showIfInstalled);
                    collections.add(collection);
                }

                currentCollectionEntityId = sectionEntryEntity.id();
                metadata = sectionEntryEntity.metadata();
                externalName = sectionEntryEntity.name();
                imageExternalUrl = sectionEntryEntity.imageUrl();
                // Auto-unboxing of the Integer order throws NullPointerException if the entry has
                // none.
                order = sectionEntryEntity.order();
                showIfInstalled = sectionEntryEntity.showIfInstalled();
                apps = new ArrayList<>();
            }

            // Filtered-out apps are skipped, but their collection is still emitted, possibly with
            // an empty app list.
            if (appEntity != null
                    && dataBusiness.showAppItem(sectionEntryEntity.showIfInstalled(), appEntity.packageName())) {
                // Metadata, name, image and order belong to the collection, so apps inside it get
                // nulls and order 0.
                App app = new App(appEntity.packageName(),
                                  appEntity.name(),
                                  appEntity.iconUrl(),
                                  appEntity.price(),
                                  appEntity.isFree(),
                                  appEntity.category(),
                                  appEntity.description(),
                                  appEntity.screenshots(),
                                  appEntity.developer(),
                                  appEntity.apkUrl(),
                                  null,
                                  null,
                                  null,
                                  appEntity.showIfInstalled().booleanValue(),
                                  appEntity.showOnClub().booleanValue(),
                                  appEntity.versionDate(),
                                  0);

                apps.add(app);
            }
        }

        // Emits the last open group. The early return guarantees at least one row was seen, so the
        // fields are set.
        Collection collection = new Collection(apps, metadata, externalName, imageExternalUrl, order,
                showIfInstalled);
        collections.add(collection);

        return collections;
    }

    private List<Url> fetchUrlsForSection(String sectionName) {
        // No type filter is applied. Only entries with a matching UrlEntity row survive the inner
        // join.
        List<UrlEntity> urlEntities = new Select().from(UrlEntity.class).as("U")
            .join(SectionEntryEntity.class, Join.JoinType.INNER).as("S")
            .on(UrlEntity_Table.fSectionEntryId.withTable(NameAlias.builder("U").build())
                    .eq(SectionEntryEntity_Table.sectionEntryId.withTable(NameAlias.builder("S").build())))
            .where(SectionEntryEntity_Table.sectionName.withTable(NameAlias.builder("S").build()).eq(sectionName))
            .queryList();

        List<Url> urls = new ArrayList<>();

        if (urlEntities != null && urlEntities.size() > 0) {
            DataBusiness dataBusiness = new DataBusiness();
            for (UrlEntity urlEntity : urlEntities) {
                SectionEntryEntity sectionEntryEntity = urlEntity.sectionEntry();

                // DataBusiness.showUrlItem decides visibility from the entry's metadata and
                // showIfInstalled flag.
                if (dataBusiness.showUrlItem(sectionEntryEntity.metadata(), sectionEntryEntity.showIfInstalled())) {
                    Url url = new Url(urlEntity.url(),
                                      sectionEntryEntity.metadata(),
                                      sectionEntryEntity.name(),
                                      sectionEntryEntity.imageUrl(),
                                      sectionEntryEntity.order().intValue(),
                                      sectionEntryEntity.showIfInstalled(),
                                      sectionEntryEntity.adsUrl());

                    urls.add(url);
                }
            }
        }

        return urls;
    }

    /**
     * Returns null for a null package or no matching row. The app is not tied to a section, so the
     * section fields are null and the order is 0.
     */
    public App fetchAppByPackage(String packageName) {
        if (packageName != null) {
            AppEntity appEntity = new Select().from(AppEntity.class)
                .where(AppEntity_Table.appPackageName.eq(packageName))
                .querySingle();

            if (appEntity != null) {
                return new App(appEntity.packageName(),
                               appEntity.name(),
                               appEntity.iconUrl(),
                               appEntity.price(),
                               appEntity.isFree(),
                               appEntity.category(),
                               appEntity.description(),
                               appEntity.screenshots(),
                               appEntity.developer(),
                               appEntity.apkUrl(),
                               null,
                               null,
                               null,
                               appEntity.showIfInstalled().booleanValue(),
                               appEntity.showOnClub().booleanValue(),
                               appEntity.versionDate(),
                               0);
            }
        }
        return null;
    }

    /**
     * One instance serves one section inside its transaction. mCount is the position given to the
     * next item and rises once per top-level item.
     */
    private class SectionSaveVisitor implements ShowcaseItem.Visitor {

        private final String mSection;
        private int mCount;

        public SectionSaveVisitor(final String section) {
            mSection = section;
            mCount = 0;
        }

        @Override
        public void visit(App app) {
            // The section name and current count identify this entry's place in the section.
            SectionEntryEntity.Builder sectionEntryEntityBuilder = new SectionEntryEntity.Builder(mSection, mCount);
            SectionEntryEntity sectionEntryEntity = sectionEntryEntityBuilder.type(ShowcaseItem.Type.APP.toString())
                    .imageUrl(app.imageExternalUrl).metadata(app.metadata).name(app.externalName)
                    .metadata(app.metadata)
                    .showIfInstalled(app.showIfInstalled)
                    .build();

            AppEntity.Builder appEntityBuilder = new AppEntity.Builder(app.packageName);
            AppEntity appEntity = appEntityBuilder.name(app.name)
                    .price(app.price)
                    .isFree(app.isFree)
                    .category(app.category)
                    .description(app.description)
                    .apkUrl(app.apkUrl)
                    .iconUrl(app.iconUrl)
                    .developer(app.developer)
                    .screenshots(app.screenshots)
                    .showIfInstalled(app.showIfInstalled)
                    .showOnClub(app.showOnClub)
                    .versionDate(app.versionDate)
                    .build();

            // A single app is stored as a CollectionEntity row with one app, and the APP type lets
            // fetchAppsForSection tell it apart from real collections.
            CollectionEntity collectionEntity = new CollectionEntity(sectionEntryEntity, appEntity);
            collectionEntity.save();

            incrementCounter();
        }

        @Override
        public void visit(Collection collection) {
            SectionEntryEntity.Builder sectionEntryEntityBuilder = new SectionEntryEntity.Builder(mSection, mCount);
            SectionEntryEntity sectionEntryEntity = sectionEntryEntityBuilder.type(ShowcaseItem.Type.COLLECTION.toString())
                    .metadata(collection.metadata)
                    .imageUrl(collection.imageExternalUrl)
                    .name(collection.externalName)
                    .showIfInstalled(collection.showIfInstalled)
                    .metadata(collection.metadata)
                    .build();

            // Every app gets its own CollectionEntity row sharing one section entry, which is how
            // fetching groups them back together. A collection with no apps writes no rows, so the
            // inner join never returns it.
            for (App app : collection.apps) {
                AppEntity.Builder appEntityBuilder = new AppEntity.Builder(app.packageName);
                AppEntity appEntity = appEntityBuilder.name(app.name)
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

                CollectionEntity collectionEntity = new CollectionEntity(sectionEntryEntity, appEntity);
                collectionEntity.save();
            }

            // Counted once per collection, however many apps it holds.
            incrementCounter();
        }

        @Override
        public void visit(Url url) {
            SectionEntryEntity.Builder sectionEntryEntityBuilder = new SectionEntryEntity.Builder(mSection, mCount);
            SectionEntryEntity sectionEntryEntity = sectionEntryEntityBuilder.type(ShowcaseItem.Type.URL.toString())
                    .imageUrl(url.imageExternalUrl).metadata(url.metadata).name(url.externalName)
                    .showIfInstalled(url.showIfInstalled)
                    .metadata(url.metadata)
                    .adsUrl(url.adsUrl)
                    .build();

            // The url row points at its section entry, which carries the display fields and
            // adsUrl.
            UrlEntity urlEntity = new UrlEntity(sectionEntryEntity, url.url);
            urlEntity.save();

            incrementCounter();
        }

        private void incrementCounter() {
            mCount += 1;
        }
    }

}
