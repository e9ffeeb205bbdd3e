/*
 * Holds one notification as a plain mutable record and converts it between three forms: a database
 * Cursor row, a NotificationEntity, and its own public fields. The Cursor constructor finds each
 * column by the raw name of the matching NotificationEntity_Table property, so it follows the
 * table definition rather than fixed column positions. The entity constructor and toEntity copy
 * the same nine fields in both directions, so a round trip keeps every value. The TYPE_ and
 * ACTION_ constants are public int codes and action strings defined alongside the record.
 */
package com.drabeza.android.maisapps.data.model;

import android.database.Cursor;

import com.drabeza.android.maisapps.data.entity.MapConverter;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.data.entity.NotificationEntity_Table;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationItem {
  private static final SimpleDateFormat INSTALL_DATE_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  public static final int TYPE_URL = 1;
  public static final int TYPE_VIDEO = 2;
  public static final int TYPE_APP = 3;
  public static final int TYPE_LINK = 4;
  public static final int TYPE_ACTION_FEEDBACK = 5;
  public static final int TYPE_ACTION_SETTINGS = 6;
  public static final int TYPE_ACTION_APPS_MANAGER = 7;
  public static final int TYPE_ACTION_MY_PROFILE = 8;

  public static final String ACTION_FEEDBACK = "com.drabeza.android.maisappscore.FEEDBACK";
  public static final String ACTION_SETTINGS = "com.drabeza.android.maisappscore.SETTINGS";
  public static final String ACTION_MY_PROFILE = "com.drabeza.android.maisappscore.MY_PROFILE";
  public static final String ACTION_APPS_MANAGER = "com.drabeza.android.maisappscore.APPS_MANAGER";

  public long id;
  public String description;
  public String imgUrl;
  public Date date;
  public Map metadata;
  public int type;
  public long reference;
  public boolean isNew;
  public String pushId;

  /**
   * Modelo de objeto de Notifications.
   */
  public NotificationItem(String description, String imgUrl, Date date, Map metadata, int type,
                          long reference, boolean isNew, String pushId) {

    // id is not a parameter here, so it keeps Java's default of 0 until a caller assigns it.
    this.description = description;
    this.imgUrl = imgUrl;
    this.date = date;
    this.metadata = metadata;
    this.type = type;
    this.reference = reference;
    this.isNew = isNew;
    this.pushId = pushId;
  }

  /**
   * Reads the row at the cursor's current position, so the caller must have moved the cursor onto
   * a row first. Column indices come from each property's raw name, so a query that omits a column
   * gives index -1 for that read.
   */
  public NotificationItem(Cursor c) {
    id = c.getLong(c.getColumnIndex(NotificationEntity_Table._id.getNameAlias().nameRaw()));
    description = c.getString(
        c.getColumnIndex(NotificationEntity_Table.description.getNameAlias().nameRaw()));
    imgUrl = c.getString(c.getColumnIndex(NotificationEntity_Table.imgUrl.getNameAlias().nameRaw()));

    // The metadata column holds text that MapConverter turns back into a Map.
    metadata = (Map) new MapConverter().getModelValue(c.getString(
        c.getColumnIndex(NotificationEntity_Table.metadata.getNameAlias().nameRaw())));

    type = c.getInt(c.getColumnIndex(NotificationEntity_Table.type.getNameAlias().nameRaw()));
    // isNew is stored as an integer: only exactly 1 means true, and any other value such as 0 or 2
    // means false.
    isNew = c.getInt(c.getColumnIndex(NotificationEntity_Table.isNew.getNameAlias().nameRaw())) == 1;
    // The column holds epoch milliseconds, so for example 1000 becomes one second after the epoch.
    date = new Date(c.getLong(c.getColumnIndex(NotificationEntity_Table.date.getNameAlias().nameRaw())));
    reference =
        c.getLong(c.getColumnIndex(NotificationEntity_Table.reference.getNameAlias().nameRaw()));
    pushId = c.getString(c.getColumnIndex(NotificationEntity_Table.pushId.getNameAlias().nameRaw()));
  }

  public NotificationItem(NotificationEntity entity) {
    this.id = entity.id;
    this.description = entity.description;
    this.imgUrl = entity.imgUrl;
    this.date = entity.date;
    this.metadata = entity.metadata;
    this.type = entity.type;
    this.isNew = entity.isNew;
    this.reference = entity.reference;
    this.pushId = entity.pushId;
  }

  /**
   * Builds a new entity from the current field values, id included.
   */
  public NotificationEntity toEntity() {
    return new NotificationEntity(id, description, imgUrl, date, metadata, type, reference, isNew, pushId);
  }

  @Override
  public String toString() {
    // Renders every field as JSON indented eight spaces; if JSONObject.put throws JSONException,
    // the default Object string is returned instead.
    try {
      return new JSONObject().put("id", id)
          .put("description", description)
          .put("imgUrl", imgUrl)
          .put("date", date)
          .put("metadata", metadata)
          .put("type", type)
          .put("reference", reference)
          .put("isNew", isNew)
          .put("pushId", pushId)
          .toString(8);
    } catch (JSONException e) {
      return super.toString();
    }
  }
}
