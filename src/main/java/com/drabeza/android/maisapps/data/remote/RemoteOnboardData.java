/*
 * Reads one onboarding app entry into public fields. All values are copied at construction time,
 * so the fields hold the values the entry had at that point.
 */
package com.drabeza.android.maisapps.data.remote;

import com.contentful.java.cda.model.CDAEntry;

import java.util.Map;

public class RemoteOnboardData {
  private static final String ENTRY_KEY_PACKAGE_NAME = "packageName";
  private static final String ENTRY_KEY_NAME = "name";
  private static final String ENTRY_KEY_ICON_URL = "iconUrl";
  private static final String ENTRY_KEY_APK_URL = "apkUrl";
  private static final String ENTRY_KEY_CATEGORY = "category";
  private static final String ENTRY_KEY_ENABLE = "enable";
  private static final String ENTRY_KEY_HIGH_PRIORITY = "highPriority";
  private static final String ENTRY_KEY_ORDER = "order";

  private final Map mFields;

  public String packageName;
  public String name;
  public String iconUrl;
  public String apkUrl;
  public String category;
  public boolean enable;
  public boolean isHighPriority;
  public int order;

  public RemoteOnboardData(CDAEntry onboardEntry) {
    this.mFields = onboardEntry.getFields();
    packageName = (String) mFields.get(ENTRY_KEY_PACKAGE_NAME);
    name = (String) mFields.get(ENTRY_KEY_NAME);
    iconUrl = (String) mFields.get(ENTRY_KEY_ICON_URL);
    apkUrl = (String) mFields.get(ENTRY_KEY_APK_URL);
    category = (String) mFields.get(ENTRY_KEY_CATEGORY);
    // enable has no default: the entry must carry a Boolean here, or the unboxing fails.
    enable = (Boolean) mFields.get(ENTRY_KEY_ENABLE);
    isHighPriority = mFields.containsKey(ENTRY_KEY_HIGH_PRIORITY) ?
          (boolean) mFields.get(ENTRY_KEY_HIGH_PRIORITY)                   :
          false;
    // Numbers arrive as Double and are truncated, so 3.0 gives 3 and 2.9 gives 2. A missing order
    // becomes Integer.MAX_VALUE, which puts those entries after every entry with a smaller order
    // in an ascending sort.
    order = mFields.containsKey(ENTRY_KEY_ORDER) ?
          ((Double) mFields.get(ENTRY_KEY_ORDER)).intValue() :
          Integer.MAX_VALUE;
  }
}
