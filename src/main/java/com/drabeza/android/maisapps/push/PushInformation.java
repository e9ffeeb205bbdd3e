/*
 * Plain field holder for a parsed push, read by the notification builders and the tracking code.
 */
package com.drabeza.android.maisapps.push;

public class PushInformation {
  public String title;
  public String message;
  public String ticker;
  public String target;
  public String imageUrl;
  public String bigPictureUrl;
  public String bigMessage;
  public String pid;
  public String type;
  public long notificationId;
  public String name;
}
