/*
 * Reads the showcase entry and exposes its sections (categories, highlights, daily suggestions,
 * recommendations and exclusive apps) as model lists. The constructor reads metadata.hiddenFields
 * once. Every section accessor first checks that list and returns an empty list for a hidden
 * section; otherwise it rebuilds the section from the entry's linked entries on each call.
 * Showcase items go through ShowcaseItem.fromRemoteData, and unknown types or entries that fail a
 * cast are dropped without failing the whole section.
 */
package com.drabeza.android.maisapps.data.remote;

import android.util.Log;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RemoteShowcaseData {
  private static final String TAG = RemoteShowcaseData.class.getCanonicalName();
  private static final String KEY_CATEGORIES = "categories";
  private static final String KEY_HIGHLIGHTS = "highlights";
  private static final String KEY_DAILY_SUGGESTIONS = "dailySuggestions";
  private static final String KEY_RECOMMENDATIONS = "recommendations";
  private static final String KEY_EXCLUSIVES = "exclusiveApps";
  private static final String KEY_HIDDEN_FIELDS = "hiddenFields";
  private static final String KEY_METADATA = "metadata";

  private final Map mFields;
  private final List<String> mSectionsToHide;

  public RemoteShowcaseData(CDAEntry showcaseEntry) {
    this.mFields = showcaseEntry.getFields();
    // Must run after mFields is assigned, because it reads metadata from mFields.
    this.mSectionsToHide = sectionsToHideFromDataSet();
  }

  public List<Category> categories() {
    return shouldHide(KEY_CATEGORIES) ?
          Collections.<Category>emptyList() :
          categoriesFromDataSet();
  }

  public List<ShowcaseItem> highlights() {
    // Unlike the other sections, highlights always returns a new mutable ArrayList, even when
    // hidden or empty, so callers may add or remove items. The others can return the immutable
    // Collections.emptyList.
    final List<ShowcaseItem> showcaseItems = new ArrayList<>();
    final List<ShowcaseItem> items = shouldHide(KEY_HIGHLIGHTS) ?
          Collections.<ShowcaseItem>emptyList()                 :
          showcaseItemsFromDataSet(KEY_HIGHLIGHTS);
    if(items.isEmpty()) {
      return showcaseItems;
    }
    showcaseItems.addAll(items);

    return showcaseItems;
  }

  public List<ShowcaseItem> dailySuggestions() {
    return shouldHide(KEY_DAILY_SUGGESTIONS) ?
          Collections.<ShowcaseItem>emptyList() :
          showcaseItemsFromDataSet(KEY_DAILY_SUGGESTIONS);
  }

  public List<ShowcaseItem> recommendations() {
    return shouldHide(KEY_RECOMMENDATIONS) ?
          Collections.<ShowcaseItem>emptyList() :
          showcaseItemsFromDataSet(KEY_RECOMMENDATIONS);
  }

  public List<ShowcaseItem> exclusives() {
    return shouldHide(KEY_EXCLUSIVES) ?
          Collections.<ShowcaseItem>emptyList() :
          showcaseItemsFromDataSet(KEY_EXCLUSIVES);
  }

  private List<String> sectionsToHideFromDataSet() {
    final Map metadata = (Map)mFields.get(KEY_METADATA);
    // hiddenFields holds section keys such as "highlights" or "exclusiveApps". With no metadata or
    // no list, nothing is hidden.
    return metadata != null && metadata.get(KEY_HIDDEN_FIELDS) != null ?
          (List<String>) metadata.get(KEY_HIDDEN_FIELDS)               :
          Collections.<String>emptyList();
  }

  private boolean shouldHide(String section) {
    // Requires an exact, case-sensitive match against the KEY_ constants, so for example
    // "Highlights" would not hide highlights.
    return mSectionsToHide.contains(section);
  }

  private List<Category> categoriesFromDataSet() {
    final List<Category> categories = new ArrayList<>();
    // Each element must be a CDAEntry, and each result of Category.fromContentfulEntry is added
    // without filtering.
    ArrayList contentfulEntries = (ArrayList<CDAEntry>)mFields.get(KEY_CATEGORIES);
    if(contentfulEntries != null) {
      Category category;
      for (int i = 0; i < contentfulEntries.size(); i++) {
        category = Category.fromContentfulEntry((CDAEntry) contentfulEntries.get(i));
        categories.add(category);
      }
    }
    return categories;
  }

  private List<ShowcaseItem> showcaseItemsFromDataSet(String category) {
    final List<ShowcaseItem> items = new ArrayList<>();
    ArrayList carouselItems = (ArrayList<CDAEntry>)mFields.get(category);
    if(carouselItems != null) {
      for (int i = 0; i < carouselItems.size(); i++) {
        // A ClassCastException from one item, such as a non-entry element or a field of the wrong
        // type, is logged and skips only that item.
        try {
          CDAEntry item = (CDAEntry) carouselItems.get(i);
          final ShowcaseItem showCaseItem =
                ShowcaseItem.fromRemoteData(new RemoteShowcaseItemData(item));
          if (showCaseItem != null) {
            items.add(showCaseItem);
          }
        } catch(ClassCastException cce) {
          Log.e(TAG, cce.getMessage());
        }
      }
    }
    return items;
  }
}
