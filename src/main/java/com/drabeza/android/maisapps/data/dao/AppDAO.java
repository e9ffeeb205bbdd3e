/*
 * Saves and loads the apps shown in a named showcase section of the maisapps_db database. Each
 * saved app becomes two rows: a SectionEntryEntity holding the section name, position and display
 * data, and an AppEntity keyed by package name. A CollectionEntity links the two. Loading joins
 * collection and section rows for one section, keeps only APP entries, and asks DataBusiness
 * whether each app should be shown. It then merges both rows back into an App model.
 */
package com.drabeza.android.maisapps.data.dao;

import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.entity.AppEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity;
import com.drabeza.android.maisapps.data.entity.CollectionEntity_Table;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity;
import com.drabeza.android.maisapps.data.entity.SectionEntryEntity_Table;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

public class AppDAO extends Dao {

    /**
     * Points the Dao base class at the maisapps_db database.
     */
    public AppDAO() {
        super("maisapps_db");
    }

    /**
     * Save the apps in the database
     *
     * @param appSectionName name of the section the apps belong to
     * @param apps           list of apps
     */
    public void saveAppsOnSection(String appSectionName, List<App> apps) {
        // The position saved for each app comes from apps.indexOf(app), which returns the first
        // equal element. An app that appears twice therefore gets the first one's position. Each
        // lookup also rescans the list.
        for (App app : apps) {
            // The entry type is the string form of ShowcaseItem.Type.APP, which is exactly what
            // fetchAppsOfSection filters on. Other types in the same section are never read back
            // as apps.
            SectionEntryEntity sectionEntryEntity = new SectionEntryEntity.Builder(
                    appSectionName, apps.indexOf(app))
                    .type(ShowcaseItem.Type.APP.toString())
                    .imageUrl(app.imageExternalUrl)
                    .metadata(app.metadata)
                    .name(app.externalName)
                    .metadata(app.metadata)
                    .showIfInstalled(app.showIfInstalled)
                    .build();

            // App data is keyed by package name, separately from section-specific display fields
            // such as metadata, external name and image URL.
            AppEntity appEntity = new AppEntity.Builder(app.packageName)
                    .name(app.name)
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

            // The collection row ties this section entry to this app entity; saving it is the only
            // persistence call per app.
            CollectionEntity entity = new CollectionEntity(sectionEntryEntity, appEntity);
            entity.save();
        }
    }

    /**
     * Fetch collection of apps for a certain Section
     *
     * @param sectionName name of section
     * @return the list of apps found for a certain section
     */
    public List<App> fetchAppsOfSection(String sectionName) {
        // The tables are aliased C and S so the join condition and filters can name the same
        // columns on each side. A row is kept only if its section entry has the given section name
        // and the APP type.
        List<CollectionEntity> entities = new Select()
                .from(CollectionEntity.class).as("C")
                .join(SectionEntryEntity.class, Join.JoinType.INNER).as("S")
                .on(CollectionEntity_Table.fSectionEntryId
                        .withTable(NameAlias.builder("C").build())
                        .eq(SectionEntryEntity_Table.sectionEntryId
                                .withTable(NameAlias.builder("S").build())))
                .where(SectionEntryEntity_Table.sectionName
                               .withTable(NameAlias.builder("S").build()).eq(sectionName),
                       SectionEntryEntity_Table.sectionEntryType
                               .withTable(NameAlias.builder("S").build()).eq(ShowcaseItem.Type.APP.toString()))
                .queryList();

        List<App> listOfApps = new ArrayList<>();

        DataBusiness dataBusiness = new DataBusiness();

        for (CollectionEntity collection : entities) {
            SectionEntryEntity section = collection.sectionEntry();
            AppEntity appEntity = collection.app();

            // Collection rows whose linked app entity is null are skipped.
            if (appEntity != null) {
                // The visibility flag comes from the section entry, not from the app entity, and
                // is tested against the app's package name.
                if (dataBusiness.showAppItem(section.showIfInstalled(), appEntity.packageName())) {
                    // Catalogue fields come from the app entity, and display fields and order come
                    // from the section entry. The booleanValue and intValue calls unbox, so a null
                    // showIfInstalled, showOnClub or order would throw a NullPointerException.
                    App app = new App(appEntity.packageName(), appEntity.name(),
                            appEntity.iconUrl(), appEntity.price(), appEntity.isFree(),
                            appEntity.category(), appEntity.description(),
                            appEntity.screenshots(), appEntity.developer(),
                            appEntity.apkUrl(),
                            section.metadata(), section.name(),
                            section.imageUrl(), appEntity.showIfInstalled().booleanValue(),
                            appEntity.showOnClub().booleanValue(),
                            appEntity.versionDate(), section.order().intValue());
                    listOfApps.add(app);
                }
            }
        }
        // Apps are returned in the order the query produced them; no sorting by the order field
        // happens here.
        return listOfApps;
    }
}
