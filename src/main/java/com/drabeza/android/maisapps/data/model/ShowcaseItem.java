/*
 * Serves as the abstract base for showcase entries: Url is one subclass, and Visitor has one visit
 * overload per kind (App, Collection and Url), so callers handle each kind through accept without
 * instanceof checks. fromRemoteData reads the remote item's type and wraps the data in the
 * matching Remote*Data parser before building the model. Items sort ascending by their order
 * field.
 */
package com.drabeza.android.maisapps.data.model;

import com.drabeza.android.maisapps.data.remote.RemoteAppData;
import com.drabeza.android.maisapps.data.remote.RemoteCollectionData;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;
import com.drabeza.android.maisapps.data.remote.RemoteUrlData;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class ShowcaseItem implements Serializable, Comparable<ShowcaseItem> {

  public String externalName;
  public Map<String, String> metadata;
  public String imageExternalUrl;
  public Integer order;

  protected ShowcaseItem(Map metadata, String externalName, String imageExternalUrl,
                         int order) {

    this.externalName = externalName;
    this.metadata = metadata;
    this.imageExternalUrl = imageExternalUrl;
    this.order = order;
  }

  public abstract void accept(Visitor visitor);

  /**
   * Returns null for UNDEFINED or any unlisted type; RemoteShowcaseData and
   * RemoteCategorySectionData drop null results, so such entries are left out of a section.
   */
  public static ShowcaseItem fromRemoteData(RemoteShowcaseItemData data) {
    switch (data.type()) {
      case APP:
        return App.fromRemoteData(new RemoteAppData(data));
      case URL:
        return Url.fromRemoteData(new RemoteUrlData(data));
      case COLLECTION:
        return Collection.fromRemoteData(new RemoteCollectionData(data));
      case UNDEFINED:
      default:
        return null;
    }
  }

  @Override
  public int compareTo(ShowcaseItem another) {
    // Sorts ascending by order, for example 0 before 3. The constructor sets order from an int, so
    // it is non-null unless a caller later assigns null.
    return order.compareTo(another.order);
  }

  public interface Visitor {
    void visit(App app);
    void visit(Collection collection);
    void visit(Url url);
  }

  public static enum Type {
    APP("app"),
    COLLECTION("appCollection"),
    URL("url"),
    UNDEFINED("undefined");
    private final String mValue;

    Type(String value) {
      mValue = value;
    }

    /**
     * Matches value case-insensitively against each constant's string, so "APPCOLLECTION" gives
     * COLLECTION, while null or an unknown string gives UNDEFINED. It is an instance method, so it
     * has to be called on some Type value.
     */
    public Type fromString(String value) {
      Type r = UNDEFINED;
      if (value != null) {
        for (Type t : Type.values()) {
          if (StringUtils.equalsIgnoreCase(value, t.toString())) {
            r = t;
          }
        }
      }
      return r;
    }
    @Override
    public String toString() {
      return mValue;
    }
  }
}
