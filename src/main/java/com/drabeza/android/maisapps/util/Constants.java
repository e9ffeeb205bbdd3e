/*
 * Shared string constants. They cover banner type tags, an origin extra key with its origin
 * labels, intent action strings under the core package, and a search length cap. The values mix
 * snake_case, camelCase and phrases with spaces and capitals, so any comparison matches only on
 * the exact string. Renaming a value changes what already-stored or already-sent data will match.
 */
package com.drabeza.android.maisapps.util;

public class Constants {

  public static final String BANNER_TYPE_APP = "banner_app";
  public static final String BANNER_TYPE_URL = "banner_url";
  public static final String BANNER_TYPE_COLLECTIONS = "banner_collections";
  /**
   * Key under which one of the ORIGIN_* values below is passed.
   */
  public static final String EXTRA_ORIGIN = "extra_origin";
  public static final String ORIGIN_WIDGET = "widget";
  public static final String ORIGIN_WIDGET_FIXED = "widget_fixed";
  public static final String ORIGIN_WIDGET_RESIZABLE = "widget_resizable";
  public static final String ORIGIN_WIDGET_TOOLS = "widget_tools";
  public static final String ORIGIN_WIDGET_BANNER = "widget_banner";
  public static final String ORIGIN_WIDGET_BUTTON = "widget_button";
  public static final String ORIGIN_DAILY_SUGGESTIONS = "daily_suggestions";
  public static final String ORIGIN_CATEGORIES = "categories";
  public static final String ORIGIN_HIGHLIGHTS = "highlights";
  public static final String ORIGIN_WRAPPED_APP = "wrappedApp";
  public static final String ORIGIN_VIVO_GURU = "vivo_guru";
  public static final String ORIGIN_EXCLUSIVE = "exclusive_apps";
  public static final String ORIGIN_PUSH = "push";
  public static final String ORIGIN_PUSH_APP_UPDATE = "push_app_update";
  public static final String ORIGIN_APP_DETAILS = "app_details";
  public static final String ORIGIN_RECOMMENDATION = "recommendation";
  public static final String ORIGIN_NEW_WIDGET = "new_widget";
  /**
   * The two push friendly-install labels contain spaces and capitals, unlike the other origins.
   */
  public static final String ORIGIN_PUSH_FRIENDLY_INSTALL = "Push friendly install";
  public static final String ORIGIN_ONBOARDING_SELECTED = "onboarding_selected";
  public static final String ORIGIN_CLUB_SCREEN = "clubScreen";
  public static final String ORIGIN_PUSH_PACK_FRIENDLY_INSTALL = "Push pack friendly install";

  /**
   * Fully qualified action names in the core package namespace. Each must match the action
   * declared by whatever receives it.
   */
  public static final String ACTION_SETTINGS = "com.drabeza.android.maisappscore.SETTINGS";
  public static final String ACTION_FEEDBACK = "com.drabeza.android.maisappscore.FEEDBACK";
  public static final String ACTION_APPS_MANAGER = "com.drabeza.android.maisappscore.APPS_MANAGER";
  public static final String ACTION_MY_PROFILE = "com.drabeza.android.maisappscore.MY_PROFILE";

  /**
   * Maximum number of characters allowed for a search term.
   */
  public static final int SEARCH_CHARACTER_LIMIT = 32;

}
