package com.contentful.java.cda.model;

import java.util.ArrayList;

/**
 * ArrayResource representing the content of a Space
 */
public class CDASyncedSpace extends ArrayResource {
  private ArrayList<CDAResource> items;

  /**
   * Returns the held list itself, not a copy.
   */
  public ArrayList<CDAResource> getItems() {
    return items;
  }
}
