/*
 * Filters showcase content against the apps installed on the device. removeFlaggedShowcaseItems
 * runs each of the four showcase lists through getItemsToShow, which decides visibility per item
 * with showAppItem or showUrlItem. Both of those rely on isInstalled, which asks AndroidHelper
 * using the application context. The class also answers whether a stored click is more than one
 * day old.
 */
package com.drabeza.android.maisapps.data.business;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.entity.AppClickEntity;
import com.drabeza.android.maisapps.data.entity.AppEntity;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.helper.AndroidHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DataBusiness {

    /**
     * Returns true only when strictly more than 24 hours have passed; a click 25 hours old gives a
     * diff of 90,000,000 > 86,400,000, so it returns true, while exactly 24 hours returns false.
     */
    public boolean isExpired(AppClickEntity appClickEntity) {
        Date currentDate = new Date();
        Date itemDate = appClickEntity.date();
        long diff = currentDate.getTime() - itemDate.getTime();
        // The int product 86,400,000 fits in an int and is widened to long on assignment.
        long ONE_DAY = 1000 * 60 * 60 * 24;
        return diff > ONE_DAY;
    }

    public boolean isInstalled(AppEntity appEntity) {
        return isInstalled(appEntity.packageName());
    }

    public boolean isInstalled(AppClickEntity appClickEntity) {
        return isInstalled(appClickEntity.appPackage());
    }

    public boolean isInstalled(String packageName) {
        return AndroidHelper.isAppInstalled(
                packageName,
                MaisAppsApplication.getInstance().getApplicationContext());
    }

    /**
     * The checks short-circuit, so the install lookup runs only when the metadata has a "package"
     * key and showIfInstalled is false; for example, {package=x} with x installed and
     * showIfInstalled false is hidden.
     */
    public boolean showUrlItem(Map<String, String> metadata, boolean showIfInstalled) {
        return metadata == null
                || !metadata.containsKey("package")
                || showIfInstalled
                || !isInstalled(metadata.get("package"));
    }

    public boolean showAppItem(boolean showIfInstalled, String packageName) {
        return showIfInstalled
                || !isInstalled(packageName);
    }

    public Showcase removeFlaggedShowcaseItems(Showcase originalShowcase) {
        final List<ShowcaseItem> highlights = getItemsToShow(originalShowcase.highlights());
        final List<ShowcaseItem> dailySuggestions = getItemsToShow(originalShowcase.dailySuggestions());
        final List<ShowcaseItem> recommendations = getItemsToShow(originalShowcase.recommendations());
        final List<ShowcaseItem> exclusives = getItemsToShow(originalShowcase.exclusives());
        return new Showcase(highlights, dailySuggestions, recommendations, exclusives);
    }

    /**
     * Builds a new list and leaves the input untouched; items that are not App, Url or Collection
     * are dropped.
     */
    private List<ShowcaseItem> getItemsToShow(List<ShowcaseItem> showcaseItems) {
        final List<ShowcaseItem> filteredItems = new ArrayList<>();
        for (int index = 0; index < showcaseItems.size(); index++) {
            final ShowcaseItem showcaseItem = showcaseItems.get(index);
            if (showcaseItem instanceof App) {
                App app = (App) showcaseItem;
                if (showAppItem(app.showIfInstalled, app.packageName)) {
                    filteredItems.add(showcaseItem);
                }
            } else if (showcaseItem instanceof  Url) {
                final Url urlItem = (Url) showcaseItem;
                if (showUrlItem(urlItem.metadata, urlItem.showIfInstalled)) {
                    filteredItems.add(urlItem);
                }
            } else if (showcaseItem instanceof Collection) {
                final Collection collection = (Collection) showcaseItem;
                final List<App> apps = new ArrayList<>();
                // A null or empty collection is dropped entirely, but a collection whose apps are
                // all installed is kept with an empty app list.
                if (collection.apps != null && collection.apps.size() > 0) {
                    for (ShowcaseItem showcaseItemApp : collection.apps) {
                        // Every entry in collection.apps is cast to App, so the list must hold
                        // only App instances.
                        App app = (App) showcaseItemApp;
                        if (showAppItem(app.showIfInstalled, app.packageName)) {
                            apps.add(app);
                        }
                    }
                    // The index passed here is the item's position in the unfiltered input list,
                    // not in filteredItems.
                    final Collection newCollection = new Collection(
                            apps,
                            collection.metadata,
                            collection.externalName,
                            collection.imageExternalUrl,
                            index,
                            collection.showIfInstalled
                    );
                    filteredItems.add(newCollection);
                }
            }
        }
        return filteredItems;
    }

}
