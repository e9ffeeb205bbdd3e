/*
 * Builds the list of tool showcase items for an id. It asks MaisAppsClientAPI for Contentful
 * content, takes the "links" field of the first returned entry, and turns each linked entry into a
 * ShowcaseItem. It returns null when no content comes back or the links field is absent.
 */
package com.drabeza.android.maisapps.widget.remote;

import android.content.Context;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;

import java.util.ArrayList;

public class WidgetToolsClient {

    private Context mContext;

    public WidgetToolsClient(Context ctx) {
        mContext = ctx;
    }

    public ArrayList<ShowcaseItem> fetch(String id) {
        ArrayList<ShowcaseItem> widgetTools = fetchRemoteWidgetTools(id);
        return widgetTools == null ? null : widgetTools;
    }

    /**
     * Only the first item of the array is read and any others are ignored. Null links are skipped,
     * so the result can be shorter than the links list. An empty links list gives an empty list,
     * not null.
     */
    private ArrayList<ShowcaseItem> fetchRemoteWidgetTools(String id) {
        CDAArray resource = MaisAppsClientAPI.getInstance(mContext).fetchWidgetToolsContent(id);
        if (resource == null || resource.getItems().size() <= 0 ||
                ((ArrayList<CDAEntry>) ((CDAEntry) resource.getItems().get(0)).getFields().get("links")) == null ||
                resource.getItems() == null) { return null; }

        ArrayList<ShowcaseItem> toolsList = new ArrayList<>();
        ArrayList<CDAEntry> links = (ArrayList<CDAEntry>) ((CDAEntry) resource.getItems().get(0)).getFields().get("links");
        for (CDAResource link : links) {
            CDAEntry entry = (CDAEntry) link;
            if (entry == null) {
                continue;
            }
            ShowcaseItem item = ShowcaseItem.fromRemoteData(new RemoteShowcaseItemData(entry));
            toolsList.add(item);
        }
        return toolsList;
    }
}
