/*
 * Holds one page of an array response that Gson fills in: the resource items, an int total and the
 * linked assets and entries in Includes. The getters return the stored lists without copying, and
 * originalUrl is only written here, through setOriginalUrl.
 */
package com.contentful.java.cda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Array of {@link CDAResource} items
 */
@SuppressWarnings("unused")
public class CDAArray extends ArrayResource {
  private ArrayList<CDAResource> items;
  private int total;
  private Includes includes;
  private String originalUrl;

  /**
   * Gson fills these two lists from the JSON keys "Asset" and "Entry"; a list stays null when its
   * key is absent.
   */
  public static class Includes implements Serializable {
    @SerializedName(value = "Asset")
    public List<CDAAsset> assets;
    @SerializedName(value = "Entry")
    public List<CDAEntry> entries;

    public List<CDAAsset> getAssets() {
      return assets;
    }

    public List<CDAEntry> getEntries() {
      return entries;
    }
  }

  public ArrayList<CDAResource> getItems() {
    return items;
  }

  public int getTotal() {
    return total;
  }

  public Includes getIncludes() {
    return includes;
  }

  public void setOriginalUrl(String originalUrl) {
    this.originalUrl = originalUrl;
  }
}
