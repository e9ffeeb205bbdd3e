/*
 * Parses a collection entry: a list of linked app entries, plus the presentation fields a linked
 * app also carries (metadata, an image URL with a "{0}" placeholder, external name and
 * showIfInstalled). apps() turns each linked entry into an App through RemoteShowcaseItemData and
 * RemoteAppData, the same path a single app takes.
 */
package com.drabeza.android.maisapps.data.remote;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.model.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RemoteCollectionData {
  private static final String ENTRY_KEY_METADATA = "metadata";
  private static final String ENTRY_KEY_IMAGE_URL = "imageExternalUrl";
  private static final String ENTRY_KEY_EXTERNAL_NAME = "externalName";
  private static final String ENTRY_KEY_SHOW_IF_INSTALLED = "showIfInstalled";

  private final List<CDAEntry> appsEntries;
  private final Map mMetadata;
  private final String mImageUrl;
  private final String mExternalName;
  private final boolean mShowIfInstalled;

  public RemoteCollectionData(RemoteShowcaseItemData data) {
    Map collectionEntries = data.fields();
    // apps() iterates this list directly, so the apps field must be present before apps() is
    // called.
    appsEntries = (ArrayList<CDAEntry>) collectionEntries.get(EntryCollectionKey.APPS);
    mMetadata = (Map) collectionEntries.get(ENTRY_KEY_METADATA);
    final String imageUrl = (String) collectionEntries.get(ENTRY_KEY_IMAGE_URL);
    if (imageUrl != null) {
      if (imageUrl.contains("{0}")) {
        mImageUrl = imageUrl.replaceAll(Pattern.quote("{0}"), MaisAppsApplication.displayMetricsString);
      } else {
        mImageUrl = imageUrl;
      }
    } else {
      mImageUrl = null;
    }
    mExternalName = (String)collectionEntries.get(ENTRY_KEY_EXTERNAL_NAME);
    // Defaults to true when the collection does not set showIfInstalled.
    mShowIfInstalled =
          collectionEntries.get(ENTRY_KEY_SHOW_IF_INSTALLED) != null ?
                (boolean) collectionEntries.get(ENTRY_KEY_SHOW_IF_INSTALLED) :
                true;
  }

  public List<App> apps() {
    final List<App> items = new ArrayList<>();
    // Builds new App objects on every call, in entry order, and adds each result without the null
    // filtering the showcase paths apply.
    for (CDAEntry item : appsEntries) {
      final App app = App.fromRemoteData(new RemoteAppData(new RemoteShowcaseItemData(item)));
      items.add(app);
    }
    return items;
  }

  public Map metadata() {
    return mMetadata;
  }

  public String imageUrl() {
    return mImageUrl;
  }

  public String externalName() {
    return mExternalName;
  }

  public boolean showIfInstalled() {
    return mShowIfInstalled;
  }

  private class EntryCollectionKey {
    private static final String APPS = "apps";
  }
}
