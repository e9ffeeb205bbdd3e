/*
 * Plain DBFlow model for one app's rating record, keyed by packageName in its table. Its fields
 * are public so that the adapter can read and write them directly.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class AppRatingEntity extends BaseModel {

  public String packageName;

  public String name;

  public String category;

  public int currentRating;

  public boolean isInContentful;

  public Date installDate;

  /**
   * Package-private no-arg constructor that AppRatingEntity_Table.newInstance calls before
   * loadFromCursor fills the fields.
   */
  AppRatingEntity() {
    // no-op
  }

  public AppRatingEntity(String packageName, String name, String category, int currentRating, boolean isInContentful, Date installDate) {
    this.packageName = packageName;
    this.name = name;
    this.category = category;
    this.currentRating = currentRating;
    this.isInContentful = isInContentful;
    this.installDate = installDate;
  }
}
