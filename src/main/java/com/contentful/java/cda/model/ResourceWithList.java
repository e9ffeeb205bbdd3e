package com.contentful.java.cda.model;

import java.util.List;

/**
 * Helper object for responses containing a list of objects.
 *
 * @param <T> List list of object type.
 */
public class ResourceWithList<T> extends CDAResource {
  private List<T> fields;

  /**
   * Keeps the given list itself, so later changes to it show here.
   */
  public void setFields(List<T> fields) {
    this.fields = fields;
  }
}
