/*
 * Stores a named collection as one section entry of type COLLECTION plus one CollectionEntity per
 * app, and reads it back as a Collection model. Saving writes each app row together with a link to
 * the shared section entry. There is no transaction, and any exception is logged and stops the
 * loop. Fetching looks up the entry by name, then loads its apps through an aliased join on the
 * section entry table. Failures there are logged and give null.
 */
package com.drabeza.android.maisapps.data.dao;

import android.util.Log;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.entity.AppEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity_Table;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity_Table;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class CollectionDAO extends Dao {

    public static final String TAG = CollectionDAO.class.getCanonicalName();


    public CollectionDAO() {
        super("maisapps_db");
    }

    /**
     * The section entry is created with order 0 and keyed by the given name, so every app saved
     * here links to that single entry.
     */
    public void saveCollection(Collection collection, String name) {
        try {
            SectionEntryEntity sectionEntry = new SectionEntryEntity.Builder(name, 0)
                    .type(ShowcaseItem.Type.COLLECTION.toString())
                    .metadata(collection.metadata)
                    .imageUrl(collection.imageExternalUrl)
                    .name(collection.externalName)
                    .showIfInstalled(collection.showIfInstalled)
                    .metadata(collection.metadata)
                    .build();

            // An exception from any app ends the loop, so apps saved before it stay stored and the
            // rest are not saved.
            for (App app : collection.apps) {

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

                CollectionEntity collectionEntity =
                        new CollectionEntity(sectionEntry, appEntity);
                collectionEntity.save();

            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to save collection on local database.");
        }
    }

    /**
     * Returns null when anything fails. That includes no entry having this name, because
     * querySingle then gives null and the field access throws inside the try.
     */
    public Collection fetchCollectionByName(String sectionEntryName) {
        Collection collection = null;

        try {
            SectionEntryEntity collectionSecEntry = new Select().from(SectionEntryEntity.class)
                    .where(SectionEntryEntity_Table.sectionEntryName.eq(sectionEntryName))
                    .querySingle();

            // CollectionApps are ordered by SectionEntryId
            List<App> apps = fetchAppsForSection(sectionEntryName);

            // The collection's metadata, name, image and order come from the section entry, not
            // from its apps.
            collection = new Collection(apps, collectionSecEntry.metadata(),
                    collectionSecEntry.name(), collectionSecEntry.imageUrl(),
                    collectionSecEntry.order(), true);
        } catch (Exception e) {
            Log.e(TAG, "Failed to fetch collection entity by ID: " + e);
        }

        return collection;
    }

    /**
     * Joins collection rows (alias C) to section entries (alias S) and keeps only rows whose entry
     * has this sectionName and type COLLECTION, in ascending fSectionEntryId order.
     */
    private List<App> fetchAppsForSection(String sectionEntryName) {
        List<CollectionEntity> collectionEntityEntities = new Select().from(CollectionEntity.class).as("C")
                .join(SectionEntryEntity.class, Join.JoinType.INNER).as("S")
                .on(CollectionEntity_Table.fSectionEntryId.withTable(NameAlias.builder("C").build()).eq
                        (SectionEntryEntity_Table.sectionEntryId.withTable(NameAlias.builder("S").build())))
                .where(SectionEntryEntity_Table.sectionName.withTable(NameAlias.builder("S").build()).eq(sectionEntryName),
                        SectionEntryEntity_Table.sectionEntryType.withTable(NameAlias.builder("S").build())
                                .eq(ShowcaseItem.Type.COLLECTION.toString()))
                .orderBy(CollectionEntity_Table.fSectionEntryId, true)
                .queryList();

        List<App> apps = new ArrayList<>();

        new DataBusiness();

        for (CollectionEntity collectionEntity : collectionEntityEntities) {
            SectionEntryEntity sectionEntry = collectionEntity.sectionEntry();
            AppEntity appEntity = collectionEntity.app();
            // Rows whose app is missing are skipped, so the list can be shorter than the number of
            // link rows.
            if (appEntity != null) {

                // Each App takes metadata, name, image and order from its section entry. Apps that
                // share an entry therefore share those values.
                App app = new App(appEntity.packageName(), appEntity.name(), appEntity.iconUrl(),
                        appEntity.price(), appEntity.isFree(), appEntity.category(),
                        appEntity.description(), appEntity.screenshots(),
                        appEntity.developer(), appEntity.apkUrl(), sectionEntry.metadata()
                        , sectionEntry.name(), sectionEntry.imageUrl(),
                        appEntity.showIfInstalled(), appEntity.showOnClub(), appEntity.versionDate(),
                        sectionEntry.order());

                apps.add(app);
            }

        }

        return apps;
    }
}
