/*
 * Models a showcase item that points at a web address; it is built from RemoteUrlData and
 * dispatched to Visitor.visit(Url).
 */
package com.drabeza.android.maisapps.data.model;

import com.drabeza.android.maisapps.data.remote.RemoteUrlData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Url extends ShowcaseItem {
  public String id;
  public String url;
  public boolean showIfInstalled;
  public String adsUrl;

  public static Url fromRemoteData(RemoteUrlData data) {
    // order is always 0 here, so every Url ties with other order-0 items when sorted. id is set
    // afterwards because the constructor takes no id.
    Url url = new Url(data.url(), data.metadata(), data.externalName(), data.imageUrl(), 0, data.showIfInstalled(), data.adsUrl());
    url.id = data.getId();
    return url;
  }

  public Url(String url, Map metadata, String externalName, String imageExternalUrl,
             int order, boolean showIfInstalled, String adsUrl) {
    super(metadata, externalName, imageExternalUrl, order);

    this.url = url;
    this.showIfInstalled = showIfInstalled;
    this.adsUrl = adsUrl;
  }

  @Override
  public void accept(Visitor visitor) {
    visitor.visit(this);
  }

  @Override
  public String toString() {
    try {
      // Only url is printed, indented 4; the other fields are left out.
      return new JSONObject().put("url", url).toString(4);
    } catch (JSONException e) {
      return super.toString();
    }
  }
}
