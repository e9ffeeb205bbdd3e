/*
 * Holds a locale's code and its flag for being the default locale, which Gson reads from the JSON
 * key "default".
 */
package com.contentful.java.cda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class representing a locale.
 */
@SuppressWarnings("unused") public class CDALocale implements Serializable {
  private String code;
  @SerializedName(value = "default")
  private boolean isDefault;

  public String getCode() {
    return code;
  }

  public boolean isDefault() {
    return isDefault;
  }
}
