/*
 * Showcase item grouping several apps, built from remote collection data with position 0 and
 * handed to visitors through the Collection overload.
 */
package com.drabeza.android.maisapps.data.model;

import com.drabeza.android.maisapps.data.remote.RemoteCollectionData;

import java.util.List;
import java.util.Map;

public class Collection extends ShowcaseItem {
    public List<App> apps;
    public boolean showIfInstalled;

    public static Collection fromRemoteData(RemoteCollectionData remoteCollectionData) {
        return new Collection(remoteCollectionData.apps(),
                remoteCollectionData.metadata(),
                remoteCollectionData.externalName(),
                remoteCollectionData.imageUrl(), 0,
                remoteCollectionData.showIfInstalled());
    }

    public Collection(List<App> apps, Map metadata, String externalName,
                      String imageUrl, int position, boolean showIfInstalled) {
        super(metadata, externalName, imageUrl, position);
        this.apps = apps;
        this.showIfInstalled = showIfInstalled;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }

    /**
     * Text is the list's own toString, which prints each App as its JSON; apps must be non-null
     * here.
     */
    @Override
    public String toString() {
        return apps.toString();
    }
}
