/*
 * Turns the items of a fetched CDAArray into the showcase items of one category section, passing
 * each item to ShowcaseItem.fromRemoteData.
 */
package com.drabeza.android.maisapps.data.remote;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteCategorySectionData {

  private final ArrayList<CDAResource> mCategoryItemsData;

  public RemoteCategorySectionData(CDAArray ecmCategoryItems) {
    mCategoryItemsData = ecmCategoryItems.getItems();
  }

  public List<ShowcaseItem> apps() {
    // Returns the shared immutable empty list when the array had no items list; otherwise it
    // builds a new ArrayList on each call.
    return (mCategoryItemsData != null) ? appsFromDataSet() : Collections.EMPTY_LIST;
  }

  private List<ShowcaseItem> appsFromDataSet() {
    final List<ShowcaseItem> items = new ArrayList<>();
    // Every resource must be a CDAEntry for the cast. Items of an unknown type come back null and
    // are skipped.
    for (CDAResource item : mCategoryItemsData) {
      final CDAEntry itemEntry = (CDAEntry) item;
      final ShowcaseItem showCaseItem =
              ShowcaseItem.fromRemoteData(new RemoteShowcaseItemData(itemEntry));
      if(showCaseItem != null) {
        items.add(showCaseItem);
      }
    }
    return items;
  }
}
