/*
 * Adds app-specific push data: the loaded App item and its package id.
 */
package com.drabeza.android.maisapps.push;

import com.drabeza.android.maisapps.data.model.App;

public class PushInformationApp extends PushInformation {
  protected App item;
  protected String appPackage;
  protected long notificationId;
}
