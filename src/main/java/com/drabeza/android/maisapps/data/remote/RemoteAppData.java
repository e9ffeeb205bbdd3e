/*
 * Parses one app entry from the content delivery API into typed values for App. It accepts two
 * entry shapes. A link entry holds the app entry under "app" next to presentation fields:
 * metadata, image URL, external name and display flags. A plain app entry's own fields are the app
 * data. Presentation values and flags are resolved once in the constructor, while app fields such
 * as name or price are read from the field map on each call. Image and icon URLs may carry a "{0}"
 * placeholder, which is filled with MaisAppsApplication.displayMetricsString.
 */
package com.drabeza.android.maisapps.data.remote;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.model.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class RemoteAppData {
  private static final String ENTRY_KEY_CONTENT_APP = "app";
  private static final String ENTRY_KEY_METADATA = "metadata";
  private static final String ENTRY_KEY_IMAGE_URL = "imageExternalUrl";
  private static final String ENTRY_KEY_EXTERNAL_NAME = "externalName";
  private static final String ENTRY_KEY_SHOW_IF_INSTALLED = "showIfInstalled";
  private static final String ENTRY_KEY_SHOW_ON_CLUB = "showOnClub";

  private final Map mFields;
  private final Map mMetadata;
  private final String mImageUrl;
  private final String mExternalName;
  private final boolean mShowIfInstalled;
  private final boolean mShowOnClub;

  public RemoteAppData(RemoteShowcaseItemData data) {
    if(data.isLink()) {
      Map linkEntry = data.fields();
      mFields = ((CDAEntry) linkEntry.get(ENTRY_KEY_CONTENT_APP)).getFields();
      mMetadata = (Map) linkEntry.get(ENTRY_KEY_METADATA);
      final String imageUrl = (String) linkEntry.get(ENTRY_KEY_IMAGE_URL);
      if(imageUrl != null) {
        // Example: "banner_{0}.png" becomes "banner_" + displayMetricsString + ".png", and a URL
        // without the placeholder is kept unchanged. Pattern.quote makes the braces literal,
        // because in a regex they would form a quantifier.
        if(imageUrl.contains("{0}")) {
          mImageUrl = imageUrl.replaceAll(Pattern.quote("{0}"), MaisAppsApplication.displayMetricsString);
        } else {
          mImageUrl = imageUrl;
        }
      } else {
        mImageUrl = null;
      }
      mExternalName = (String)linkEntry.get(ENTRY_KEY_EXTERNAL_NAME);
      // showIfInstalled defaults to true and showOnClub defaults to false when the field is
      // absent; a present value must be a Boolean for the unboxing cast.
      mShowIfInstalled = linkEntry.get(ENTRY_KEY_SHOW_IF_INSTALLED) != null ?
            (boolean) linkEntry.get(ENTRY_KEY_SHOW_IF_INSTALLED) :
            true;
      mShowOnClub = linkEntry.get(ENTRY_KEY_SHOW_ON_CLUB) != null ?
            (boolean) linkEntry.get(ENTRY_KEY_SHOW_ON_CLUB) :
            false;
    }
    else {
      // A plain app entry has no presentation fields, so metadata, image URL and external name are
      // null. The two flags are read from the app's own fields with the same defaults as in the
      // link case.
      mFields = data.fields();
      mMetadata = null;
      mImageUrl = null;
      mExternalName = null;
      if(mFields.get(ENTRY_KEY_SHOW_IF_INSTALLED) != null) {
        mShowIfInstalled = (boolean) mFields.get(ENTRY_KEY_SHOW_IF_INSTALLED);
      } else {
        mShowIfInstalled = true;
      }
      if(mFields.get(ENTRY_KEY_SHOW_ON_CLUB) != null) {
        mShowOnClub = (boolean) mFields.get(ENTRY_KEY_SHOW_ON_CLUB);
      } else {
        mShowOnClub = false;
      }
    }
  }

  public String packageName() {
    return (String) mFields.get(EntryAppKey.PACKAGE_NAME);
  }

  public String name() {
    return (String) mFields.get(EntryAppKey.NAME);
  }

  public String iconUrl() {
    // Returns "" rather than null when the entry has no icon URL. There is no contains check here,
    // but replaceAll leaves a string without "{0}" unchanged, so the result matches the imageUrl
    // handling.
    String iconUrl = "";
    if(mFields.get(EntryAppKey.ICON_URL) != null) {
      iconUrl = ((String)mFields.get(EntryAppKey.ICON_URL))
            .replaceAll(Pattern.quote("{0}"), MaisAppsApplication.displayMetricsString);
    }
    return iconUrl;
  }

  public String price() {
    return (String) mFields.get(EntryAppKey.PRICE);
  }

  public boolean isFree() {
    // A missing free field counts as not free.
    boolean isFree = false;
    final Boolean value = (Boolean) mFields.get(EntryAppKey.IS_FREE);
    if(value == null) {
      return isFree;
    } else {
      return value;
    }
  }

  public String category() {
    return (String) mFields.get(EntryAppKey.CATEGORY);
  }

  public String description() {
    return (String) mFields.get(EntryAppKey.DESCRIPTION);
  }

  /**
   * Joins the screenshot URLs with commas and no spaces: ["a","b","c"] gives "a,b,c", a single
   * item gives "a", and a missing or empty list gives "". Every element must be a String.
   */
  public String screenshots() {
    ArrayList screenshots = (ArrayList)mFields.get(EntryAppKey.SCREENSHOTS);
    String screenshotsUrls = "";
    if(screenshots != null && screenshots.size() > 0) {
      if(screenshots.size() == 1) {
        screenshotsUrls = (String)screenshots.get(0);
      } else {
        for (int i = 0; i < screenshots.size(); i++) {
          final String url = (String) screenshots.get(i);
          screenshotsUrls = i > 0 ? screenshotsUrls + "," + url : url;
        }
      }
    }

    return screenshotsUrls;
  }

  public String developer() {
    return (String) mFields.get(EntryAppKey.DEVELOPER);
  }

  public String apkUrl() {
    return (String) mFields.get(EntryAppKey.APK_URL);
  }

  public boolean showIfInstalled() {
    return mShowIfInstalled;
  }

  public Date versionDate() {
    // Never returns null: a missing or unparseable date gives the current time.
    final String versionDate = (String) mFields.get(EntryAppKey.VERSION_DATE);
    Date dateParsed;
    try {
      // The server's time is in UTC.
      SimpleDateFormat utcFormat = (SimpleDateFormat) App.LAST_UPDATE_DATE_FORMAT.clone();
      utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      dateParsed = utcFormat.parse(versionDate);
    } catch (Exception e) {
      dateParsed = new Date();
    }
    return dateParsed;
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

  public boolean showOnClub() {
    return mShowOnClub;
  }

  /**
   * Names of the fields read from the app entry's own field map.
   */
  private class EntryAppKey {
    private static final String PRICE = "priceWithCurrency";
    private static final String ICON_URL = "iconExternalUrl";
    private static final String APK_URL = "apkExternalUrl";
    private static final String CATEGORY = "categorySymbol";
    private static final String DESCRIPTION = "description";
    private static final String NAME = "name";
    private static final String PACKAGE_NAME = "package";
    private static final String IS_FREE = "free";
    private static final String SCREENSHOTS = "screenshotsExternalUrl";
    private static final String DEVELOPER = "developer";
    private static final String VERSION_DATE = "versionDate";
    private static final String SHOW_IF_INSTALLED = "showIfInstalled";
  }
}
